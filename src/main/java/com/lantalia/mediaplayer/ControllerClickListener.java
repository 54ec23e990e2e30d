/*
 * Dispatches clicks on the video controller's buttons by view id. The audio track and popup
 * buttons go straight to the player, the lock and unlock buttons both toggle the screen lock, and
 * resize changes the screen size. The speed buttons step the playback speed within its limits and
 * refresh the label. The subtitle popup buttons call the player and then hide the controller;
 * unknown ids are ignored.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.TextView;

import com.lantalia.mediaplayer.activity.SettingsActivity;
import com.ygjh.ytuhbj.R;

final class ControllerClickListener implements View.OnClickListener {

    final VideoController owner;

    ControllerClickListener(VideoController controller) {
        this.owner = controller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.video_controller_audio_track_btn:
            this.owner.player.showAudioTrackMenu();
            return;

        case R.id.video_controller_subtitle_select_btn:
            // In TV UI mode a settings dialog replaces the popup anchored to the clicked button.
            if (SettingsActivity.isTvUiMode(owner.context)) {
                owner.showSubtitleSettingDialog();
            } else {
                owner.toggleSubtitlePopup(v);
            }
            break;

        case R.id.video_controller_lock_btn:
        case R.id.video_controller_unlock_btn:
            owner.toggleScreenLock();
            break;

        case R.id.video_controller_speed_control_popup_speed_up_btn:
            // 동영상 속도 빠르게
            if (owner.data != null && owner.data.getSpeedStep() != owner.data.getMaxSpeedStep()) {
                owner.data.setSpeedStep(owner.data.getSpeedStep() + 1);
                owner.updateSpeedLabel();
            }
            break;

        case R.id.video_controller_speed_control_popup_speed_down_btn:
            // 동영상 속도 느리게 (최대 -5)
            if (owner.data != null && owner.data.getSpeedStep() > -5) {
                owner.data.setSpeedStep(owner.data.getSpeedStep() - 1);
                owner.updateSpeedLabel();
            }
            break;

        case R.id.video_controller_resize_btn:
            owner.changeScreenSize();
            break;

        case R.id.video_controller_popup_btn:
            owner.player.openPopupPlayer();
            break;

        case R.id.video_controller_subtitle_popup_select_btn:
            owner.player.selectSubtitle();
            owner.hide();
            break;

        case R.id.video_controller_subtitle_popup_sync_btn:
            owner.player.syncSubtitle();
            owner.hide();
            break;

        case R.id.video_controller_subtitle_popup_pos_btn:
            owner.player.subtitlePosition();
            // positionDialog must already exist, since findViewById is called on it without a null
            // check.
            TextView tView2 = (TextView) owner.positionDialog.findViewById(R.id.dialog_subtitle_sync_tView);
            if (owner.visibilityListener != null)
            {
                owner.visibilityListener.moveSubtitle(false);
                // The label is written after moveSubtitle(false) has run, so it shows the updated
                // offset; with no data the label is left as it was.
                if (owner.data != null)
                    tView2.setText(String.valueOf(owner.data.getSubtitleOffset()));
            }
            // Every subtitle popup action ends by hiding the controller.
            owner.hide();
            break;

        default:
            break;
        }
    }
}
