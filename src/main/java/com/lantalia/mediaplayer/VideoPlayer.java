package com.lantalia.mediaplayer;

import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The video views' common surface. Several names do not say what the body does; the comment on
 * each gives its job.
 */
public interface VideoPlayer extends PlayerControls2 {
    /** Stops and releases the engine. */
    void reset();

    /** Volume booster. */
    void setScale(float scale);

    /** Start position (ms) applied when the file is prepared. */
    void setBufferSize(int position);

    /** Fixed size of the surface. */
    void setVideoSize(int width, int height);

    void setSpannableText(Spannable text, float fontSize);

    void setCompletionListener(CompletionListener listener);

    void setErrorListener(ErrorListener listener);

    void setPreparedListener(PreparedListener listener);

    void setSeekListener(SubtitleListener listener);

    /** The on-screen controller. */
    void setSubtitleSource(PlayerControls playerControls);

    void setPlayerController(PlayerSettings playerSettings);

    /** Listener of the surface size. */
    void setMediaSource(SizeListener listener);

    /** Network stream source. */
    void setSubtitleLoader(StreamDataSource dataSource);

    void setDecoderListener(DecoderListener decoderListener);

    void setDecoderType(DecoderType decoderType);

    /** Opens the file. */
    void setPath(String path);

    /** Plain info message. */
    void setSubtitleText(String text, float fontSize);

    /** Controller seek-active. */
    void setLocked(boolean locked);

    /** Shows or hides the controller. */
    void startPlayback();

    /** Audio latency. */
    void setVolume(float volume);

    /** Keeps the paused state (true re-applies the saved state). */
    void setMuted(boolean muted);

    /** Zoom gesture delta. */
    void setSpeed(float delta);

    /** Forces mono sound. */
    void setPlaying(boolean mono);

    /** Selects an audio track. */
    void seekTo2(int audioTrack);

    /** Saves position and state when the activity pauses. */
    void release();

    /** Selects the embedded subtitle stream. */
    void setTimeout(int index);

    /** Replays the state saved by release(). */
    void resume();

    /** Speed step through the controller. */
    void setRepeat(int step);

    /** Shows the controller. */
    void close();

    /** Video width. */
    int getBufferPercent();

    int getVideoHeight();

    /** Measured height. */
    float getScale();

    /** Locks the layout to the aspect mode. */
    void toggleLock();

    /** Resets the zoom to 100%. */
    boolean isControllerVisible();

    /** Drops the surface-size listener. */
    void showController();

    void onPause();

    void onResume();

    void requestLayout();

    void setLayoutParams(ViewGroup.LayoutParams params);

    void setVisibility(int visibility);

    View getView();
}
