package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

/**
 * One thread per bound row; it waits until the loader has passed its position, then posts the icon
 * update to the UI thread. It ends without an update when the loader stops first.
 */
public final class ThumbnailBinder extends Thread {
    ImageView icon;
    TextView topText;
    TextView bottomText;
    TextView durationText;
    ProgressDrawView progressView;
    int position = 0;
    final ThumbnailLoader loader;

    public ThumbnailBinder(final ThumbnailLoader borrowedLoader, final View borrowedRowView, final int position){
        super();
        loader = borrowedLoader;
        ImageView imageView = ((ImageView) borrowedRowView.findViewById(R.id.icon));
        icon = imageView;
        TextView topTextView = ((TextView) borrowedRowView.findViewById(R.id.toptext));
        topText = topTextView;
        TextView bottomTextView = ((TextView) borrowedRowView.findViewById(R.id.bottomtext));
        bottomText = bottomTextView;
        this.position = position;
        durationText = ((TextView) borrowedRowView.findViewById(R.id.duration));
        progressView = ((ProgressDrawView) borrowedRowView.findViewById(R.id.progressview));
    }

    @Override
    public final void run(){
        if (loader.items != null){
            // wait until the loader has passed this row
            while (position >= loader.currentIndex) {
                // the loader stopped or finished before this row: nothing to show
                if (!loader.running) {
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            icon.post(new IconUpdater(this));
        }
    }
}
