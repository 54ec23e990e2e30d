/*
 * Lets the screens drive any player through one type: they set listeners and a data source, then
 * call prepareAsync, whose result comes back through the prepared or error listener. In
 * MediaPlayer and SoftwarePlayer, prepareAsync returns at once and events reach the listeners
 * later on the looper that created the player.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * The common surface of the players: MediaPlayer (DEFAULT), MediaPlayerWrapper (STOCK) and
 * SoftwarePlayer (SOFTWARE).
 */
public interface FrameData {
    int getCurrentPosition();
    int getDuration();
    int getVideoHeight();
    int getVideoWidth();
    boolean isPlaying();
    void pause();
    void prepareAsync();
    void release();
    /**
     * In both native players, reset also drops event messages that are still queued.
     */
    void reset();
    void seekTo(int milliseconds);
    void setAudioLatency(float ms);
    void setAudioStreamType(int streamType);
    void setAudioTrack(int track);
    void setDataSource(Context context, Uri uri, Map options) throws IOException;
    /**
     * The player pulls bytes from this source through read and seek events 120201 and 120202.
     */
    void setDataSource(StreamDataSource streamDataSource);
    void setDisplay(SurfaceHolder surfaceHolder);
    void setOnBufferingUpdateListener(BufferingUpdateListener listener);
    void setOnCompletionListener(CompletionListener listener);
    void setOnErrorListener(ErrorListener listener);
    void setOnInfoListener(InfoListener listener);
    void setOnPreparedListener(PreparedListener listener);
    void setOnSubtitleUpdateListener(SubtitleListener listener);
    void setOnVideoAspectRatioChangedListener(VideoAspectRatioListener listener);
    void setOnVideoSizeChangedListener(VideoSizeListener listener);
    void setScreenOnWhilePlaying(boolean isScreenOn);
    /**
     * Percent of normal speed, so 150 plays one and a half times as fast.
     */
    void setSpeed(int percent);
    void setSubtitleIndex(int index);
    void setUseModifyExtractor();
    void setUseMonoSound(boolean stereoToMono);
    void setVolumeBooster(float gain);
    void start();
    void stop();
}
