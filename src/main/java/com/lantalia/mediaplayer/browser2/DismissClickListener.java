/*
 * Dialog button handler that just closes its dialog, ignoring which button id was pressed.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }

	final MediaListFragment fragment;

    DismissClickListener(MediaListFragment frag) {
    	fragment = frag;
    }

	
}
