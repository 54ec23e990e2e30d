/*
 * Shows a row's saved playback position as a progress bar; IconUpdater calls it on the UI thread.
 */
package com.lantalia.mediaplayer;

import android.view.View;

import com.lantalia.mediaplayer.browser.MediaFileInfo;

final class ProgressUpdater implements Runnable {
final IconUpdater updater;

ProgressUpdater(final IconUpdater borrowedUpdater){
    updater = borrowedUpdater;
}

@Override
public final void run(){
    long durationInMSec = ((MediaFileInfo)updater.binder.loader.items.get(updater.binder.position)).getDuration();
    // The bar is shown only when both the duration and the last position are positive; every other
    // case falls through to hiding it.
    if (durationInMSec > 0L){
        long currentPostionInMsec = ((MediaFileInfo)updater.binder.loader.items.get(updater.binder.position)).getLastPosition();
        if (currentPostionInMsec > 0L){
            updater.binder.progressView.setProgress(currentPostionInMsec, durationInMSec);
            updater.binder.progressView.setVisibility(View.VISIBLE);
            return;
        }
    }
    updater.binder.progressView.setVisibility(View.GONE);
}
}
