/*
 * Callback through which a video view reports a new width and height.
 */
package com.lantalia.mediaplayer;

public interface SizeListener {
    public void onSizeChanged(int width, int height);
}
