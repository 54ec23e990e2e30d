/*
 * Builds a MediaListAdapter for the fragment's fileList in the background, then on the UI thread
 * attaches it to the list view, restores the saved scroll position and reports a finished load.
 * doInBackground only writes fragment.listAdapter. onPostExecute reads that adapter together with
 * listView and the activity.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lantalia.mediaplayer.adapter.MediaListAdapter;

final class AdapterSetupTask extends AsyncTask<Object, Void, Void> {

	final MediaListFragment fragment;
	
	AdapterSetupTask(MediaListFragment mediaListFragment) {
		super();
		this.fragment = mediaListFragment;
	}

	@Override
	protected Void doInBackground(Object... params) {
		return buildAdapter();
	}

	@Override
	protected void onPostExecute(Void result) {
		
		// Skipped when the fragment is detached or no adapter was built (no file list), so no view
		// is touched.
		if (fragment.getActivity() != null && fragment.listView != null && fragment.listAdapter != null) {
			
			SharedPreferences preferences = fragment.getActivity().getSharedPreferences(
	                "DICE_SETTINGS", Context.MODE_PRIVATE);
			
			// The saved position is kept per folder: rootPath "/movies" reads the key
			// "/movies@currentPos". When no value is saved, it falls back to selectedPosition.
			int startPos = preferences.getInt(fragment.rootPath + "@currentPos", fragment.selectedPosition);
	        
			fragment.listView.setAdapter(fragment.listAdapter);
			fragment.listAdapter.notifyDataSetChanged();
			fragment.listView.setSelection(startPos);	
		}		
		
		// Clearing loaded after the callback means a later adapter rebuild reports nothing until
		// LoadTask sets the flag again.
		if (fragment.loaded && fragment.loadListener != null) {
			fragment.loadListener.onLoadFinished();
			fragment.loaded = false;
		}
		super.onPostExecute(result);
	}

	/**
	 * Leaves listAdapter unchanged when there is no list or activity; errors are printed and
	 * swallowed.
	 */
	private Void buildAdapter() {
		try {
			
			final String host = (MediaListFragment.serverConfig != null) ? MediaListFragment.serverConfig.url : null;

			if (fragment.fileList == null || fragment.getActivity() == null) {
				return null;
			}

			fragment.listAdapter = new MediaListAdapter(fragment.getActivity(), fragment.fileList,
					MediaListFragment.thumbnailLoader, fragment.showThumbnail, host);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
