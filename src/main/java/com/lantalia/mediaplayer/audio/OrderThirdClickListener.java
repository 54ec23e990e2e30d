/*
 * Clicking the third order label selects slot 2 and highlights it green, and the move-up and
 * move-down buttons then act on that slot.
 */
package com.lantalia.mediaplayer.audio;

import android.view.View;

final class OrderThirdClickListener implements View.OnClickListener {
    final SubtitleSettings owner;

    OrderThirdClickListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onClick(View v) {
        this.owner.orderPosition = 2;
        this.owner.highlightOrder(this.owner.orderPosition);
    }
}
