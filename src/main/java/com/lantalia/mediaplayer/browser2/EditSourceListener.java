package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.MediaLauncher;

final class EditSourceListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    EditSourceListener(MediaListFragment frag) {
        fragment = frag;
    }

    /**
     * Reopens the connection dialog for the shared static serverConfig, then closes this dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // serverConfig is dereferenced, so it must be non-null. Its own type picks the dialog
        // type.
        MediaLauncher.show(fragment.getActivity(), MediaListFragment.serverConfig, MediaListFragment.serverConfig.type, fragment.sourceListener);
        dialog.dismiss();
    }
}
