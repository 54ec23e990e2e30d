/*
 * Reacts to the auto-brightness checkbox of a DisplaySettingsPage. It maps the checked state to a
 * system brightness mode and shows or hides the page's manual slider and label. It saves the mode
 * under "dice_brightMode" and tells the page's SettingsListener. When switched to manual, it
 * reloads the saved level, or the current system brightness, and applies it through
 * refreshBrightness.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

final class BrightnessModeListener implements CompoundButton.OnCheckedChangeListener {
    final DisplaySettingsPage panel;

    BrightnessModeListener(DisplaySettingsPage pg) {
        panel = pg;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean c) {
        // Checked means automatic. The int mode constant is what gets stored, not a boolean,
        // because the page's constructor reads the mode back as an int.
        int brightMode = c ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        if (brightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            panel.brightnessBar.setVisibility(View.GONE);
            panel.brightnessText.setVisibility(View.GONE);
        } else {
            panel.brightnessBar.setVisibility(View.VISIBLE);
            panel.brightnessText.setVisibility(View.VISIBLE);
        }
        panel.autoBrightness = (brightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        SharedPreferences prefs = panel.context.getSharedPreferences(
                "DICE_SETTINGS", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("dice_brightMode", brightMode);
        edit.commit();
        if (panel.listener != null)
            panel.listener.setAutoBrightness(panel.autoBrightness);

        if (panel.autoBrightness != true) {
            // 255 is used only if the system brightness setting cannot be read, and a saved
            // "dice_brightValue" takes priority over both.
            int systemBright = 255;
            try {
                systemBright = Settings.System
                        .getInt(panel.context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
            }
            panel.brightness = prefs.getInt("dice_brightValue", systemBright);
            panel.refreshBrightness();
        }
    }
}
