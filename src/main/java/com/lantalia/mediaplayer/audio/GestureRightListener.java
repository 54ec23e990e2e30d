/*
 * Saves the right gesture spinner's choice. The selected position is kept on the GesturePage as
 * rightOption, written as "gesture_right_options" and passed to the page's SettingsListener. The
 * raw index is stored, and GesturePage later reuses it directly as the spinner position.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GestureRightListener implements AdapterView.OnItemSelectedListener {
    final GesturePage panel;

    GestureRightListener(GesturePage pg) {
        panel = pg;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View v, int idx,
            long id) {
        try {
            SharedPreferences settings = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = settings.edit();
            panel.rightOption = idx;
            editor.putInt("gesture_right_options", idx);
            // The listener is notified before commit; an exception anywhere in the block is caught
            // and ignored.
            if (panel.listener != null)
                panel.listener.setGestureRightOption(idx);
            editor.commit();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
