/*
 * Receives the file browser's answer for a custom subtitle font. A cancel, a missing file, the
 * already-current path, or a file Typeface cannot load all put the spinner back on fontIndex. An
 * accepted file becomes fontPath. The spinner list is then rebuilt from the built-in fonts, plus
 * the file's name when it is not one of them, and the path is saved and sent to the settings
 * listener.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;

import com.lantalia.mediaplayer.FileSelectionCallback;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class SubtitleFontListener implements FileSelectionCallback {
	final SubtitleSettings2 settings;

	SubtitleFontListener(SubtitleSettings2 settings) {
		this.settings = settings;
	}

	@Override
	public void cancel() {
		try {
			this.settings.fontSpinner.setSelection(this.settings.fontIndex);
		} catch (Exception exception) {
		}
	}

	@Override
	public void onPathSelected(String path) {
		File tempFile = new File(path);
		boolean fileExists = tempFile.exists();
		if (fileExists && !settings.fontPath.equals(path)) {
			int pos = path.lastIndexOf("/");
			String fileName = path.substring(pos+1);
			String[] fonts = this.settings.context.getResources().getStringArray(R.array.subtitle_fonts);

			// Reject files that cannot be loaded as a font
			try {
				// The call serves only as a check; a file that fails to load is rejected before
				// any state changes.
				Typeface newFont = Typeface.createFromFile(path);
			} catch( Exception e ) {
				this.settings.fontSpinner.setSelection(this.settings.fontIndex);
				return;
			}

			this.settings.fontPath = path;
			// Clearing first keeps at most one custom entry in the list.
			this.settings.fontAdapter.clear();
			List<String> fontList = new ArrayList<String>();
			// fonts.length marks a font outside the list: with 4 built-in fonts and /sdcard/x.ttf,
			// fontIndex stays 4 and x.ttf becomes the fifth entry.
			this.settings.fontIndex = fonts.length;
			for (int i = 0 ; i < fonts.length ; i++) {
				if (this.settings.fontPath.equals(fonts[i])) {
					this.settings.fontIndex = i;
				}
				this.settings.fontAdapter.add(fonts[i]);
			}
			if (fonts.length == this.settings.fontIndex) {
				this.settings.fontAdapter.add(SubtitleSettings2.fileName(this.settings.fontPath));
			}
			this.settings.fontSpinner.setSelection(this.settings.fontIndex);
			this.settings.fontAdapter.notifyDataSetChanged();

			try {
				String newFontPath = path;
				if (MediaUtils.isDefaultTitle(this.settings.context, newFontPath)) {
					newFontPath = "Default";
				}

				SharedPreferences preferences = this.settings.context
						.getSharedPreferences("DICE_SETTINGS",
								Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				// Preferences get the raw path, while the listener gets newFontPath, which may be
				// mapped to "Default".
				editor.putString("subtitle_fonts", this.settings.fontPath);
				editor.commit();

				if (null != this.settings.listener) {
					this.settings.listener.setSubtitleFont(newFontPath);
				}
			} catch (Exception exception) {
			}
		} else {
			this.settings.fontSpinner.setSelection(this.settings.fontIndex);
		}
	}
}
