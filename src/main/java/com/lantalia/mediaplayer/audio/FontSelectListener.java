/*
 * Handles the font spinner. Position 0 opens a file browser whose result goes to
 * settings.fontListener. Position fonts.length is the appended custom-file entry and only becomes
 * current. Any other position saves that built-in font, notifies the settings listener and drops
 * any custom entry from the list.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.FileBrowserDialog;
import com.lantalia.mediaplayer.FileExtensionType;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

final class FontSelectListener implements AdapterView.OnItemSelectedListener {
	final SubtitleSettings2 settings;

	FontSelectListener(SubtitleSettings2 settings) {
		this.settings = settings;
	}

	@Override
	public void onItemSelected(AdapterView< ? > parent, View view,
			int position, long id) {
		String[] fonts = this.settings.context.getResources().getStringArray(R.array.subtitle_fonts);
		// The first entry opens a file browser to pick a font file
		if (position == 0) {
			SharedPreferences preferences = this.settings.context
					.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			// Falls back to /sdcard when no root folder was saved; this only sets where browsing
			// starts.
			String root = preferences.getString("root_folder", "/sdcard");
			// fontIndex is left unchanged so SubtitleFontListener can put the spinner back on it
			// after a cancel or a rejected file.
			FileBrowserDialog
					.show(this.settings.context, root, "Font @ ", FileExtensionType.FileExtensionType_Font,
							this.settings.fontListener);
		} else {
			// Example: with 4 built-in fonts, position 4 is the custom entry, whose path is
			// already in fontPath and stored.
			if (fonts.length == position) {
				this.settings.fontIndex = position;
				this.settings.customFont = true;
			} else {
				if (this.settings.customFont) {
					// The custom entry is removed by its file name, leaving only the built-in
					// list.
					this.settings.fontAdapter.remove(SubtitleSettings2.fileName(this.settings.fontPath));
				}
				// fontPath keeps the array entry itself, including the localized default title
				// that the constructor restores from a stored "Default".
				this.settings.fontPath = fonts[position];
				
				try {
					String fontpath = this.settings.fontPath;
					// The default title is passed on and stored as "Default".
					if (MediaUtils.isDefaultTitle(this.settings.context, fontpath)) {
						fontpath = "Default";
					}

					SharedPreferences preferences = this.settings.context
							.getSharedPreferences("DICE_SETTINGS",
									Context.MODE_PRIVATE);
					Editor editor = preferences.edit();
					editor.putString("subtitle_fonts", fontpath);
					editor.commit();

					if (null != this.settings.listener) {
						this.settings.listener.setSubtitleFont(fontpath);
					}
				} catch (Exception exception) {
				}
				this.settings.fontIndex = position;
				this.settings.customFont = false;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView< ? > parent) {
	}
}
