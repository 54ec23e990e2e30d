/*
 * Maps the range spinner's position to the matching string in gestureseek_ranges_value. It keeps
 * that string on SeekSettingsPage, stores it under "gestureseek_ranges" and passes it to the
 * SettingsListener.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.ygjh.ytuhbj.R;

final class SeekRangeListener implements AdapterView.OnItemSelectedListener {

    final SeekSettingsPage panel;

    SeekRangeListener(SeekSettingsPage pg) {
        panel = pg;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View v, int idx,
            long id) {
        try {
            SharedPreferences settings = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = settings.edit();
            // The value is stored rather than the index, so SeekSettingsPage.indexOfRange has to
            // search for it to restore the position. An index outside the value array throws, and
            // the exception is ignored with nothing changed.
            panel.seekRange = panel.context.getResources().getStringArray(
                    R.array.gestureseek_ranges_value)[idx];
            editor.putString("gestureseek_ranges", panel.seekRange);
            editor.commit();
            if (panel.listener != null)
                panel.listener.setGestureSeekRange(panel.seekRange);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
