/*
 * Opens the subtitle color picker when the color panel is clicked.
 */
package com.lantalia.mediaplayer.audio;

import android.view.View;

final class ColorPanelClickListener implements View.OnClickListener {
	final SubtitleSettings2 settings;

	ColorPanelClickListener(SubtitleSettings2 setter) {
		this.settings = setter;
	}

	@Override
	public void onClick(View v) {
		// A dialog is built only when none is held; the dismiss listener clears it, so each new
		// one starts from the saved color.
		if (this.settings.colorDialog == null) {
			this.settings.colorDialog = new afzkl.development.mColorPicker.ColorPickerDialog(this.settings.context,this.settings.color);
			this.settings.colorDialog.setOnDismissListener(new ColorDialogDismissListener(this));
		}
		this.settings.colorDialog.show();
	}
}
