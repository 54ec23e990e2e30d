/*
 * Handles the folder options dialog: row 0 asks to confirm deleting the folder fixed at
 * construction, and any other row does nothing.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.browser.MediaFileInfo;

final class ItemOptionListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    private final MediaFileInfo item;

    ItemOptionListener(MediaListFragment frag, MediaFileInfo item2) {
    	this.fragment = frag;
		this.item = item2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            fragment.confirmDeleteFolder(item);
            break;

        default:
            // Do nothing.
        }
    }
}
