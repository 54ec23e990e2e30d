/*
 * Clicking the second order label selects slot 1 and highlights it green, and the move-up and
 * move-down buttons then act on that slot.
 */
package com.lantalia.mediaplayer.audio;

import android.view.View;

final class OrderSecondClickListener implements View.OnClickListener {
    final SubtitleSettings owner;

    OrderSecondClickListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onClick(View v) {
        this.owner.orderPosition = 1;
        this.owner.highlightOrder(this.owner.orderPosition);
    }
}
