/*
 * Stores the chosen save-position spinner index on the subtitle panel and in preferences, then
 * hands it to the listener if one is set.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class SavePositionSelectListener implements AdapterView.OnItemSelectedListener {
    final SubtitleSettings owner;

    SavePositionSelectListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onItemSelected(AdapterView aView, View v, int i, long l) {
        try {
            SharedPreferences.Editor editor =
                    this.owner.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            // The raw spinner index is kept rather than a mapped value, and createView later
            // passes it back to setSelection unchanged. Any exception in this block is swallowed.
            this.owner.subtitleSavePosition = i;
            editor.putInt("subtitle_save_position" , this.owner.subtitleSavePosition);
            editor.commit();
            if (this.owner.listener != null) {
                this.owner.listener.setSavePosition(this.owner.subtitleSavePosition);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
