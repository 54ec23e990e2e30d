/*
 * Passes each dismiss of the dialog on to the HtmlDialog's dismissListener, which is read at
 * dismiss time.
 */
package com.lantalia.mediaplayer.util;

import android.content.DialogInterface;

final class DialogDismissForwarder implements DialogInterface.OnDismissListener {
    final HtmlDialog popup;

    DialogDismissForwarder(HtmlDialog p) {
        popup = p;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // With no listener set, the dismiss is simply not forwarded.
        if (popup.dismissListener != null) {
            popup.dismissListener.onDismiss(dialog);
        }
    }
}
