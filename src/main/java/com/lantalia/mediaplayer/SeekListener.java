/*
 * Links a SeekBar to the controller: user drags seek the player in proportion to the bar, and
 * touch start and stop set userSeeking and reschedule the controller's progress updates.
 */
package com.lantalia.mediaplayer;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoController owner;
    
    SeekListener(final VideoController borrowedOwner){
        owner = borrowedOwner;
    }
    
    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        // Changes that don't come from the user return here, so moving the bar from code never
        // seeks.
        if (!fromuser) {
            return;
        }
        
        // progress is in thousandths of the duration
        long newposition = (long) owner.player.getDuration() * progress / 1000L;
        // With a duration of 120000 ms and progress 250, newposition is 30000; multiplying as long
        // keeps duration times 1000 from overflowing int.
        owner.player.seekTo((int) newposition);
        if (owner.currentTimeView != null) {
            owner.currentTimeView.setText(owner.formatTime((int) newposition));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        if (owner.visibilityListener != null) {
            owner.visibilityListener.onControlsShown();
        }
        // While the finger is down, the progress update is scheduled with false;
        // onStopTrackingTouch passes true.
        owner.userSeeking = true;
        if (owner.visibilityListener != null) {
            owner.visibilityListener.scheduleProgressUpdate(false, 0);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // userSeeking is cleared first, then progress and the play/pause icon are refreshed, and
        // only then are updates rescheduled.
        owner.userSeeking = false;
        owner.updateProgress();
        owner.updatePlayPauseIcon();
        if (owner.visibilityListener != null) {
            owner.visibilityListener.onControlsShown();
        }
        if (owner.visibilityListener != null) {
            owner.visibilityListener.scheduleProgressUpdate(true, 0);
        }
    }

}
