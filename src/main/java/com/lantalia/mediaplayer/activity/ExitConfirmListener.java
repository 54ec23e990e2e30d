/*
 * Positive button of the exit confirmation dialog. It saves the exit-check setting and,
 * optionally, the current folder, then sends the task to the back and finishes the activity.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	private final CheckBox exitCheckBox;
	private final String rootPath;
	private final String folder;
	final MainActivity activity;
	
	ExitConfirmListener(MainActivity activity, CheckBox exitCheckBox,
			String rootPath, String folder) {
		super();
		this.activity = activity;
		this.exitCheckBox = exitCheckBox;
		this.rootPath = rootPath;
		this.folder = folder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean checkbox = exitCheckBox.isChecked();

		SharedPreferences pref = activity.getSharedPreferences(
				"DICE_SETTINGS", 0);
		SharedPreferences.Editor edit = pref.edit();
		// The stored flag is the negation of the checkbox: ticking it saves checkforexit as false.
		edit.putBoolean("checkforexit", !checkbox);

		// The key is built from the root path, so "/sdcard" is stored as "/sdcard@last_folder" and
		// each root keeps its own folder.
		if (activity.rememberLastFolder) {
			edit.putString(rootPath + "@last_folder",
					folder);
		}
		// commit() writes synchronously, so the values are saved before finish() runs.
		edit.commit();

		dialog.dismiss();

		activity.moveTaskToBack(true);
		activity.finish();
	}
	
}
