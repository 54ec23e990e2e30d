/*
 * Converts a synctime spinner position into its stored value string, saves it on the panel and in
 * preferences, and reports it to the listener.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.ygjh.ytuhbj.R;

final class SynctimeSelectListener implements AdapterView.OnItemSelectedListener {
    final SubtitleSettings owner;

    SynctimeSelectListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onItemSelected(AdapterView aView, View v, int i, long l) {
        try {
            SharedPreferences.Editor editor =
                    this.owner.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            // The spinner shows the subtitle_synctimes labels, while position i is looked up in
            // subtitle_synctimes_value, so the two arrays must keep the same order and length.
            this.owner.subtitleSynctimes = this.owner.context.getResources()
                    .getStringArray(R.array.subtitle_synctimes_value)[i];
            editor.putString("subtitle_synctimes", this.owner.subtitleSynctimes);
            editor.commit();
            if (this.owner.listener != null) {
                this.owner.listener.setSynctimeOption(this.owner.subtitleSynctimes);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
