/*
 * Forwards every click on the view it is attached to straight to the owning controller's
 * showPopupMenu, with no checks or state of its own.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ControlClickListener2 implements View.OnClickListener {
    final VideoController owner;

    ControlClickListener2(final VideoController borrowedOwner) {
        owner = borrowedOwner;
    }

    @Override
    public final void onClick(final View view) {
        owner.showPopupMenu();
    }
}
