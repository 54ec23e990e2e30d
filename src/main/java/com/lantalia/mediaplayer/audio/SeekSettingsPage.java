/*
 * Builds the seek settings page: a slider for the seek interval in seconds and a spinner for the
 * gesture seek range. The constructor loads both from "DICE_SETTINGS". createView binds them to
 * the widgets and attaches SeekIntervalListener and SeekRangeListener. Those listeners update this
 * object's package-private fields, save preferences and notify the SettingsListener given to
 * setListener.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

public final class SeekSettingsPage implements SettingsPanel {

    Context context;
    int seekIntervals = 5;
    String seekRange = "180000";
    SettingsListener listener = null;

    private SeekBar seekBar;
    /**
     * Package-private, unlike the other widgets, because SeekIntervalListener rewrites its text.
     */
    TextView seekText;
    private Spinner rangeSpinner;

    public SeekSettingsPage(Context c) {
        context = c;
        SharedPreferences prefs = context.getSharedPreferences(
                "DICE_SETTINGS", 0);
        seekIntervals = prefs.getInt("seek_intervals", seekIntervals);
        seekRange = prefs.getString("gestureseek_ranges", seekRange);
    }

    /**
     * Finds the stored range value in gestureseek_ranges_value and returns its position; an
     * unknown value falls back to 0, the first entry.
     */
    private int indexOfRange() {
        String[] entries = context.getResources().getStringArray(
                R.array.gestureseek_ranges_value);
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (seekRange.equals(entries[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public final View createView(View v) {
        // Reuses a given view or inflates layout_seek; the widgets are then looked up by id in it.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.layout_seek, null);
        }
        if (v == null)
            return null;

        seekBar = (SeekBar) v.findViewById(R.id.seek_button_time_progress);
        seekText = (TextView) v.findViewById(R.id.seek_button_time_textview);
        rangeSpinner = (Spinner) v.findViewById(R.id.gestureseek_range_spinner);

        // 좌/우 버튼 이동시간 seekBar UI 처리
        seekBar.setMax(55);
        // The interval is progress plus 5, so the default of 5 seconds sits at 0 and 60 seconds at
        // the maximum of 55.
        seekBar.setProgress(seekIntervals - 5);
        seekBar.setOnSeekBarChangeListener(new SeekIntervalListener(this));
        seekText.setText(new StringBuilder().append(
                Integer.toString(seekIntervals)).append(" sec").toString());

        // 탐색범위 spinner UI 처리
        String[] items = context.getResources().getStringArray(
                R.array.gestureseek_ranges);
        ArrayAdapter<String> aspectAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, items);
        aspectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rangeSpinner.setAdapter(aspectAdapter);
        // The restored position is set before SeekRangeListener is attached next.
        rangeSpinner.setSelection(indexOfRange());
        rangeSpinner.setOnItemSelectedListener(new SeekRangeListener(this));
        return v;
    }

    @Override
    public final void setListener(SettingsListener l) {
        listener = l;
    }
}
