package com.lantalia.mediaplayer.audio;

import android.view.View;

/**
 * A single settings page that can be shown by SettingsDialog.
 */
public interface SettingsPanel {
    /**
     * Sets the listener to be used when settings are updated.
     */
    void setListener(SettingsListener sl);

    /**
     * Creates the view for the settings
     */
    View createView(View v);
}
