/*
 * Handles the left and right buttons of the speed dialog. Left lowers the speed step by one, down
 * to -5; right raises it by one until it equals the maximum. The new label from updateSpeedLabel
 * is shown both in the dialog and on the controller's speed button.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

final class SubtitleSyncButtonListener implements View.OnClickListener {

    final VideoController owner;

    SubtitleSyncButtonListener(VideoController controller) {
        this.owner = controller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // With no speed dialog, the click does nothing at all.
        if (this.owner.speedDialog != null) {
            TextView tView = this.owner.speedDialog.findViewById(R.id.dialog_subtitle_sync_tView);
            String displayMs = null;
            // Any other button id leaves displayMs null, so no label changes.
            switch (v.getId()) {
            case R.id.dialog_subtitle_left_btn:
                if (owner.data != null && owner.data.getSpeedStep() > -5) {
                    owner.data.setSpeedStep(owner.data.getSpeedStep() - 1);
                    displayMs = owner.updateSpeedLabel();
                }
                break;
            case R.id.dialog_subtitle_right_btn:
                if (owner.data != null && owner.data.getSpeedStep() != owner.data.getMaxSpeedStep()) {
                    owner.data.setSpeedStep(owner.data.getSpeedStep() + 1);
                    displayMs = owner.updateSpeedLabel();
                }
                break;
            default:
                break;
            }
            // At a limit, or with no data, the step is unchanged and displayMs stays null, so both
            // labels keep their old text.
            if (displayMs != null && displayMs.length() > 0) {
                tView.setText(displayMs);
                owner.speedButton.setText(displayMs);
            }
        }
    }
}
