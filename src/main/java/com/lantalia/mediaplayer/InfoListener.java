/*
 * Callback for informational player events, given only the what code.
 */
package com.lantalia.mediaplayer;

public interface InfoListener {
    boolean onInfo(int what);
}
