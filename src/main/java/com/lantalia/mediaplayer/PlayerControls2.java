package com.lantalia.mediaplayer;

public interface PlayerControls2 {
    void seekToPosition(int msec);
    void start();
    void setAudioTrack(int trackIndex);
    void pause();
    void setSubtitleSize(int fontSize);
    int getDuration();
    int getCurrentPosition();
    boolean isPlaying();
    int getBufferPercentage();
    boolean isLocked();
    void syncSubtitle();
    void showAudioTrackMenu();
    void selectSubtitle();
    void openPopupPlayer();
    void subtitlePosition();
}
