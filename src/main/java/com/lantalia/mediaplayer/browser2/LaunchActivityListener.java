package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.MediaLauncher;

final class LaunchActivityListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    LaunchActivityListener(MediaListFragment frag) {
        fragment = frag;
    }

    /**
     * Starts playback using the shared static serverConfig and its path, then closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MediaLauncher.launch(fragment.getActivity(), MediaListFragment.serverConfig, MediaListFragment.serverConfig.path, fragment.playerListener);
        dialog.dismiss();
    }
}
