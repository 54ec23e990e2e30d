/*
 * Turns an encoding spinner selection into the panel's encoding, stores it in preferences and
 * reports it to the listener, mapping the localized default title back to the fixed key "Default".
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.util.MediaUtils;

final class EncodingSelectListener implements AdapterView.OnItemSelectedListener {
    final SubtitleSettings owner;

    EncodingSelectListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onItemSelected(AdapterView aView, View v, int i, long l) {
        try {
            SharedPreferences.Editor editor =
                    this.owner.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            // Index i goes straight into the encoding list, the same array createView hands to the
            // spinner adapter, so the positions line up.
            this.owner.subtitleEncoding = MediaUtils.getSubtitleEncodings(this.owner.context)[i];
            String encoding = this.owner.subtitleEncoding; 
            // The panel field keeps the localized title, but storage and the listener receive
            // "Default", which the SubtitleSettings constructor turns back into the localized
            // title on load.
            if (MediaUtils.isDefaultTitle(this.owner.context, this.owner.subtitleEncoding)) {
                encoding = "Default";
            }
            editor.putString("subtitle_encodings", encoding);
            editor.commit();
            if (this.owner.listener != null) {
                this.owner.listener.setEncodingOption(encoding);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
