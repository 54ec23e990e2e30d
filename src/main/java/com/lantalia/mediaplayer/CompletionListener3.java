/*
 * On playback completion, sets both the view's current and target state to 5, hides the
 * controller, then forwards the event to the view's own completion listener if one is set.
 */
package com.lantalia.mediaplayer;

final class CompletionListener3 implements CompletionListener {
    final VideoView videoView;

    CompletionListener3(VideoView view) {
        this.videoView = view;
    }

    @Override
    public final void onCompletion() {
        videoView.currentState = 5;
        videoView.targetState = 5;
        if (videoView.mediaController != null) {
            videoView.mediaController.showWithType(ShowType.HIDE);
        }
        if (videoView.onCompletionListener != null) {
            videoView.onCompletionListener.onCompletion();
        }
    }
}
