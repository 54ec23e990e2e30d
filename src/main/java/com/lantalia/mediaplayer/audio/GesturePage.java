/*
 * Builds the gesture settings page: an on/off checkbox, a spinner for the seek row, and two
 * spinners for the left and right options. The constructor loads the enabled flag and three stored
 * positions from "DICE_SETTINGS". createView binds them to the widgets and attaches one listener
 * per widget; those listeners write back into this object's package-private fields, save
 * preferences and notify the SettingsListener. refreshVisibility shows or hides the option widgets
 * according to the enabled flag.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

public final class GesturePage implements SettingsPanel {

    Context context;
    boolean gestureEnabled = true;

    /**
     * Defaults used when nothing is saved are row 1, left option 1 and right option 2, each a
     * position in its string array.
     */
    int seekRow = 1;
    int leftOption = 1;
    int rightOption = 2;
    SettingsListener listener = null;

    /**
     * These widget references are null until createView runs, and refreshVisibility uses them
     * without checks, so it must only be called after createView.
     */
    private Spinner rowSpinner = null;
    private TextView rowOptionText = null;
    private Spinner leftSpinner = null;
    private Spinner rightSpinner = null;
    private TextView leftOptionText = null;
    private TextView rightOptionText = null;

    public GesturePage(Context c) {
        context = c;
        SharedPreferences prefs = context.getSharedPreferences(
                "DICE_SETTINGS", 0);
        gestureEnabled = prefs.getBoolean("gesture_use", true);
        seekRow = prefs.getInt("gestureseek_row", seekRow);
        leftOption = prefs.getInt("gesture_left_options", leftOption);
        rightOption = prefs.getInt("gesture_right_options", rightOption);
    }

    /**
     * Shows the option widgets when gestures are on, and removes them from the layout with GONE
     * when off; the checkbox is not touched, so gestures can be turned back on.
     */
    final void refreshVisibility() {
        if (gestureEnabled) {
            rowOptionText.setVisibility(View.VISIBLE);
            leftSpinner.setVisibility(View.VISIBLE);
            rightSpinner.setVisibility(View.VISIBLE);
            leftOptionText.setVisibility(View.VISIBLE);
            rightOptionText.setVisibility(View.VISIBLE);
            rowSpinner.setVisibility(View.VISIBLE);
            rowOptionText.setVisibility(View.VISIBLE);
        } else {
            rowOptionText.setVisibility(View.GONE);
            leftSpinner.setVisibility(View.GONE);
            rightSpinner.setVisibility(View.GONE);
            leftOptionText.setVisibility(View.GONE);
            rightOptionText.setVisibility(View.GONE);
            rowSpinner.setVisibility(View.GONE);
            rowOptionText.setVisibility(View.GONE);
        }
    }

    @Override
    public final View createView(View v) {
        // Reuses a given view or inflates layout_gesture; the widgets are then looked up by id in
        // it.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.layout_gesture, null);
        }
        if (v == null)
            return null;

        CheckBox gestureCheckBox = (CheckBox) v
                .findViewById(R.id.display_gestureseek_checkbox);
        rowSpinner = (Spinner) v.findViewById(R.id.display_gesture_row_spinner);
        rowOptionText = (TextView) v
                .findViewById(R.id.display_gesture_option_row);
        leftSpinner = (Spinner) v
                .findViewById(R.id.display_gesture_left_spinner);
        rightSpinner = (Spinner) v
                .findViewById(R.id.display_gesture_right_spinner);
        leftOptionText = (TextView) v
                .findViewById(R.id.display_gesture_option_left);
        rightOptionText = (TextView) v
                .findViewById(R.id.display_gesture_option_right);

        // 제스처 사용(On/Off) checkBox UI 처리
        gestureCheckBox.setChecked(gestureEnabled);
        // The label is set in code from gesture_use_title, whatever text the layout holds.
        gestureCheckBox.setText(R.string.gesture_use_title);
        // setChecked above runs before this listener is attached, so loading the saved state
        // neither saves nor notifies.
        gestureCheckBox
                .setOnCheckedChangeListener(new GestureEnableListener(this));

        String[] items = context.getResources().getStringArray(
                R.array.gesture_settings_row);
        ArrayAdapter<String> rowAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, items);
        rowAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rowSpinner.setAdapter(rowAdapter);
        // seekRow is used as a position as stored, so it must be valid for gesture_settings_row.
        rowSpinner.setSelection(seekRow);
        rowSpinner.setOnItemSelectedListener(new GestureRowListener(this));

        // 제스처 왼쪽/오른쪾 spinner UI 처리
        items = context.getResources().getStringArray(
                R.array.gesture_settings_column);
        ArrayAdapter<String> columnAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, items);
        columnAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Both side spinners share one adapter over gesture_settings_column, so left and right
        // offer the same choices and their indices mean the same thing.
        leftSpinner.setAdapter(columnAdapter);
        leftSpinner.setSelection(leftOption);
        leftSpinner.setOnItemSelectedListener(new GestureLeftListener(this));

        rightSpinner.setAdapter(columnAdapter);
        rightSpinner.setSelection(rightOption);
        rightSpinner.setOnItemSelectedListener(new GestureRightListener(this));

        // Runs last, so that when gestures are off the widgets, already bound, start hidden.
        refreshVisibility();
        return v;
    }

    @Override
    public final void setListener(SettingsListener l) {
        listener = l;
    }
}
