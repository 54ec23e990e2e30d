/*
 * Turns the seek interval slider's progress into seconds, saves it as "seek_intervals", passes it
 * to the page's SettingsListener and updates the page's text label.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.widget.SeekBar;

final class SeekIntervalListener implements SeekBar.OnSeekBarChangeListener {
    final SeekSettingsPage panel;

    SeekIntervalListener(SeekSettingsPage pg) {
        panel = pg;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
        // The bar runs 0..55 (set in SeekSettingsPage.createView), so adding 5 gives 5..60
        // seconds: progress 10 becomes 15.
        val += 5;
        try {
            SharedPreferences settings = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = settings.edit();
            panel.seekIntervals = val;
            editor.putInt("seek_intervals", val);
            editor.commit();
            if (panel.listener != null)
                panel.listener.setSeekInterval(val);
        } catch (Exception e) {
        }
        // Runs outside the try and reads panel.seekIntervals, so if anything threw before that
        // field changed, the label keeps the previous value.
        panel.seekText.setText(new StringBuilder().append(
                Integer.toString(panel.seekIntervals)).append(" sec")
                .toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
