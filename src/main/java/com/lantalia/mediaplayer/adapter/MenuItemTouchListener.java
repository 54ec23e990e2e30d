package com.lantalia.mediaplayer.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.lantalia.mediaplayer.source.RemoteSource;
import com.lantalia.mediaplayer.source.Source;
import com.lantalia.mediaplayer.source.SourceType;

/**
 * MenuAdapter.getView creates one per bind, holding the entry the row shows at that time.
 */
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
        if (entry.isRemote()) {
            return ((RemoteSource) entry).getType() == SourceType.UNKOWN;
        }

        // Returning false passes the touch on, so ordinary items keep the list's own click
        // handling.
        return false;
    }
}
