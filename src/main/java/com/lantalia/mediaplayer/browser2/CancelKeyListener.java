/*
 * Key handler for a dialog. Any key dismisses it, and Back also interrupts the fragment's load
 * thread.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CancelKeyListener implements DialogInterface.OnKeyListener {
	final LoadMessageHandler handler;

    CancelKeyListener(LoadMessageHandler messageHandler) {
        handler = messageHandler;
    }
    
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (handler.fragment.loadThread != null){
                	handler.fragment.loadThread.interrupt();
                	// Dropping the reference after interrupting means a second Back press finds
                	// null and interrupts nothing.
                	handler.fragment.loadThread = null;
                }
        }
        dialog.dismiss();
        // Returning false leaves the key event unconsumed, so the dialog's default key handling
        // still runs.
        return false;
    }
}
