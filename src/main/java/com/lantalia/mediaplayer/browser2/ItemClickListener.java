/*
 * Opens the tapped entry through selectItem after storing it as selectedPosition, which the
 * decoder, start-time and subtitle handlers later reopen. For Samba sources the network is checked
 * first, and a Wi-Fi error is shown instead of opening.
 */
package com.lantalia.mediaplayer.browser2;

import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.MediaSourceType;
import com.lantalia.mediaplayer.util.MediaUtils;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	ItemClickListener(MediaListFragment mediaListFragment) {
		fragment = mediaListFragment;
	}

	public final void onItemClick(AdapterView parent, View view, final int position, long id){
		// serverConfig is read without a null check, so it must be set, as LoadTask does, before
		// taps arrive.
		if (MediaListFragment.serverConfig.type == MediaSourceType.Samba && !MediaUtils.isNetworkReady(fragment.getActivity())) {
			fragment.showWifiError();
			return;
		}
               
		fragment.selectedPosition = position;
		fragment.selectItem(position);
	}

	final MediaListFragment fragment;

}
