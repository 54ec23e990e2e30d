/*
 * Key listener for the delete progress dialog that ShowProgressDialogListener opens: any key event
 * closes the dialog.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyDismissListener implements DialogInterface.OnKeyListener {
    final ShowProgressDialogListener parent;

    DialogKeyDismissListener(ShowProgressDialogListener p) {
        parent = p;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        // Returning false leaves the key unconsumed, so the dialog's own key handling still runs.
        return false;
    }
}
