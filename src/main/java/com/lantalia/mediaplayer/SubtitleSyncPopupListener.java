/*
 * Handles the buttons of the subtitle sync dialog. The left button calls adjustSubtitleSync(false)
 * and any other button calls it with true. The dialog then shows SubtitleController.timeOffset in
 * seconds.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

final class SubtitleSyncPopupListener implements View.OnClickListener {

    final VideoController owner;

    SubtitleSyncPopupListener(VideoController controller) {
        this.owner = controller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.owner.syncDialogSeconds != null) {
            TextView tView = this.owner.syncDialogSeconds.findViewById(R.id.dialog_subtitle_sync_tView);
            boolean plus = v.getId() != R.id.dialog_subtitle_left_btn;
            if (this.owner.visibilityListener != null) {
                this.owner.visibilityListener.adjustSubtitleSync(plus);
            }
            // The label is written even without a visibility listener; for example, a timeOffset
            // of 1.5 shows "1.5 sec" and -0.5 shows "-0.5 sec".
            tView.setText(String.format("%02.1f sec", Float.valueOf(SubtitleController.timeOffset)));
        }
    }
}
