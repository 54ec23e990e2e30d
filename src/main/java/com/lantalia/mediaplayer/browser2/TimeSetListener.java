/*
 * Applies a start time typed into a dialog. The text is parsed to seconds, saved on the item and
 * in the fragment's startPosition, and the entry at selectedPosition is opened.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;
import android.widget.TextView;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.util.MediaUtils;

final class TimeSetListener implements DialogInterface.OnClickListener {
	final MediaListFragment fragment;
	private final TextView textView;
	private final MediaFileInfo item;

    TimeSetListener(MediaListFragment frag, TextView tv, MediaFileInfo item2) {
    	fragment = frag;
    	textView = tv;
    	item = item2;
    }

    public final void onClick(DialogInterface dialog, int id) {
    	long pos = MediaUtils.parseTimeToSeconds(textView.getText().toString());
        // Both stores happen before selectItem, so the entry opens with the new start position
        // already set.
        item.setStartPosition(pos, true);
        fragment.startPosition = pos;
        fragment.selectItem(fragment.selectedPosition);
        // Dismissed last, after playback has been requested.
        dialog.dismiss();
    }
}
