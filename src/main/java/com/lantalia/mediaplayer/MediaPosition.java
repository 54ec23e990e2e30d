/*
 * Holds a start and end value with an enabled flag that only classes in this package can access.
 */
package com.lantalia.mediaplayer;

public final class MediaPosition {
    boolean enabled;
    public int startValue;
    public int endValue;

    public MediaPosition(boolean isEnable, int startValue, int endValue) {
        this.enabled = isEnable;
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
