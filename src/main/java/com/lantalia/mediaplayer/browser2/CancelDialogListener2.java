/*
 * Button listener for a dialog: any press closes the dialog, whatever button index arrives in
 * which.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;

    CancelDialogListener2(MediaListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
