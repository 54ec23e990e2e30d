/*
 * Saves the left gesture spinner's choice. The selected position is kept on the GesturePage as
 * leftOption, written as "gesture_left_options" and passed to the page's SettingsListener. The raw
 * index is stored, and GesturePage later reuses it directly as the spinner position.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GestureLeftListener implements AdapterView.OnItemSelectedListener {

    final GesturePage panel;

    GestureLeftListener(GesturePage pg) {
        panel = pg;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View v, int idx,
            long id) {
        try {
            SharedPreferences settings = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = settings.edit();
            panel.leftOption = idx;
            editor.putInt("gesture_left_options", idx);
            // The listener is notified before commit; an exception anywhere in the block is caught
            // and ignored.
            if (panel.listener != null)
                panel.listener.setGestureLeftOption(idx);
            editor.commit();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
