/*
 * Dispatches the rows of a file's action dialog to the fragment. Row 0 chooses a player, 1 sets a
 * start position, 2 opens the subtitle chooser, 3 confirms deletion and 4 shows file info.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.browser.MediaFileInfo;

final class ItemActionListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    private final MediaFileInfo item;

    ItemActionListener(MediaListFragment frag, MediaFileInfo item2) {
    	this.fragment = frag;
		this.item = item2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            fragment.showPlayerChooser(item);
            break;

        case 1:
        	fragment.showStartPositionDialog(item);
            break;

        case 2:
        	// This is the only row that passes no item; the fragment works from its own state
        	// here.
        	fragment.openSubtitleChooser();
            break;

        case 3:
        	fragment.confirmDeleteFile(item);
            break;

        case 4:
        	fragment.showFileInfo(item);
            break;

        // Any other index is ignored, so extra rows do nothing.
        default:
            // Do nothing.
        }
    }
}
