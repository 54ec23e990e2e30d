/*
 * When a rotation is picked on DisplaySettingsPage, looks up the value string at the same position
 * in rotations_value. It stores that value on the page and under "rotation", then passes it to the
 * page's SettingsListener.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.ygjh.ytuhbj.R;

final class RotationSelectListener implements AdapterView.OnItemSelectedListener {
    final DisplaySettingsPage panel;

    RotationSelectListener(DisplaySettingsPage pg) {
        panel = pg;
    }

    // 화면 설정 선택시...
    @Override
    public final void onItemSelected(AdapterView parent, View v, int idx, long id) {
        try {
            String[] rotationValues = panel.context.getResources()
                    .getStringArray(R.array.rotations_value);
            SharedPreferences settings = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = settings.edit();
            // The shown rotations array and rotations_value must match in length and order. An
            // index past the end throws here, and the exception is caught, leaving the page, the
            // preference and the listener unchanged.
            panel.rotation = rotationValues[idx];
            editor.putString("rotation", rotationValues[idx]);
            editor.commit();
            if (panel.listener != null)
                panel.listener.setRotation(panel.rotation);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
