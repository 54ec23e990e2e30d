/*
 * Click handler that seeks playback forward by the configured interval, but only while the
 * controller's data reports landscape lock; otherwise a click does nothing.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ForwardListener implements View.OnClickListener {
    final VideoController owner;

    ForwardListener(final VideoController vctrl) {
        owner = vctrl;
    }

    @Override
    public final void onClick(final View view) {
        if (owner.data.isLandscapeLocked()) {
            // The interval is in seconds: an interval of 10 at position 5000 ms seeks to 15000 ms.
            owner.player.seekTo(owner.player.getCurrentPosition() + owner.data.getSeekInterval() * 1000);
            owner.updateProgress();

            if (owner.visibilityListener != null) {
                owner.visibilityListener.onControlsShown();
            }
        }
    }
}
