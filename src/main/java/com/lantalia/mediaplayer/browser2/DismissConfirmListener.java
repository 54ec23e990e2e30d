/*
 * Dialog button handler that just dismisses its dialog, whatever button id it receives.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

final class DismissConfirmListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, final int id) {
        dialog.dismiss();
    }

	final MediaListFragment fragment;

    DismissConfirmListener(MediaListFragment frag) {
    	fragment = frag;
    }
}
