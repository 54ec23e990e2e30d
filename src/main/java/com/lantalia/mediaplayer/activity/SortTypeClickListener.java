/*
 * Records the tapped sort type index in MainActivity.sortType without saving it or closing the
 * dialog. SortOptionsConfirmListener later persists it.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;

final class SortTypeClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	SortTypeClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.sortType = which;
	}
	
}
