/*
 * Loads the audio settings from the DICE_SETTINGS preferences, binds them to a spinner, a check
 * box and a seek bar, and saves each change at once. The constructor reads the stored values, and
 * createView fills the widgets from them and attaches the change listeners. Each setter updates
 * its field, commits the preference and then passes the new value to the SettingsListener, if one
 * is set.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

import java.util.Locale;

/**
 * Audio settings page: volume boost (stored as a string, "1" = off), and the audio latency with
 * its on/off switch. The latency is stored in seconds, -2.0 to 2.0 in steps of 0.1; the seek bar
 * shows it as progress 0..40 with 20 as no latency.
 */
public final class AudioSettingsPanel implements SettingsPanel {

    Context context;
    /**
     * Keeps its default of 1 when the stored string is not a number.
     */
    int volumeBoost = 1;
    boolean useAudioLatency = false;
    float audioLatency = 0.0f;
    SettingsListener listener = null;

    private Spinner boostSpinner;
    private CheckBox latencyCheckBox;
    SeekBar latencySeekBar;
    TextView latencyText;

    public AudioSettingsPanel(Context c) {
        context = c;
        SharedPreferences prefs = context.getSharedPreferences(
                "DICE_SETTINGS", 0);
        try {
            volumeBoost = Integer.parseInt(prefs.getString("volume_boost", "1"));
        } catch (NumberFormatException e) {
        }
        useAudioLatency = prefs.getBoolean("use_audio_latency", useAudioLatency);
        audioLatency = prefs.getFloat("audio_latency", audioLatency);
    }

    @Override
    public final View createView(View v) {
        // A view passed in is reused and only rebound; otherwise the audio layout is inflated.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.layout_audio, null);
        }
        if (v == null)
            return null;

        boostSpinner = (Spinner) v.findViewById(R.id.audio_volume_boost_spinner);
        latencyCheckBox = (CheckBox) v.findViewById(R.id.audio_latency_checkbox);
        latencySeekBar = (SeekBar) v.findViewById(R.id.audio_latency_progress);
        latencyText = (TextView) v.findViewById(R.id.audio_latency_text);

        String[] items = context.getResources().getStringArray(R.array.volume_boosts);
        ArrayAdapter<String> boostAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, items);
        boostAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        boostSpinner.setAdapter(boostAdapter);
        // The spinner row is the boost minus one, clamped to the list: boost 3 picks row 2, boost
        // 9 with five items picks row 4, and 0 or less picks row 0.
        boostSpinner.setSelection(Math.max(0, Math.min(items.length, volumeBoost) - 1));
        boostSpinner.setOnItemSelectedListener(new AudioSelectListener(this));

        latencyCheckBox.setChecked(useAudioLatency);
        latencyCheckBox.setOnCheckedChangeListener(new AudioToggleListener(this));

        latencySeekBar.setMax(40);
        // Latency to progress: -1.5 s gives round(-15) + 20 = 5, and 0.0 gives the middle, 20.
        latencySeekBar.setProgress(Math.round(audioLatency * 10) + 20);
        // The bar can be moved only while the latency switch is on.
        latencySeekBar.setEnabled(useAudioLatency);
        latencySeekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));
        latencyText.setText(formatLatency());
        return v;
    }

    @Override
    public final void setListener(SettingsListener l) {
        listener = l;
    }

    final void setVolumeBoost(int boost) {
        volumeBoost = boost;
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "DICE_SETTINGS", 0).edit();
        editor.putString("volume_boost", Integer.toString(boost));
        // commit writes synchronously, so the value is stored before the listener is told.
        editor.commit();
        if (listener != null)
            listener.setVolumeBoost(boost);
    }

    final void setUseAudioLatency(boolean use) {
        useAudioLatency = use;
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "DICE_SETTINGS", 0).edit();
        editor.putBoolean("use_audio_latency", use);
        editor.commit();
        if (listener != null)
            listener.setUseAudioLatency(use);
    }

    final void setAudioLatency(int progress) {
        // Inverse of the seek-bar mapping: progress 27 gives (27 - 20) / 10 = 0.7 s, and progress
        // 0 gives -2.0 s.
        audioLatency = (progress - 20) / 10.0f;
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "DICE_SETTINGS", 0).edit();
        editor.putFloat("audio_latency", audioLatency);
        editor.commit();
        if (listener != null)
            listener.setAudioLatency(audioLatency);
    }

    final String formatLatency() {
        // Locale.US keeps a decimal point whatever the device locale, so 0.7 shows as "0.7 sec"
        // and -2.0 as "-2.0 sec".
        return String.format(Locale.US, "%.1f sec", audioLatency);
    }
}
