/*
 * Caches the child views of one media-list row, so MediaListAdapter.getView can rebind a recycled
 * row without looking them up again.
 */
package com.lantalia.mediaplayer.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.ProgressDrawView;

final class MediaListViewHolder {
    TextView topText;
    TextView bottomText;
    ImageView icon;
    TextView durationText;
    ProgressDrawView progressView;
    FrameLayout thumbnailLayout;
    final MediaListAdapter adapter;

    MediaListViewHolder(final MediaListAdapter adapter) {
        this.adapter = adapter;
    }
}
