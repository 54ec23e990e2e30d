/*
 * Handles the bold checkbox of the subtitle panel: each toggle sets the shared bold field, writes
 * it under subtitle_bold in DICE_SETTINGS, and then notifies the settings listener.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.CompoundButton;

/**
 * Saves the bold flag and passes it to the listener through setSubtitleBold.
 */
final class BoldCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SubtitleSettings2 settings;

	BoldCheckListener(SubtitleSettings2 settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			SharedPreferences preferences = this.settings.context
					.getSharedPreferences("DICE_SETTINGS",
							Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			this.settings.bold = isChecked;
			editor.putBoolean("subtitle_bold", isChecked);
			// commit writes synchronously, so the flag is already stored when the listener reacts.
			editor.commit();

			// The listener stays null until setListener runs; the value is still saved without it.
			if (null != this.settings.listener) {
				this.settings.listener.setSubtitleBold(this.settings.bold);
			}
		} catch (Exception exception) {
		}
	}
}
