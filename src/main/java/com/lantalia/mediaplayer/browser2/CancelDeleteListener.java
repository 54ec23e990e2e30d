package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

/**
 * Cancels a folder delete: closes the dialog on any button.
 */
final class CancelDeleteListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    CancelDeleteListener(MediaListFragment frag) {
        fragment = frag;
    }

    /**
     * Only closes the dialog; nothing is deleted and the fragment is left untouched.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
