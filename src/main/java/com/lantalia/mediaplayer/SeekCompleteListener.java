/*
 * Declares no methods, so it carries no callbacks.
 */
package com.lantalia.mediaplayer;

public interface SeekCompleteListener {
}
