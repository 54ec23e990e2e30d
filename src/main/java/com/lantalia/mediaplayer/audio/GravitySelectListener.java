/*
 * Translates the gravity spinner position into an android Gravity constant, saves it on the panel
 * and in preferences, and reports it to the listener.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

final class GravitySelectListener implements AdapterView.OnItemSelectedListener {
    final SubtitleSettings owner;

    GravitySelectListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onItemSelected(AdapterView aView, View v, int i, long l) {
        // Positions 0, 1 and 2 map to CENTER, LEFT and RIGHT, the reverse of the mapping
        // createView uses to preselect the spinner; any other position leaves gravity at 0.
        int gravity = 0;
        switch (i) {
            case 0 : gravity = Gravity.CENTER;
                     break;
            case 1 : gravity = Gravity.LEFT;
                     break;
            case 2 : gravity = Gravity.RIGHT;
                     break;
        }
        try {
            SharedPreferences.Editor editor =
                    this.owner.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            this.owner.subtitleGravity = gravity;
            // The Gravity constant is stored, not the spinner position; choosing position 1, for
            // example, stores Gravity.LEFT.
            editor.putInt("subtitle_gravity" , this.owner.subtitleGravity);
            editor.commit();
            if (this.owner.listener != null) {
                this.owner.listener.setGravity(this.owner.subtitleGravity);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
