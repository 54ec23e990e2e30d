/*
 * Forwards GLSurfaceView renderer callbacks to the view's mediaPlayer: surface size changes go to
 * surfaceChanged and each frame to draw. The size is also stored on the view so frames can pass it
 * on when the player arrives later.
 */
package com.lantalia.mediaplayer;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class VideoRenderer implements GLSurfaceView.Renderer {
	final GLVideoView view;
	private boolean surfaceReady;
	private boolean initialized;

	public VideoRenderer(GLVideoView glVideoView) {
		view = glVideoView;
		surfaceReady = false;
		surfaceReady = false;
		initialized = false;
	}

	public final void onDrawFrame(GL10 gl10) {
		try
        {
            // surfaceWidth > 0 means a surface size has been recorded, so drawing waits for at
            // least one onSurfaceChanged.
            if(view.mediaPlayer != null && view.surfaceWidth > 0)
            {
            	// While surfaceReady is false, the stored size is passed to surfaceChanged on
            	// every frame, until onSurfaceChanged runs with a player present.
            	if(!surfaceReady) {
                	view.mediaPlayer.surfaceChanged(view.surfaceWidth, view.surfaceHeight);
                }
                if(view.mediaPlayer != null) {
                	view.mediaPlayer.draw();
                }
            }
        }
        catch(Exception exception) {
        	exception.printStackTrace();
        }
	}

	public final void onSurfaceChanged(GL10 gl10, int i, int j) {
		if(view.mediaPlayer != null) {
			view.mediaPlayer.surfaceChanged(i, j);
			surfaceReady = true;
		}
		// The size is recorded even with no player, so onDrawFrame can supply it once one is set.
		view.surfaceWidth = i;
		view.surfaceHeight = j;
	}

	public final void onSurfaceCreated(GL10 gl10, EGLConfig eglconfig) {
	}
}
