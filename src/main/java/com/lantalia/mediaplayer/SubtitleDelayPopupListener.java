/*
 * Handles the buttons of the subtitle position dialog. The left button calls moveSubtitle(false)
 * and any other button calls moveSubtitle(true). The dialog's text then shows the current subtitle
 * offset.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

final class SubtitleDelayPopupListener implements View.OnClickListener {

    final VideoController owner;

    SubtitleDelayPopupListener(VideoController controller) {
        this.owner = controller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // With no position dialog, the click does nothing at all.
        if (this.owner.positionDialog != null) {
            TextView tView = this.owner.positionDialog.findViewById(R.id.dialog_subtitle_sync_tView);
            boolean up = v.getId() != R.id.dialog_subtitle_left_btn;
            if (this.owner.visibilityListener != null) {
                this.owner.visibilityListener.moveSubtitle(up);
            }
            // The offset label updates even without a visibility listener, but only when data is
            // set.
            if (this.owner.data != null)
                tView.setText(String.valueOf(this.owner.data.getSubtitleOffset()));
        }
    }
}
