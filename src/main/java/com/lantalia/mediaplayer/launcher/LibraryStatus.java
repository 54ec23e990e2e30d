/*
 * Reason codes LibraryLoadTask records when its startup check fails.
 */
package com.lantalia.mediaplayer.launcher;

enum LibraryStatus {PLUGIN_INSTALL, NOT_SUPPORT}
