/*
 * Handles key presses on the popup's progress dialog. The back key sends message 1000 through the
 * service messenger, then dismisses the dialog and forgets it. onKey always returns false, so the
 * key still reaches the dialog's default handling.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;

final class PopupKeyListener implements DialogInterface.OnKeyListener {
    final PopupHandler handler;

    PopupKeyListener(PopupHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handler.service.messenger != null) {
                Message message = Message.obtain(null, 1000, 0, 0);
                try {
                    handler.service.messenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (handler.service.progressDialog != null) {
                handler.service.progressDialog.dismiss();
            }

            handler.service.progressDialog = null;
        }

        return false;
    }
}
