/*
 * Keeps the screen size spinner's position on DisplaySettingsPage, writes it to "screen_size" and
 * passes it to the page's SettingsListener.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class ScreenSizeSelectListener implements AdapterView.OnItemSelectedListener {
    final DisplaySettingsPage panel;

    ScreenSizeSelectListener(DisplaySettingsPage pg) {
        panel = pg;
    }

    // 화면 설정 선택시...
    @Override
    public final void onItemSelected(AdapterView parent, View v, int idx,
            long id) {
        try {
            SharedPreferences settings = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = settings.edit();
            panel.screenSize = idx;
            // Written as a string rather than an int because the page's constructor reads this key
            // with getString and parses it; an int stored here would make that read fail.
            editor.putString("screen_size", String.valueOf(idx));
            editor.commit();
            if (panel.listener != null)
                panel.listener.setScreenSize(panel.screenSize);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
