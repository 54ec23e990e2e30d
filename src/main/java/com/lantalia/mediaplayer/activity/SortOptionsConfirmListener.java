/*
 * Positive button of the sort options dialog. It copies both checkboxes into MainActivity's sort
 * fields, saves them together with the sort type to DICE_SETTINGS, and reloads the file list.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class SortOptionsConfirmListener implements DialogInterface.OnClickListener {

	private final CheckBox orderBox;
	private final CheckBox showFolderBox;
	final MainActivity activity;

	SortOptionsConfirmListener(MainActivity activity, CheckBox orderBox,
			CheckBox showFolderBox) {
		super();
		this.activity = activity;
		this.orderBox = orderBox;
		this.showFolderBox = showFolderBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.sortAscending = orderBox.isChecked();
		activity.sortShowFolder = showFolderBox.isChecked();

		SharedPreferences pref = activity.getSharedPreferences("DICE_SETTINGS",
				0);
		SharedPreferences.Editor edit = pref.edit();

		// sortType was already set by SortTypeClickListener when a type was tapped, so it is saved
		// only when this button confirms the dialog.
		edit.putInt("Sort_Type", activity.sortType);
		edit.putBoolean("Sort_Order", activity.sortAscending);
		edit.putBoolean("Sort_ShowFolder", activity.sortShowFolder);
		edit.commit();

		// Without a content fragment the settings are still saved, and the next list load picks
		// them up from the activity.
		if (activity.contentFragment != null) {
			activity.contentFragment.loadFileInfos();
		}

		dialog.dismiss();
	}

}
