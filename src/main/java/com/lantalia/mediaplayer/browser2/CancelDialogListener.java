/*
 * Dialog button handler that only dismisses its dialog, whatever button id it receives.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final MediaListFragment fragment;

    CancelDialogListener(MediaListFragment frag) {
    	fragment = frag;
    }
	
	public final void onClick(final DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
