/*
 * Receives the subtitle chooser's result. A chosen path is stored in subtitlePath and the entry at
 * selectedPosition is opened again. Cancelling clears that entry's subtitle path to an empty
 * string.
 */
package com.lantalia.mediaplayer.browser2;

import com.lantalia.mediaplayer.FileSelectionCallback;

final class NameCallback implements FileSelectionCallback {
	final MediaListFragment fragment;
    NameCallback(MediaListFragment frag) {
    	fragment = frag;
    }

    @Override
    public final void onPathSelected(String path) {

        try {
        	fragment.subtitlePath = path;
        	fragment.selectItem(fragment.selectedPosition);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    public final void cancel() {
        try {
            // The size check stops an index past the end. A negative selectedPosition would still
            // throw, and the catch swallows it.
            if(fragment.fileList!=null && fragment.fileList.size()>fragment.selectedPosition)
            	fragment.fileList.get(fragment.selectedPosition).setSubtitlePath("", true);
        } catch (Exception e) {
            // Do nothing.
        }
    }
}
