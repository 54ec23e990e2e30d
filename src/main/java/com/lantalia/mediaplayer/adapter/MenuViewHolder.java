/*
 * Caches the child views of one main-menu row, covering both its category section and its item
 * section.
 */
package com.lantalia.mediaplayer.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MenuViewHolder {
    LinearLayout categoryLayout;
    RelativeLayout itemLayout;
    TextView titleView;
    ImageView icon;
    TextView categoryNameView;

    /**
     * Position at which the holder was created; it is not updated when the row is recycled.
     */
    int position;
}
