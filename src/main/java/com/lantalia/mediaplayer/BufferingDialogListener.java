/*
 * Shows a progress dialog over the video view when info code 701 arrives and dismisses it on 702;
 * the view holds the dialog in bufferingDialog.
 */
package com.lantalia.mediaplayer;

final class BufferingDialogListener implements InfoListener {
    final VideoView videoView;

    BufferingDialogListener(VideoView view) {
        this.videoView = view;
    }

    @Override
    public final boolean onInfo(int what) {
        if (what == 701) {
            videoView.bufferingDialog = ProgressDialog2.show(videoView.context, "");
        } else if (what == 702) {
            // The null check lets a 702 that arrives without an earlier 701 pass harmlessly.
            if (videoView.bufferingDialog != null) {
                videoView.bufferingDialog.dismiss();
            }
            videoView.bufferingDialog = null;
        }
        // Returns true for every code, including ones it ignores.
        return true;
    }
}
