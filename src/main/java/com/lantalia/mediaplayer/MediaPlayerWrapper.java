/*
 * Adapts android.media.MediaPlayer to the app's FrameData interface. Playback and query calls go
 * straight to the platform player. Each setOn...Listener method stores the app listener and
 * registers this object with the platform player, so platform callbacks arrive here and are
 * forwarded without the platform player argument. A listener receives events only after its setter
 * has run. Requests the platform player has no counterpart for here, such as speed, audio track or
 * subtitle index, are accepted and ignored.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public final class MediaPlayerWrapper implements
        android.media.MediaPlayer.OnBufferingUpdateListener,
        android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnErrorListener,
        android.media.MediaPlayer.OnInfoListener,
        android.media.MediaPlayer.OnPreparedListener,
        android.media.MediaPlayer.OnSeekCompleteListener,
        android.media.MediaPlayer.OnVideoSizeChangedListener,
        FrameData {
    /**
     * Created once in the constructor and never replaced, so after release this wrapper cannot
     * play again.
     */
    private android.media.MediaPlayer mediaPlayer = null;

    /**
     * App listeners set by the setters below. A null field means the matching event is dropped.
     */
    PreparedListener preparedListener = null;
    CompletionListener completionListener = null;
    BufferingUpdateListener bufferingListener = null;
    SeekCompleteListener seekCompleteListener = null;
    VideoSizeListener videoSizeListener = null;
    ErrorListener errorListener = null;
    InfoListener infoListener = null;
    UnusedCallback unusedCallback = null;
    UnusedListener unusedListener = null;
    SubtitleListener subtitleListener = null;

    public MediaPlayerWrapper() {
        mediaPlayer = new android.media.MediaPlayer();
    }

    @Override
    public final int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public final int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public final int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public final int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public final boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public final void onBufferingUpdate(android.media.MediaPlayer mediaPlayer, int percent) {
        if (this.bufferingListener != null) {
            this.bufferingListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public final void onCompletion(android.media.MediaPlayer mediaPlayer) {
        if (this.completionListener != null) {
            this.completionListener.onCompletion();
        }
    }

    /**
     * Returning true marks the error as handled for the platform player, so it does not go on to
     * report completion. The listener's own return value is ignored.
     */
    @Override
    public final boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
        if (this.errorListener != null) {
            this.errorListener.onError(what, extra);
            return true;
        }
        return false;
    }

    /**
     * Only what is forwarded; extra is dropped. true is returned whenever a listener is set.
     */
    @Override
    public final boolean onInfo(android.media.MediaPlayer mediaPlayer, int what, int extra) {
        if (this.infoListener != null) {
            this.infoListener.onInfo(what);
            return true;
        }
        return false;
    }

    /**
     * Passes this wrapper as the FrameData, with a frame count of 0 and null metadata.
     */
    @Override
    public final void onPrepared(android.media.MediaPlayer mediaPlayer) {
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(this, 0, null);
        }
    }

    @Override
    public final void onSeekComplete(android.media.MediaPlayer mediaPlayer) {
        if (this.seekCompleteListener != null) {
            SeekCompleteListener seekcompleteListener1 = this.seekCompleteListener;
        }
        if (this.subtitleListener != null) {
            this.subtitleListener.onSeekComplete();
        }
    }

    /**
     * Width and height are not passed on. The listener gets this wrapper, whose getVideoWidth and
     * getVideoHeight read the platform player.
     */
    @Override
    public final void onVideoSizeChanged(android.media.MediaPlayer mediaPlayer, int width, int height) {
        if (this.videoSizeListener != null) {
            this.videoSizeListener.onVideoSizeChanged(this);
        }
    }

    @Override
    public final void pause() {
        mediaPlayer.pause();
    }

    /**
     * Returns at once. onPrepared reaches the prepared listener only if setOnPreparedListener ran
     * earlier.
     */
    @Override
    public final void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public final void release() {
        mediaPlayer.release();
    }

    /**
     * Returns the platform player to its idle state, so setDataSource and prepareAsync must run
     * again before start.
     */
    @Override
    public final void reset() {
        mediaPlayer.reset();
    }

    @Override
    public final void seekTo(int milliseconds) {
        mediaPlayer.seekTo(milliseconds);
    }

    /**
     * Accepted and ignored; this wrapper keeps no latency setting.
     */
    @Override
    public final void setAudioLatency(float ms) {
    }

    @Override
    public final void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public final void setAudioTrack(int track) {
    }

    /**
     * If the URI string contains '#', it is passed as a plain string. Otherwise the context and
     * URI overload is used, and the options map is never read. Any exception is reported as
     * MEDIA_ERROR_UNKNOWN with extra 0 instead of being thrown, so setOnErrorListener must run
     * first for a failure to be seen.
     */
    @Override
    public final void setDataSource(Context context, Uri uri, Map options) {
        try {
            String uriString = uri.toString();
            if (uriString != null && uriString.contains("#")) {
                mediaPlayer.setDataSource(uriString);
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
        } catch (Exception e) {
            if (this.errorListener != null) {
                this.errorListener.onError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Stream data sources are ignored by this wrapper.
     */
    @Override
    public final void setDataSource(StreamDataSource streamDataSource) {
    }

    @Override
    public final void setDisplay(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }

    /**
     * Passing null clears the stored listener but keeps this object registered, so events still
     * arrive here and are dropped by the null check.
     */
    @Override
    public final void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        this.bufferingListener = listener;
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public final void setOnCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public final void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public final void setOnInfoListener(InfoListener listener) {
        this.infoListener = listener;
        mediaPlayer.setOnInfoListener(this);
    }

    @Override
    public final void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Only stored; nothing is registered with the platform player for subtitles.
     */
    @Override
    public final void setOnSubtitleUpdateListener(SubtitleListener listener) {
        this.subtitleListener = listener;
    }

    /**
     * The listener is discarded, so aspect ratio changes are never reported.
     */
    @Override
    public final void setOnVideoAspectRatioChangedListener(VideoAspectRatioListener listener) {
    }

    @Override
    public final void setOnVideoSizeChangedListener(VideoSizeListener listener) {
        this.videoSizeListener = listener;
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public final void setScreenOnWhilePlaying(boolean isScreenOn) {
        mediaPlayer.setScreenOnWhilePlaying(isScreenOn);
    }

    /**
     * This and the following setters, from subtitle index to volume booster, are accepted and
     * ignored here.
     */
    @Override
    public final void setSpeed(int segmentIndex) {
    }

    @Override
    public final void setSubtitleIndex(int index) {
    }

    @Override
    public final void setUseModifyExtractor() {
    }

    @Override
    public final void setUseMonoSound(boolean stereoToMono) {
    }

    @Override
    public final void setVolumeBooster(float gain) {
    }

    @Override
    public final void start() {
        mediaPlayer.start();
    }

    @Override
    public final void stop() {
        mediaPlayer.stop();
    }
}
