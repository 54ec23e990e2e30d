/*
 * Tells the dialog's settings listener, if one is set, that the settings dialog closed; the
 * listener field is read when the dismiss happens, not when this object is built.
 */
package com.lantalia.mediaplayer.audio;

import android.content.DialogInterface;

final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    final SettingsDialog dialog;

    SettingsDismissListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.dialog.sl != null)
            this.dialog.sl.onSettingsClosed();
    }
}
