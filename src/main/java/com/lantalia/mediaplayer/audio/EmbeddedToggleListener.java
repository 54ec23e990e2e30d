/*
 * Keeps the embedded-subtitle checkbox, the owning subtitle panel's flag and the stored preference
 * in step, then tells the panel's listener if one is set.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class EmbeddedToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SubtitleSettings owner;

    EmbeddedToggleListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, 
            boolean isChecked) {
        // Any exception is caught and ignored, and the steps that ran before the throwing one keep
        // their effect.
        try {
            SharedPreferences.Editor editor =
                    this.owner.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            this.owner.embeddedSubtitleEnabled = isChecked;
            editor.putBoolean("embeddedSubtitle", isChecked);
            // commit writes the preference synchronously, so the stored value is in place before
            // the listener is told.
            editor.commit();
            if (this.owner.listener != null) {
                this.owner.listener.setEmbeddedEnabled(isChecked);
            }
        } catch (Exception e) {
        }
    }
}
