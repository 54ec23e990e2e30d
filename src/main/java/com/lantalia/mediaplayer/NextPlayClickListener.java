/*
 * Handles the next-play button. It stores a nextPlay flag of true in the DICE_SETTINGS
 * preferences, hides the controller and then fires the view's completion listener.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;
import android.view.View;

final class NextPlayClickListener implements View.OnClickListener {

    final VideoView videoView;

    NextPlayClickListener(VideoView view) {
        this.videoView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        SharedPreferences prefs = videoView.context.getSharedPreferences("DICE_SETTINGS", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("nextPlay", true);
        // commit() writes synchronously, so the flag is already stored when the completion
        // callback below runs.
        editor.commit();
        if (videoView.mediaController != null) {
            videoView.mediaController.showWithType(ShowType.HIDE);
        }
        if (videoView.onCompletionListener != null) {
            videoView.onCompletionListener.onCompletion();
        }
    }
}
