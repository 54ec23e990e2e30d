package com.lantalia.mediaplayer;

import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The video views' common surface.
 */
public interface VideoPlayer extends PlayerControls2 {
    /** Stops and releases the engine. */
    void reset();

    /** Volume booster. */
    void setVolumeBooster(float boost);

    /** Start position (ms) applied when the file is prepared. */
    void setStartPosition(int position);

    /** Fixed size of the surface. */
    void setVideoSize(int width, int height);

    void setSpannableText(Spannable text, float fontSize);

    /**
     * Besides normal end, completion also fires on closing the error dialog and on the next/prev
     * buttons.
     */
    void setCompletionListener(CompletionListener listener);

    void setErrorListener(ErrorListener listener);

    void setPreparedListener(PreparedListener listener);

    void setSubtitleListener(SubtitleListener listener);

    /** The on-screen controller. */
    void setPlayerControls(PlayerControls playerControls);

    void setPlayerSettings(PlayerSettings playerSettings);

    /** Listener of the surface size. */
    void setSizeListener(SizeListener listener);

    /** Network stream source. */
    void setDataSource(StreamDataSource dataSource);

    /**
     * Receives the fallback decoder choice after playback errors.
     */
    void setDecoderListener(DecoderListener decoderListener);

    void setDecoderType(DecoderType decoderType);

    /** Opens the file. */
    void setPath(String path);

    /** Plain info message. */
    void showMessage(String text, float fontSize);

    /** Controller seek-active. */
    void setSeekActive(boolean seekActive);

    /** Shows or hides the controller. */
    void toggleController();

    /** Audio latency. */
    void setAudioLatency(float latency);

    /** True re-applies the saved state and keeps suspend() from pausing. */
    void setAutoResume(boolean autoResume);

    /** Zoom gesture delta. */
    void zoomBy(float delta);

    /** Forces mono sound. */
    void setMonoSound(boolean mono);

    /** Selects an audio track. */
    void setAudioTrack(int audioTrack);

    /** Saves position and state when the activity pauses. */
    void suspend();

    /** Selects the embedded subtitle stream. */
    void setSubtitleIndex(int index);

    /** Replays the state saved by suspend(). */
    void resume();

    /** Speed step through the controller. */
    void setSpeedStep(int step);

    /** Shows the controller. */
    void showController();

    /** Video width. */
    int getVideoWidth();

    int getVideoHeight();

    /** Measured height. */
    float getViewHeight();

    /** Locks the layout to the aspect mode. */
    void lockLayout();

    /** Resets the zoom to 100%. */
    boolean resetZoom();

    /** Drops the surface-size listener. */
    void clearSizeListener();

    void onPause();

    void onResume();

    /**
     * The methods below mirror android.view.View, so callers can handle the player like a view.
     */
    void requestLayout();

    void setLayoutParams(ViewGroup.LayoutParams params);

    void setVisibility(int visibility);

    View getView();
}
