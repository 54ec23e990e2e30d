/*
 * Forwards each progress change of the seek bar, whether or not the user made it, to the owning
 * audio panel as its latency. It then refreshes the panel's latency label from the panel's own
 * formatted value.
 */
package com.lantalia.mediaplayer.audio;

import android.widget.SeekBar;

final class AudioSeekListener implements SeekBar.OnSeekBarChangeListener{
	final AudioSettingsPanel owner;

	AudioSeekListener(AudioSettingsPanel settings) {
		this.owner = settings;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, 
            boolean fromUser) {
		owner.setAudioLatency(progress);
        owner.latencyText.setText(owner.formatLatency());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
