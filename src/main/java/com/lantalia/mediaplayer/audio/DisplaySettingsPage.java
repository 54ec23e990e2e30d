/*
 * Builds the display settings page and holds its state: the rotation value, the screen size index,
 * the auto-brightness flag and the manual brightness level. The constructor loads these from the
 * "DICE_SETTINGS" preferences, falling back to the system brightness settings. createView binds
 * them to spinners, a checkbox and a seek bar, and attaches listener objects that share this
 * instance's package-private fields, write preferences and forward changes to the SettingsListener
 * given to setListener. brightnessBar and brightnessText stay null until createView runs.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

public final class DisplaySettingsPage implements SettingsPanel {

    Context context;
    String rotation = null;
    /**
     * Position in the screen_sizes array; it is stored in preferences as a string, hence the parse
     * in the constructor.
     */
    int screenSize = 0;
    SeekBar brightnessBar = null;
    TextView brightnessText = null;
    /**
     * Receives each change and may be null; every use in these pages checks it first.
     */
    SettingsListener listener = null;

    boolean autoBrightness = false;
    /**
     * Manual brightness level, kept at 255 unless the constructor loads a saved or system value.
     */
    int brightness = 255;

    public DisplaySettingsPage(Context c) {
        context = c;
        SharedPreferences prefs = context
                .getSharedPreferences("DICE_SETTINGS", 0);
        rotation = prefs.getString("rotation", "sensorLandscape");
        // Integer.parseInt throws if the stored string is not a number; ScreenSizeSelectListener
        // writes String.valueOf of an index, so values it saved parse back.
        screenSize = Integer.parseInt(prefs.getString("screen_size", "0"));
        try {
            // Check system brightness setting
            int systemBrightMode = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            // The system mode is only the fallback: the saved "dice_brightMode" read next
            // overrides it once the player has made a choice.
            if (systemBrightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                autoBrightness = false;
            else
                autoBrightness = true;

            // Read saved player preference
            systemBrightMode = prefs.getInt("dice_brightMode",
                    systemBrightMode);
            if (systemBrightMode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                autoBrightness = false;
            else
                autoBrightness = true;

            // 255 is kept if SCREEN_BRIGHTNESS cannot be read, and a saved "dice_brightValue" wins
            // over both.
            int systemBright = 255;
            try {
                systemBright = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
            }
            brightness = prefs.getInt("dice_brightValue", systemBright);
        } catch (Settings.SettingNotFoundException e1) {
            // If the brightness mode itself cannot be read, the remaining reads are skipped,
            // leaving autoBrightness false and brightness 255.
            e1.printStackTrace();
        }
    }

    /**
     * Linear search for the saved rotation value in the rotations_value array, returning its
     * position for the spinner; a null rotation or no match gives 0, the first entry.
     */
    private int indexOfRotation(String[] rotationValues) {
        String rot = rotation;
        int tempIdx = 0;
        try {
            if (rotation != null) {
                for (int i = 0; i < rotationValues.length; i++) {
                    if (rotationValues[i].equals(rotation)) {
                        tempIdx = i;
                        break;
                    }
                }
            } else
                tempIdx = 0;
        } catch (Exception e) {
        }
        return tempIdx;
    }

    /**
     * Shows the level as a whole percentage of 255 using integer division: 128 gives 12800/255 =
     * 50, so "50%", and 30 gives "11%". It also forwards the raw level to the listener. The null
     * checks let it run before createView.
     */
    final void refreshBrightness() {
        String percentage = String
                .format("%d%%", brightness * 100 / 255);
        if (brightnessText != null)
            brightnessText.setText(percentage);
        if (listener != null)
            listener.setBrightness(brightness);
    }

    @Override
    public final View createView(View v) {
        // Reuses the passed view if one is given, otherwise inflates layout_display; all widgets
        // are then looked up by id, so a reused view must come from that layout.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.layout_display, null);
        }
        if (v == null)
            return null;

        Spinner rotationSpinner = (Spinner) v
                .findViewById(R.id.display_rotation_spinner);
        Spinner displaySpinner = (Spinner) v
                .findViewById(R.id.display_size_spinner);
        CheckBox brightnessCheck = (CheckBox) v
                .findViewById(R.id.display_brightness_checkbox);
        this.brightnessBar = (SeekBar) v
                .findViewById(R.id.display_brightness_progress);
        this.brightnessText = (TextView) v
                .findViewById(R.id.display_brightness_text);

        // 화면 설정 spinner UI 처리
        String[] items = context.getResources().getStringArray(
                R.array.rotations);
        ArrayAdapter<String> aspectAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, items);
        aspectAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String[] itemsValues = context.getResources().getStringArray(
                R.array.rotations_value);
        // The label and value arrays are parallel: the label at a position pairs with the stored
        // value at the same position, which RotationSelectListener relies on.
        int idx = indexOfRotation(itemsValues);
        rotationSpinner.setAdapter(aspectAdapter);
        rotationSpinner.setSelection(idx);
        rotationSpinner.setOnItemSelectedListener(new RotationSelectListener(this));
        if (MediaUtils.isFroyo()) {
            rotationSpinner.setEnabled(false);
        }

        // 화면 크기 spinner UI 처리
        items = context.getResources().getStringArray(R.array.screen_sizes);
        aspectAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, items);
        aspectAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        displaySpinner.setAdapter(aspectAdapter);
        // screenSize is used directly as the position, matching the index ScreenSizeSelectListener
        // saves.
        displaySpinner.setSelection(screenSize);
        displaySpinner
                .setOnItemSelectedListener(new ScreenSizeSelectListener(this));

        // 화면 밝기 checkBox UI 처리
        brightnessCheck
                .setOnCheckedChangeListener(new BrightnessModeListener(this));
        // Slider positions 0..225 stand for levels 30..255, and BrightnessSeekListener adds the 30
        // back, so a level of 200 sits at progress 170.
        brightnessBar.setMax(225);
        brightnessBar.setProgress(brightness - 30);
        brightnessBar
                .setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        // setChecked runs after BrightnessModeListener is attached, so if it changes the box's
        // state, that listener runs, rewrites the mode preference and notifies the listener.
        if (autoBrightness) {
            brightnessCheck.setChecked(true);
            brightnessBar.setVisibility(View.GONE);
            brightnessText.setVisibility(View.GONE);
        } else {
            brightnessCheck.setChecked(false);
            brightnessBar.setVisibility(View.VISIBLE);
            brightnessText.setVisibility(View.VISIBLE);
            // Only the manual branch refreshes, so the percentage label and the listener's level
            // are set only when the slider is shown.
            refreshBrightness();
        }
        return v;
    }

    @Override
    public final void setListener(SettingsListener l) {
        listener = l;
    }
}
