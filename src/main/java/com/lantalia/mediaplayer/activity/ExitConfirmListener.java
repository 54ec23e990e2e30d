package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * Confirms exit. The checkbox means "don't ask again", so its value is stored inverted as
 * "checkforexit".
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	private final CheckBox exitCheckBox;
	private final String name;
	private final String folder;
	final MainActivity activity;
	
	ExitConfirmListener(MainActivity activity, CheckBox exitCheckBox,
			String folder, String name) {
		super();
		this.activity = activity;
		this.exitCheckBox = exitCheckBox;
		// The constructor stores folder in name and name in folder, so the key is built from the
		// folder argument and the value is the name argument.
		this.name = folder;
		this.folder = name;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean checkbox = exitCheckBox.isChecked();

		SharedPreferences pref = activity.getSharedPreferences(
				"DICE_SETTINGS", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("checkforexit", !checkbox);

		if (activity.rememberLastFolder) {
			edit.putString(name + "@last_folder",
					folder);
		}
		edit.commit();

		dialog.dismiss();

		// The task is moved to the back before finish, so the app leaves the screen instead of
		// showing an earlier activity.
		activity.moveTaskToBack(true);
		activity.finish();
	}
	
}
