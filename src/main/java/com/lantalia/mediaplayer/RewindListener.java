/*
 * Click handler that seeks playback backward while landscape lock is on, by the seek interval but
 * by no less than 12 seconds.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class RewindListener implements View.OnClickListener {
    final VideoController owner;

    RewindListener(final VideoController vctrl) {
        owner = vctrl;
    }

    @Override
    public final void onClick(final View view) {
        if (owner.data.isLandscapeLocked()) {
            final int i= owner.data.getSeekInterval();
            // rewind by at least 12 seconds
            int delta= i>=12?i:12;
            // With an interval of 5 the delta becomes 12, so from 30000 ms the seek goes to 18000
            // ms; no lower bound is applied to the result here.
            final int i1 = owner.player.getCurrentPosition() - delta * 1000;
            owner.player.seekTo(i1);
            owner.updateProgress();

            if (owner.visibilityListener != null) {
                owner.visibilityListener.onControlsShown();
            }
        }
    }
}
