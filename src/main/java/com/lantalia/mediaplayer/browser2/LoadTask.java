/*
 * Switches the fragment to a new media source in the background. It sets the static serverConfig
 * and thumbnailLoader, resets sorting, folder display and bucket position, refreshes the menu on
 * the UI thread and calls refresh. onPostExecute then sets loaded, which AdapterSetupTask reads to
 * fire onLoadFinished and then clears.
 */
package com.lantalia.mediaplayer.browser2;

import android.os.AsyncTask;

import com.lantalia.mediaplayer.ThumbnailLoader;
import com.lantalia.mediaplayer.MediaSource;
import com.lantalia.mediaplayer.activity.MainActivity;

final class LoadTask extends AsyncTask<Object, Integer, Void>{

	private ThumbnailLoader mLoader;
	private MediaSource mSource;
	
	public LoadTask(MediaListFragment frag, ThumbnailLoader loader, MediaSource source) {
		super();
		this.fragment = frag;
		this.mLoader = loader;
		this.mSource = source;
	}

	@Override
	protected Void doInBackground(Object... params) {
		// Cleared first, so an adapter setup finishing before this task's onPostExecute does not
		// report completion.
		fragment.loaded = false;

		// Without a list view nothing is switched, but onPostExecute still sets loaded afterwards.
		if (fragment.listView != null) {
			MediaListFragment.serverConfig = mSource;
			fragment.ftpClient = null;
			MediaListFragment.thumbnailLoader = mLoader;

			fragment.sortType = 0;
			fragment.sortOrder = true;
			fragment.showFolders = true;

			fragment.bucketPosition = 0;

			if (fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
				final MainActivity activity = (MainActivity) fragment.getActivity();
				// Menu invalidation has to happen on the UI thread, hence runOnUiThread from this
				// background method.
				fragment.getActivity().runOnUiThread(new LoadMenuRunnable(this, activity));
			}
			fragment.refresh();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		fragment.loaded = true;
		super.onPostExecute(result);
	}
	
	final MediaListFragment fragment;
   
}
