/*
 * Clicking the first order label selects slot 0 and highlights it green, and the move-up and
 * move-down buttons then act on that slot.
 */
package com.lantalia.mediaplayer.audio;

import android.view.View;

final class OrderFirstClickListener implements View.OnClickListener {
    final SubtitleSettings owner;

    OrderFirstClickListener(SubtitleSettings settings) {
        this.owner = settings;
    }

    @Override
    public final void onClick(View v) {
        this.owner.orderPosition = 0;
        this.owner.highlightOrder(this.owner.orderPosition);
    }
}
