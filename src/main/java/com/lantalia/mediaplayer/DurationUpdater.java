/*
 * Shows the duration of one list row's item in that row's duration view, looking the item up again
 * from the loader's list by the binder's position.
 */
package com.lantalia.mediaplayer;

import android.view.View;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.util.MediaUtils;

final class DurationUpdater implements Runnable {
    final IconUpdater updater;

    DurationUpdater(final IconUpdater borrowedUpdater){
        updater = borrowedUpdater;
    }

    @Override
    public final void run(){
        // IconUpdater calls run directly inside its try block, so a bad position or a
        // non-MediaFileInfo element throws into that catch rather than out of this class.
        long durationInMSec = ((MediaFileInfo)updater.binder.loader.items.get(updater.binder.position)).getDuration();
        // Shows the formatted duration only when it is positive; otherwise the view is gone.
        if (durationInMSec > 0L){
            updater.binder.durationText.setText(MediaUtils.formatDurationOrUnknown(durationInMSec));
            updater.binder.durationText.setVisibility(View.VISIBLE);
        } else {
            updater.binder.durationText.setVisibility(View.GONE);
        }
    }
}
