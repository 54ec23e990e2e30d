/*
 * Applies a checkbox toggle to the owning audio panel's latency flag, then enables or disables the
 * latency seek bar to match.
 */
package com.lantalia.mediaplayer.audio;

import android.widget.CompoundButton;

final class AudioToggleListener implements CompoundButton.OnCheckedChangeListener{
	final AudioSettingsPanel owner;

	AudioToggleListener(AudioSettingsPanel settings) {
		this.owner = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.setUseAudioLatency(isChecked);
        // Reads the panel's field rather than isChecked, so the bar follows whatever value the
        // panel holds after its setter runs.
        owner.latencySeekBar.setEnabled(owner.useAudioLatency);
	}
}
