/*
 * Dispatches native player events, arriving as messages on the given Looper, to the listeners
 * stored on player. target is passed wherever a listener takes a player argument. Nothing is
 * delivered once target's mNativeContext is 0. Completion and error events also call
 * stayAwake(false).
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class PlayerEventHandler extends Handler {
	final MediaPlayer player;
	private MediaPlayer target;

	public PlayerEventHandler(MediaPlayer mediaplayer,
			MediaPlayer target,
			Looper looper) {
		super(looper);
		player = mediaplayer;
		this.target = target;
	}

	public final void handleMessage(Message msg) {
		if (target.mNativeContext == 0) {
			Log.w("MediaPlayer", "mediaplayer went away with unhandled events");
			return;
		}
		switch (msg.what) {

		case 1:
			Log.v("MediaPlayer", "MEDIA_PREPARED");
			if (player.mOnPreparedListener != null) {
				// arg1 and obj are handed to the listener unchanged, with obj cast to a byte
				// array.
				player.mOnPreparedListener.onPrepared(target, msg.arg1, (byte[]) msg.obj);
			}
			return;

		case 2:
			if (player.mOnCompletionListener != null) {
				player.mOnCompletionListener.onCompletion();
			}
			player.stayAwake(false);
			return;

		case 3:
			if (player.mOnBufferingUpdateListener != null) {
				player.mOnBufferingUpdateListener.onBufferingUpdate(msg.arg1);
			}
			return;

		case 4:
			if (player.mOnSeekCompleteListener != null) {
				// no seek-complete callback is delivered
			}
			// A seek-complete event reaches only the subtitle listener's onSeekComplete.
			if(player.mOnSubtitleUpdateListener != null) {
				player.mOnSubtitleUpdateListener.onSeekComplete();
			}
			return;

		case 5:
			Log.v("MediaPlayer", "MEDIA_SET_VIDEO_SIZE");
			if (player.mOnVideoSizeChangedListener != null) {
				player.mOnVideoSizeChangedListener.onVideoSizeChanged(target);
			}
			return;
		case 111111:
			if (player.mOnVideoAspectRatioChangedListener != null) {
				// The two aspect ratio values come from arg1 and arg2.
				player.mOnVideoAspectRatioChangedListener.onVideoAspectRatioChanged(msg.arg1, msg.arg2);
			}
			return;
		case 110919:
			// Subtitle bytes are forwarded only when obj is non-null; break here ends the method
			// just as return does.
			if (msg.obj != null && player.mOnSubtitleUpdateListener != null) {
				player.mOnSubtitleUpdateListener.onSubtitleData((byte[]) msg.obj);
			}
			break;
		case 100:
			Log.e("MediaPlayer", "Error (" + msg.arg1 + "," + msg.arg2 + ")");
			// If the error listener returns true, completion is not fired. With no error listener,
			// completion always follows an error.
			boolean error_was_handled = false;
			if (player.mOnErrorListener != null) {
				error_was_handled = player.mOnErrorListener.onError(msg.arg1, msg.arg2);
			}
			if (player.mOnCompletionListener != null && ! error_was_handled) {
				player.mOnCompletionListener.onCompletion();
			}
			player.stayAwake(false);
			return;

		case 200:
			if (player.mOnInfoListener != null) {
				player.mOnInfoListener.onInfo(msg.arg1);
			}
			return;

		case 0:
		// Codes 0 and 110624 are ignored without logging.
		case 110624:
			break;

		default:
			Log.e("MediaPlayer", "Unknown message type " + msg.what);
		}
	}
}
