/*
 * Saves the use-subtitles checkbox state to the panel and to preferences, reports it to the
 * listener, then refreshes the panel so the dependent widgets show or hide.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class SubtitleToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SubtitleSettings owner;

    SubtitleToggleListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, 
            boolean isChecked) {
        try {
            SharedPreferences.Editor editor =
                    this.owner.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            this.owner.subtitleEnabled = isChecked;
            editor.putBoolean("subtitle", isChecked);
            editor.commit();
            if (this.owner.listener != null) {
                this.owner.listener.setSubtitleEnabled(this.owner.subtitleEnabled);
            }
        } catch (Exception e) {
        }
        // Runs outside the try, so the panel is redrawn even if saving or the listener call
        // throws.
        this.owner.updateViews();
    }
}
