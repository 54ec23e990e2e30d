/*
 * Closes its dialog on any button click, whatever index which holds, so each button acts as a
 * plain close.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    DismissDialogListener(MediaListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
