/*
 * Saves the gesture seek row spinner's choice. The selected position is kept on the GesturePage as
 * seekRow, written as "gestureseek_row" and then passed to the page's SettingsListener. The raw
 * index is stored, and GesturePage reuses it as the spinner position.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GestureRowListener implements AdapterView.OnItemSelectedListener {
    final GesturePage panel;

    GestureRowListener(GesturePage pg) {
        panel = pg;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View v, int idx,
            long id) {
        try {
            SharedPreferences settings = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = settings.edit();
            panel.seekRow = idx;
            editor.putInt("gestureseek_row", panel.seekRow);
            // Here the value is committed before the listener is told; any exception is caught and
            // ignored.
            editor.commit();
            if (panel.listener != null)
                panel.listener.setGestureSeekRow(panel.seekRow);

        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
