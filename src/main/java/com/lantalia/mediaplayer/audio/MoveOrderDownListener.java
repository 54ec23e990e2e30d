/*
 * Moves the selected slot of the packed three-digit subtitle order one place later by swapping two
 * digits. It then saves the new order, reports it to the listener and redraws the panel.
 */
package com.lantalia.mediaplayer.audio;

import android.content.SharedPreferences;
import android.view.View;

final class MoveOrderDownListener implements View.OnClickListener {
    final SubtitleSettings owner;
    
    MoveOrderDownListener(SubtitleSettings settings){
        this.owner = settings;
    }
    
    @Override
    public final void onClick(View v) {
        // The order is stored as three decimal digits, one per subtitle extension
        int first = this.owner.subtitleOrder / 100;
        int second = this.owner.subtitleOrder % 100 / 10;
        int third = this.owner.subtitleOrder % 10;
        // Position 0 swaps the hundreds and tens digits, and position 1 swaps the tens and units
        // digits. For example, order 12 (digits 0, 1, 2) at position 0 becomes 102, and the
        // selection follows to position 1. Position 2 is already last, so the order stays the same
        // but is still saved and reported.
        switch (this.owner.orderPosition) {
            case 0: {
                this.owner.subtitleOrder = first * 10 + second * 100 + third;
                this.owner.orderPosition = 1;
                break;
            }
            case 1: {
                this.owner.subtitleOrder = first * 100 + third * 10 + second;
                this.owner.orderPosition = 2;
                break;
            }
        }
        try {
            SharedPreferences.Editor editor =
                    this.owner.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            editor.putInt("subtitle_order", this.owner.subtitleOrder);
            editor.commit();
            if (this.owner.listener != null) {
                this.owner.listener.setSubtitleOrder(this.owner.subtitleOrder);
            }
        } catch (Exception e) {
        }
        // Redraws the labels and highlights the moved entry at its new slot.
        this.owner.updateViews();
    }

}
