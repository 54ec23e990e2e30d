/*
 * Background task that prunes the thumbnail cache. It lists every cached path, collects those
 * whose file no longer exists on disk, and removes them from the cache.
 */
package com.lantalia.mediaplayer.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.lantalia.mediaplayer.db.ThumbnailCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DeleteMissingFilesTask extends AsyncTask {

	final MainActivity activity;
	
	DeleteMissingFilesTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ThumbnailCache cache = ThumbnailCache.getInstance(activity);
		List<String> paths = cache.listPaths();
		List<String> missingPaths = new ArrayList<String>();

		// A null path list is treated as empty, so nothing is removed.
		if (paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i));
				if (file.exists() == false) {
					Log.e(MainActivity.TAG, "del : " + paths.get(i));
					missingPaths.add(paths.get(i));
				}
			}
		}

		// Missing entries are collected first and removed in a second pass, after the path list
		// has been fully walked.
		if (missingPaths.size() > 0) {
			for (int i = 0; i < missingPaths.size(); i++) {
				cache.remove(missingPaths.get(i));
			}
		}
		
		// The cache is closed whether or not anything was removed. The task's result is always
		// null.
		cache.close();

		return null;
	}
	
}
