/*
 * Forwards spinner selections to the owning audio settings panel as a volume boost level.
 */
package com.lantalia.mediaplayer.audio;

import android.view.View;
import android.widget.AdapterView;

final class AudioSelectListener implements AdapterView.OnItemSelectedListener{
	final AudioSettingsPanel owner;

	AudioSelectListener(AudioSettingsPanel settings) {
		this.owner = settings;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinner positions start at zero, so the first item gives boost 1 and the third item
		// gives boost 3.
		owner.setVolumeBoost(position+1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
