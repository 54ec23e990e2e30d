/*
 * Callback for a new aspect ratio, given as num over den.
 */
package com.lantalia.mediaplayer;

public interface VideoAspectRatioListener {
    void onVideoAspectRatioChanged(int num, int den);
}
