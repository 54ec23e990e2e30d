/*
 * Click handler that toggles play and pause on the controller and, when a visibility listener
 * exists, reports the controls as shown.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ToggleListener implements View.OnClickListener {
    final VideoController owner;

    ToggleListener(final VideoController borrowedOwner) {
        owner = borrowedOwner;
    }

    @Override
    public final void onClick(final View view) {
        owner.doPauseToggle();
        if (owner.visibilityListener != null) {
            owner.visibilityListener.onControlsShown();
        }
    }

}
