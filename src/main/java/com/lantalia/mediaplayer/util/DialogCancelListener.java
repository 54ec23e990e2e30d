/*
 * Cancel listener that follows each cancel of the dialog with an explicit dismiss of the same
 * dialog.
 */
package com.lantalia.mediaplayer.util;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final HtmlDialog popup;

    DialogCancelListener(HtmlDialog p) {
        popup = p;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
