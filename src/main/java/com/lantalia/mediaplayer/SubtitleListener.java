package com.lantalia.mediaplayer;

/**
 * Player events for the subtitles: a seek (in whole seconds) and its completion, embedded
 * subtitle data, a configuration change that may change the screen size, and the requests to
 * show the audio track and the subtitle select dialogs.
 */
public interface SubtitleListener {
    void onSeekComplete();

    void onSeek(int seconds);

    void onSubtitleData(byte[] data);

    void onScreenSizeChanged();

    void onShowAudioTrackDialog();

    void onShowSelectSubtitleDialog();
}
