/*
 * Dialog button handler that only dismisses its dialog, whatever button id it gets.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

final class OkDialogListener implements DialogInterface.OnClickListener {
final MediaListFragment fragment;

	OkDialogListener(MediaListFragment frag) {
    	fragment = frag;
    }
	public final void onClick(final DialogInterface dialog, final int id) {
		 dialog.dismiss();
	}
}
