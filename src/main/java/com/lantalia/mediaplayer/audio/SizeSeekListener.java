package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.SeekBar;

final class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SubtitleSettings2 settings;

	SizeSeekListener(SubtitleSettings2 settings) {
		this.settings = settings;
	}

	/**
	 * Each progress step, including programmatic ones, is saved and passed to setSubtitleFontSize as
	 * the font size.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The seek bar starts at a font size of 10
		int fontSizeInt = progress + 10;

		try {
			SharedPreferences preferences = this.settings.context
					.getSharedPreferences("DICE_SETTINGS",
							Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			this.settings.fontSize = fontSizeInt;
			editor.putInt("subtitle_fontsize", fontSizeInt);
			editor.commit();

			if (null != this.settings.listener) {
				this.settings.listener.setSubtitleFontSize(this.settings.fontSize);
			}
		} catch (Exception exception) {
		}
		// The label shows the field, so if saving fails before the field is set it keeps the old
		// size.
		this.settings.sizeText.setText(Integer.toString(this.settings.fontSize));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
