/*
 * Button listener that dismisses its dialog on every click, so positive, negative and neutral
 * buttons all behave alike.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    CloseDialogListener(MediaListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
