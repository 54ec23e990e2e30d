/*
 * While the seek bar moves, shows in a label the time its position stands for, as a percentage of
 * the fragment's startTimeLimit.
 */
package com.lantalia.mediaplayer.browser2;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lantalia.mediaplayer.util.MediaUtils;

final class SeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	final MediaListFragment fragment;
	
    SeekListener(MediaListFragment frag, TextView tv) {
        fragment = frag;
        seekText = tv;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is read as a percent. Example: startTimeLimit 3600 with progress 25 gives
        // 3600*25/100 = 900, which is passed to formatDuration.
        long time = ( fragment.startTimeLimit * progress ) / 100L;
        // The label may be absent; the time is then computed but not shown.
        if ( seekText != null ){
            seekText.setText(MediaUtils.formatDuration(time));
        }
    }
    private final TextView seekText;
}
