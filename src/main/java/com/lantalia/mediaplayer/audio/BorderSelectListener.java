/*
 * Handles the border spinner: the selected position is kept in the shared borders field, saved
 * under subtitle_borders in DICE_SETTINGS, and forwarded to the settings listener when one is set.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Saves the chosen border position as an int and passes it to the listener through setSubtitleBorders.
 */
final class BorderSelectListener implements AdapterView.OnItemSelectedListener {
	final SubtitleSettings2 settings;

	BorderSelectListener(SubtitleSettings2 settings) {
		this.settings = settings;
	}

	@Override
	public void onItemSelected(AdapterView< ? > parent, View view,
			int position, long id) {
		try {
			SharedPreferences preferences = this.settings.context
					.getSharedPreferences("DICE_SETTINGS",
							Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			// The position is an index into R.array.subtitle_borders; createView feeds it back
			// through setSelection on the next bind.
			this.settings.borders = position;
			editor.putInt("subtitle_borders", position);
			editor.commit();

			if (null != this.settings.listener) {
				this.settings.listener.setSubtitleBorders(this.settings.borders);
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Nothing is saved here, so the last stored border stays in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView< ? > parent) {
	}
}
