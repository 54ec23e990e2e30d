/*
 * Creates the EGL context for the GL surface as an OpenGL ES 2.0 context that shares with no other
 * context, reporting EGL errors through GLVideoView before and after creation. destroyContext
 * releases it.
 */
package com.lantalia.mediaplayer;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class OpenGlContextFactory implements GLSurfaceView.EGLContextFactory {
        /**
         * EGL14 supplies this attribute key, which the EGL10 and EGL11 interfaces do not define.
         */
        private static int contextClientVersion = EGL14.EGL_CONTEXT_CLIENT_VERSION;

        public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            Log.w(GLVideoView.TAG, "creating OpenGL ES 2.0 context");
            GLVideoView.checkEglError("Before eglCreateContext", egl);

            // The value 2 after the client-version key requests ES 2.0, and EGL reads attributes
            // only up to EGL_NONE, so it must stay last.
            int[] attrib_list = new int[] {
                contextClientVersion, 2,
                EGL11.EGL_NONE
            };

            EGLContext context = egl.eglCreateContext(display, config, EGL11.EGL_NO_CONTEXT, attrib_list);
            GLVideoView.checkEglError("After eglCreateContext", egl);
            return context;
        }

        public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        	egl.eglDestroyContext(display, context);
        }
    }
