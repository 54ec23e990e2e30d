/*
 * Turns player event messages into calls on the listeners registered on owner, running on the
 * looper passed in. Once player's native context is 0, every message is dropped with a warning.
 * Errors and playback completion both call owner.stayAwake(false). An error also counts as a
 * completion unless the error listener returns true. Callbacks that take a player get the player
 * field, while the listeners are read from owner.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class PlayerEventHandler2 extends Handler {
    final SoftwarePlayer owner;
    private SoftwarePlayer player;

    public PlayerEventHandler2(SoftwarePlayer owner, SoftwarePlayer player, Looper looper) {
        super(looper);
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        // handled stays false when no error listener is set, so the completion listener then runs.
        boolean handled = false;
        if (player.mNativeContext == 0) {
            Log.w(SoftwarePlayer.TAG, "mediaplayer went away with unhandled events");
            return;
        } else {
            switch (msg.what) {
                default:
                    Log.e(SoftwarePlayer.TAG, "Unknown message type " + msg.what);
                    break;
                case 100:
                    Log.e(SoftwarePlayer.TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    if (owner.mOnErrorListener != null) {
                        handled = owner.mOnErrorListener.onError(msg.arg1, msg.arg2);
                    }

                    // For example, an error listener returning false leads to onCompletion, and
                    // returning true skips it.
                    if ((owner.mOnCompletionListener != null) && (!handled)) {
                        owner.mOnCompletionListener.onCompletion();
                    }

                    owner.stayAwake(false);
                    return;
                // Case 200 has no return and continues into the cases below it, which return
                // without further work.
                case 200:
                    if (owner.mOnInfoListener != null) {
                        owner.mOnInfoListener.onInfo(msg.arg1);
                    }
                // These codes are accepted and ignored, without the unknown-type log.
                case 110623:
                case 110624:
                case 0:
                    return;
                case 1:
                    Log.v(SoftwarePlayer.TAG, "MEDIA_PREPARED");
                    if (owner.mOnPreparedListener != null) {
                        // obj must be a byte array or null here, or the cast throws.
                        owner.mOnPreparedListener.onPrepared(player, msg.arg1, (byte[]) msg.obj);
                    }
                    return;
                case 2:
                    Log.d(SoftwarePlayer.TAG, "MEDIA_PLAYBACK_COMPLETE");
                    if (owner.mOnCompletionListener != null) {
                        owner.mOnCompletionListener.onCompletion();
                    }

                    owner.stayAwake(false);
                    return;
                case 3:
                    if (owner.mOnBufferingUpdateListener != null) {
                        owner.mOnBufferingUpdateListener.onBufferingUpdate(msg.arg1);
                    }
                    return;

                case 4:
                    if (owner.mOnSeekCompleteListener != null) {
                    }

                    // A seek-complete event is reported through the subtitle listener's
                    // onSeekComplete.
                    if (owner.mOnSubtitleUpdateListener != null) {
                        owner.mOnSubtitleUpdateListener.onSeekComplete();
                    }
                    return;
                case 5:
                    Log.v(SoftwarePlayer.TAG, "MEDIA_SET_VIDEO_SIZE");
                    // The surface holder, when set, is resized to arg1 by arg2 before the size
                    // listener is told.
                    if (owner.mSurfaceHolder != null) {
                        owner.mSurfaceHolder.setFixedSize(msg.arg1, msg.arg2);
                    }

                    if (owner.mOnVideoSizeChangedListener != null) {
                        owner.mOnVideoSizeChangedListener.onVideoSizeChanged(player);
                    }
                    return;
                case 110919:
                    // Subtitle data is forwarded only when obj is non-null and a subtitle listener
                    // is set.
                    if ((msg.obj != null) && (owner.mOnSubtitleUpdateListener != null)) {
                        owner.mOnSubtitleUpdateListener.onSubtitleData((byte[]) msg.obj);
                    }

                    return;
                case 111111:
                    if (owner.mOnVideoAspectRatioChangedListener != null) {
                        owner.mOnVideoAspectRatioChangedListener.onVideoAspectRatioChanged(msg.arg1, msg.arg2);
                    }
            }
        }
    }


}
