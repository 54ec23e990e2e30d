package com.lantalia.mediaplayer;

final class BufferingDialogListener implements InfoListener {
    final VideoView videoView;

    BufferingDialogListener(VideoView view) {
        this.videoView = view;
    }

    @Override
    public final boolean onInfo(int what) {
        if (what == 701) {
            videoView.captionTrack = ProgressDialog2.show(videoView.context, "");
        } else if (what == 702) {
            if (videoView.captionTrack != null) {
                videoView.captionTrack.dismiss();
            }
            videoView.captionTrack = null;
        }
        return true;
    }
}
