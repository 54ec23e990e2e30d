/*
 * Handles the shadow checkbox: each toggle sets the shared shadow field, writes it under
 * subtitle_shadow in DICE_SETTINGS, and notifies the settings listener when one is set.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.CompoundButton;

final class ShadowCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SubtitleSettings2 settings;

	ShadowCheckListener(SubtitleSettings2 settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			SharedPreferences preferences = this.settings.context
					.getSharedPreferences("DICE_SETTINGS",
							Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			// The field is set before commit, so it holds the new state even if the write returns
			// false.
			this.settings.shadow = isChecked;
			editor.putBoolean("subtitle_shadow", isChecked);
			editor.commit();

			if (null != this.settings.listener) {
				this.settings.listener.setSubtitleShadow(this.settings.shadow);
			}
		} catch (Exception exception) {
		}
	}
}
