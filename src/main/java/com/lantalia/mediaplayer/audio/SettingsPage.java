package com.lantalia.mediaplayer.audio;

/**
 * Defines the views that will be shown
 * 
 */
public enum SettingsPage {
    /**
     * Each constant picks a page class and a title in SettingsDialog.show.
     */
    DISPLAY,
    SUBTITLE,
    SUBTITLE_TEXT,
    GESTURE,
    SEEK,
    AUDIO
}
