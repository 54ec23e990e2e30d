/*
 * Decides, for each main-menu row, whether a touch is consumed, judging only by the row's entry
 * and never by the event. MenuAdapter attaches one to a row on every bind.
 */
package com.lantalia.mediaplayer.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.lantalia.mediaplayer.source.LabelEntry;
import com.lantalia.mediaplayer.source.Source;
import com.lantalia.mediaplayer.source.SourceType;

final class MenuItemTouchListener implements View.OnTouchListener {
    final MenuAdapter adapter;
    private final Source entry;

    MenuItemTouchListener(MenuAdapter adapter, Source entry) {
        this.adapter = adapter;

        this.entry = entry;
    }

    // Category headers consume the touch so they cannot be clicked.
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (entry.isLabel()) {
            return ((LabelEntry) entry).getType() == SourceType.UNKOWN;
        }

        // Returning false leaves the touch to the list, so source entries and other label types
        // can still be clicked.
        return false;
    }
}
