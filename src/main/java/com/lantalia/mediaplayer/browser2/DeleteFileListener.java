/*
 * Deletes a local media file after confirmation, updates the media store and reloads the
 * fragment's listing. The result of item.delete and the SDK level decide whether a scan broadcast
 * goes out and whether the file's video content entry is removed. loadFileInfos runs in every
 * case, before the dialog is dismissed.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.util.MediaUtils;

final class DeleteFileListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    private final MediaFileInfo item;

    DeleteFileListener(MediaListFragment frag, MediaFileInfo item2) {
    	this.fragment = frag;
		this.item = item2;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	boolean hasSubFlag = item.delete();
        File localfile = new File(item.getPath());
        
        // Skipped when the file was deleted or the SDK is below 19; the list is
        // reloaded either way.
        if (!hasSubFlag && MediaUtils.isSdkAtLeast(19)) {
               
            // Broadcasts a media scan for the file's URI so the scanner re-checks that path.
            fragment.getActivity().sendBroadcast(
                new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + localfile.getAbsolutePath())
                )
            );   
            // Looks up the content entry by absolute path. A null uri means no row was found, so
            // nothing is deleted from the resolver.
            Uri video = MediaUtils.findVideoUriByPath(localfile.getAbsolutePath(), fragment.getActivity().getContentResolver());
            Log.d(MediaListFragment.TAG, "uri : " + video);
            if (video != null) {
                fragment.getActivity().getContentResolver().delete(video, null, null);
            }
        }

        // Reloads before dismissing, so the listing is refreshed on every confirm path.
        fragment.loadFileInfos();
        
        dialog.dismiss();
    }
}
