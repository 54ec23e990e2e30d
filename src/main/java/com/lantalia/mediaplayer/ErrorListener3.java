/*
 * Handles playback errors for the video view. On the first error it sets both states to -1, hides
 * the controller and offers the error to the client listener. If that listener does not consume
 * it, the handler either asks the decoder listener to switch decoders (default to stock for local
 * MP4 paths, otherwise to software; stock to software) or shows a modal error dialog. Every path
 * returns true, so the error is always reported as handled.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.util.Log;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

final class ErrorListener3 implements ErrorListener {
    final VideoView videoView;

    ErrorListener3(VideoView view) {
        this.videoView = view;
    }

    @Override
    public final boolean onError(int what, int extra) {
        int messageId = R.string.VideoView_error_text_unknown;
        // Once both states are -1, later errors skip all handling until a state is set to
        // something else.
        if (videoView.currentState != -1 || videoView.targetState != -1) {
            Log.d(videoView.TAG, "Error: " + what + "," + extra);
            videoView.currentState = -1;
            videoView.targetState = -1;
            if (videoView.mediaController != null) {
                videoView.mediaController.showWithType(ShowType.HIDE);
            }
            if (videoView.onErrorListener != null) {
                // A client listener returning true consumes the error, so no decoder switch or
                // dialog follows.
                if (videoView.onErrorListener.onError(what, extra)) {
                    return true;
                }
            }
            // A dialog needs the view attached to a window; without a window token, or with the
            // layout locked, the error is only recorded in the states.
            if (!videoView.layoutLocked && videoView.getWindowToken() != null) {
                videoView.context.getResources();
                // The checks on what come first, so what 200 or 110706 shows its message without
                // any decoder switch, whatever extra holds.
                if (what == 200) {
                    messageId = R.string.VideoView_error_text_invalid_progressive_playback;
                } else if (what == 110706) {
                    // License check fail
                    messageId = R.string.VideoView_error_license_unknown;
                } else if (extra == 110729) {
                    // The fallback order is DEFAULT, then STOCK, then SOFTWARE; a SOFTWARE player,
                    // or a missing decoder listener, falls through to the dialog with the unknown
                    // message.
                    switch (videoView.playerType) {
                        case DEFAULT:
                            if (videoView.decoderListener != null) {
                                String path = videoView.getPathString();
                                // STOCK is tried only with no stream data source and a path
                                // MediaUtils.isMp4 accepts; for example, a DEFAULT player with a
                                // null dataSource and such a path gets STOCK, and any other case
                                // gets SOFTWARE.
                                if (videoView.dataSource == null && path != null && MediaUtils.isMp4(path)) {
                                    videoView.decoderListener.onDecoderChanged(DecoderType.STOCK);
                                    return true;
                                }
                                videoView.decoderListener.onDecoderChanged(DecoderType.SOFTWARE);
                                return true;
                            }
                            break;
                        case STOCK:
                            if (videoView.decoderListener != null) {
                                videoView.decoderListener.onDecoderChanged(DecoderType.SOFTWARE);
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (extra != Integer.MIN_VALUE && extra != -1010) {
                    if (extra == -110802) {
                        String path = videoView.getPathString();
                        // Network URIs and stream sources never switch decoders here, so they get
                        // the dialog.
                        if (videoView.dataSource == null && !MediaUtils.isNetworkUri(path)) {
                            switch (videoView.playerType) {
                                case DEFAULT:
                                    if (videoView.dataSource == null && MediaUtils.isMp4(path)) {
                                        if (videoView.decoderListener != null) {
                                            videoView.decoderListener.onDecoderChanged(DecoderType.STOCK);
                                            return true;
                                        }
                                        break;
                                    }
                                    if (videoView.decoderListener != null) {
                                        videoView.decoderListener.onDecoderChanged(DecoderType.SOFTWARE);
                                        return true;
                                    }
                                    break;
                                case STOCK:
                                    if (videoView.decoderListener != null) {
                                        videoView.decoderListener.onDecoderChanged(DecoderType.SOFTWARE);
                                        return true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else if (videoView.playerType != DecoderType.SOFTWARE && videoView.decoderListener != null) {
                    videoView.decoderListener.onDecoderChanged(DecoderType.SOFTWARE);
                    return true;
                }
                // The dialog cannot be cancelled, so its positive button, which runs the
                // completion listener, is the only way to close it.
                new AlertDialog.Builder(videoView.context)
                        .setTitle(R.string.VideoView_error_title)
                        .setMessage(messageId)
                        .setPositiveButton(R.string.VideoView_error_button, new ErrorDialogClickListener2(this))
                        .setCancelable(false)
                        .show();
            }
        }
        return true;
    }
}
