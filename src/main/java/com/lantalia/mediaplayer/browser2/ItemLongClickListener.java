/*
 * On long press, shows a folder menu for directories or an item menu for files, passing the
 * current serverConfig. Only files update selectedPosition, so the file actions that reopen that
 * position target this entry.
 */
package com.lantalia.mediaplayer.browser2;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.browser.MediaFileInfo;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final MediaListFragment fragment;

	ItemLongClickListener(MediaListFragment mediaListFragment) {
		fragment = mediaListFragment;
	}

	public final boolean onItemLongClick(AdapterView parent, final View view, final int position, long id) {
        Log.d(MediaListFragment.TAG, "[onItemLongClick]");

        // position indexes fileList directly, so the list must match what the adapter displays.
        final MediaFileInfo item = fragment.fileList.get(position);

        if (item.isDirectory()) {
            fragment.showDeleteMenu(item, MediaListFragment.serverConfig);
        } else {
            fragment.selectedPosition = position;
            fragment.showItemMenu(item, MediaListFragment.serverConfig);
        }
        // Returning true consumes the long press, so no ordinary click is delivered for it.
        return true;
    }
}
