/*
 * Dismisses the dialog it is attached to on any button click, so every button of that dialog
 * closes it.
 */
package com.lantalia.mediaplayer.util;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    final HtmlDialog popup;

    ConfirmDismissListener(HtmlDialog p) {
        popup = p;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
