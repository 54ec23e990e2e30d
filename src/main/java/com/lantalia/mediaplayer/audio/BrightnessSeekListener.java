/*
 * Turns the brightness slider's progress into a level from 30 to 255, saves it as
 * "dice_brightValue" and applies it through the page's refreshBrightness; moves are ignored while
 * auto brightness is on.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DisplaySettingsPage panel;

    BrightnessSeekListener(DisplaySettingsPage pg) {
        panel = pg;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int val, boolean fromUser) {
        // The bar runs 0..225 (set in createView), so adding 30 gives 30..255: progress 0 becomes
        // 30 and progress 225 becomes 255, and the clamps below keep that range.
        val += 30;
        if (panel.autoBrightness != true) {
            val = val > 255 ? 255 : val; // Limit MAX..
            val = val < 30 ? 30 : val; // Limit MIN..
            panel.brightness = val;
            SharedPreferences prefs = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("dice_brightValue", val);
            editor.commit();
            panel.refreshBrightness();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
