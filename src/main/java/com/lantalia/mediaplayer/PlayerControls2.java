package com.lantalia.mediaplayer;

/**
 * What the controller calls on the video view. Several names do not say what the body does; the
 * comment on each gives its job.
 */
public interface PlayerControls2 {
    /** Screen-size (aspect) mode 0..5. */
    void setAudioTrack(int mode);

    /** Seeks to the position in ms. */
    void setSubtitleSize(int msec);

    /** Current position in ms. */
    int getDuration();

    /** Duration in ms. */
    int getCurrentPosition();

    boolean isPlaying();

    int getBufferPercent2();

    /** Whether the engine can pause. */
    boolean isLocked();

    void syncSubtitle();

    void showAudioTrackMenu();

    void selectSubtitle();

    void openPopupPlayer();

    void subtitlePosition();

    /** Pauses. */
    void nextTrack();

    /** Starts playback. */
    void hideMenu();

    /** Sets the engine speed in percent. */
    void seekTo(int speed);
}
