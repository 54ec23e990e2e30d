package com.lantalia.mediaplayer;

import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

public interface VideoPlayer {
    void stop();

    void setSpeed(float speed);

    void setRepeat(int mode);

    void setDisplaySize(int width, int height);

    void setInfoText(Spannable text, float fontSize);

    void setOnCompletionListener(CompletionListener listener);

    void setOnErrorListener(ErrorListener listener);

    void setOnPreparedListener(PreparedListener listener);

    void setSubtitleListener(SubtitleListener listener);

    void setPlayerControls(PlayerControls playerControls);

    void setPlayerController(PlayerSettings playerSettings);

    void setSubtitleSource(SubtitleSource subtitleSource);

    void setDataSource(StreamDataSource dataSource);

    void setDecoderListener(DecoderListener decoderListener);

    void setDecoderType(DecoderType decoderType);

    void setVideoPath(String path);

    void setInfoText(String text, float fontSize);

    void setLooping(boolean looping);

    void release();

    void setVolume(float volume);

    void seekToPosition(int msec);

    void setSubtitleVisible(boolean visible);

    void start();

    void setBrightness(float brightness);

    void setAudioTrack(int trackIndex);

    void setFullScreen(boolean fullScreen);

    void pause();

    void setSubtitleTrack(int trackIndex);

    void resume();

    void setScreenMode(int mode);

    void reset();

    void setSubtitleSize(int fontSize);

    int getDuration();

    void setSubtitlePosition(int position);

    int getCurrentPosition();

    boolean isPlaying();

    void showController();

    void onPause();

    void onResume();

    void toggleLock();

    int getVideoWidth();

    void requestLayout();

    int getVideoHeight();

    void setLayoutParams(ViewGroup.LayoutParams params);

    void setVisibility(int visibility);

    boolean isControllerVisible();

    void hideMenu();

    float getSpeed();

    View getView();
}
