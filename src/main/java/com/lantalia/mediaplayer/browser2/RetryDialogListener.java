package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

/**
 * Closes the dialog on any button; it does not retry anything itself.
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    RetryDialogListener(MediaListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
