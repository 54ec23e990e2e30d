/*
 * Callback for player errors, given the what and extra codes.
 */
package com.lantalia.mediaplayer;

public interface ErrorListener {
    boolean onError(int what, int extra);
}
