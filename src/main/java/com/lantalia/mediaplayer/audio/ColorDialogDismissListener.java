/*
 * Applies the color picker's result when its dialog closes: the color is saved under
 * subtitle_color, forwarded to the settings listener, shown on the color panel, and the dialog
 * reference is released.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

final class ColorDialogDismissListener implements DialogInterface.OnDismissListener {
	final ColorPanelClickListener clickListener;

	ColorDialogDismissListener(ColorPanelClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// This runs on every dismissal; this code has no separate confirm or cancel path.
		int color = this.clickListener.settings.colorDialog.getColor();

		SubtitleSettings2 setter = this.clickListener.settings;
		try {
			SharedPreferences preferences = setter.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			setter.color = color;
			editor.putInt("subtitle_color", color);
			editor.commit();

			if (null != setter.listener) {
				setter.listener.setSubtitleColor(setter.color);
			}
		} catch (Exception exception) {
		}

		this.clickListener.settings.colorPanel.setColor(color);
		// Clearing the reference makes the next panel click build a new dialog seeded with this
		// color.
		this.clickListener.settings.colorDialog = null;
	}
}
