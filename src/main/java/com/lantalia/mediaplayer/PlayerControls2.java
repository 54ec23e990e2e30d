package com.lantalia.mediaplayer;

/**
 * What the controller calls on the video view.
 */
public interface PlayerControls2 {
    /** Screen-size (aspect) mode 0..5. */
    void setScreenSize(int mode);

    /** Seeks to the position in ms. */
    void seekTo(int msec);

    /** Current position in ms. */
    int getCurrentPosition();

    /** Duration in ms. */
    int getDuration();

    boolean isPlaying();

    int getBufferPercentage();

    /** Whether the engine can pause. */
    boolean canPause();

    void syncSubtitle();

    /**
     * Called directly from the controller's audio-track button.
     */
    void showAudioTrackMenu();

    /**
     * Called from the subtitle popup, which the controller hides right after.
     */
    void selectSubtitle();

    void openPopupPlayer();

    void subtitlePosition();

    /** Pauses. */
    void pause();

    /** Starts playback. */
    void start();

    /** Sets the engine speed in percent. */
    void setSpeed(int speed);
}
