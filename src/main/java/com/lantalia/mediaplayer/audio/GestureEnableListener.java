/*
 * Handles the gesture on/off checkbox of a GesturePage: it stores the state as "gesture_use",
 * updates the page flag, notifies the page's SettingsListener and then shows or hides the gesture
 * options.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class GestureEnableListener implements CompoundButton.OnCheckedChangeListener {
    final GesturePage panel;

    GestureEnableListener(GesturePage pg) {
        panel = pg;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean c) {
        try {
            SharedPreferences settings = panel.context.getSharedPreferences(
                    "DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = settings.edit();
            panel.gestureEnabled = c;
            editor.putBoolean("gesture_use", c);
            editor.commit();
            if (panel.listener != null)
                panel.listener.setGestureEnabled(panel.gestureEnabled);
        } catch (Exception e) {
        }
        // Runs outside the try, so visibility follows the checkbox even if saving threw; the
        // page's widgets exist because this listener is attached in createView.
        panel.refreshVisibility();
    }
}
