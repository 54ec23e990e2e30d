package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * The SOFTWARE decoder: plays a file or a stream source through the native software player
 * library, drawn by GLVideoView's renderer. Events come from the native side on the event thread
 * (waitEvent0) and reach the listeners through PlayerEventHandler2 on the looper that created
 * the player.
 */
public class SoftwarePlayer implements FrameData {
    static final String TAG = "SoftwarePlayer";
    /**
     * Result of the last load attempt. While it is false, native calls such as native_setup cannot
     * be linked.
     */
    private static boolean bLoadLibrary = false;

    private static native void native_init(int versionSDKInt);
    private native void native_setup();
    private native final void native_finalize();

    static {
        try
        {
        	// native_init is itself native, so it runs only once the software library has loaded.
        	bLoadLibrary = DiceLoadLibrary.softwareLoadLibrary();
        	if(bLoadLibrary)
        		native_init(Build.VERSION.SDK_INT);
		} catch (Exception e) {
			e.printStackTrace();
			bLoadLibrary = false;
		}
    }

    /**
     * Reloads and sets the same flag, so a failed retry leaves it false.
     */
    public static void reLoadLibrary() {
    	try
        {
        	bLoadLibrary = DiceLoadLibrary.softwareLoadLibrary();
        	if(bLoadLibrary)
        		native_init(Build.VERSION.SDK_INT);
		} catch (Exception e) {
			e.printStackTrace();
			bLoadLibrary = false;
		}
    }

    /**
     * Holds the native player handle; 0 once released, and PlayerEventHandler2 then drops events.
     */
    int mNativeContext;

    private PlayerEventHandler2 mEventHandler;
    private CustomFileHandler2 mCustomFileHandler;
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;

    /**
     * Package-private so other classes in this package can reach the holder.
     */
    SurfaceHolder mSurfaceHolder;
    StreamDataSource mCustomFile;
    /**
     * Package-private so the event handlers can read them. Each setter replaces one.
     */
    PreparedListener mOnPreparedListener;
    CompletionListener mOnCompletionListener;
    BufferingUpdateListener mOnBufferingUpdateListener;
    SeekCompleteListener mOnSeekCompleteListener;
    SubtitleListener mOnSubtitleUpdateListener;
    VideoSizeListener mOnVideoSizeChangedListener;
    VideoAspectRatioListener mOnVideoAspectRatioChangedListener;
    ErrorListener mOnErrorListener;
    InfoListener mOnInfoListener;

    public SoftwarePlayer()
    {
        // Listeners run on the creating thread's looper, or on the main looper when that thread
        // has none.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        // Set before native_setup and the event thread, so ordinary events always find a handler.
        mEventHandler = new PlayerEventHandler2(this, this, looper);
        native_setup();
        // Started last, once the handler and the native player both exist.
        new EventLoopThread(this).start();
    }

    @Override
    protected void finalize() throws Throwable
    {
        // super.finalize runs even when native_finalize throws.
        try
        {
            native_finalize();
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Blocks for the next engine event and posts it; false once the player is released, which
     * ends EventLoopThread.
     */
    native boolean waitEvent0();

    /** GL hooks of VideoRenderer: the surface size, and one frame to draw. */
    native void surfaceChanged(int width, int height);
    native void draw();

    /**
     * Called by the native side: read and seek requests of a stream source go to
     * CustomFileHandler2, every other event to PlayerEventHandler2.
     */
    private void postEventFromNative(int what, int arg1, int arg2, Object obj) {
        // mCustomFileHandler is null until setDataSource(StreamDataSource), so read or seek
        // requests before then are dropped.
        Handler handler = (what == 120201 || what == 120202) ? mCustomFileHandler : mEventHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        }
    }

    /** Answers a 120201 read request: len bytes of buf, or -1 on failure. */
    native void customReadCompete(byte[] buf, int len);

    /** Answers a 120202 seek request with the position reached, or -1 on failure. */
    native void customSeekCompete(long pos);

    /**
     * start sets this flag, and pause, stop, reset and release clear it. The screen stays on only
     * while both flags are true.
     */
    void stayAwake(boolean awake) {
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        // With no holder, only the flags change. setDisplay applies them later.
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    private native void _setDataSource(String path);
    private native void _setCustomSource(long totalLength);
    private native void _start();
    private native void _pause();
    private native void _stop();
    private native void _reset();
    private native void _release();

    @Override
    public native int getCurrentPosition();

    @Override
    public native int getDuration();

    @Override
    public native int getVideoHeight();

    @Override
    public native int getVideoWidth();

    @Override
    public native boolean isPlaying();

    @Override
    public void pause() {
        stayAwake(false);
        _pause();
    }

    /**
     * Returns at once; PREPARED (or ERROR when the source cannot be opened) follows from the
     * event thread.
     */
    @Override
    public native void prepareAsync();

    @Override
    public void release() {
        stayAwake(false);
        _release();
    }

    @Override
    public void reset() {
        stayAwake(false);
        _reset();
        // Events still queued for the old source are removed, so listeners hear nothing of it
        // after reset.
        mEventHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public native void seekTo(int milliseconds);

    @Override
    public native void setAudioLatency(float ms);

    @Override
    public native void setAudioStreamType(int streamType);

    @Override
    public native void setAudioTrack(int track);

    @Override
    public void setDataSource(Context context, Uri uri, Map options) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            _setDataSource(uri.getPath());
        } else {
            _setDataSource(uri.toString());
        }
    }

    @Override
    public void setDataSource(StreamDataSource streamDataSource) {
        mCustomFile = streamDataSource;
        // Requests run on the event handler's looper, the thread the listeners use.
        mCustomFileHandler = new CustomFileHandler2(this, mEventHandler.getLooper());
        // Source and handler are set first, so the first native read or seek request finds both.
        _setCustomSource(streamDataSource.getTotalLength());
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        updateSurfaceScreenOn();
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(InfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnSubtitleUpdateListener(SubtitleListener listener) {
        mOnSubtitleUpdateListener = listener;
    }

    @Override
    public void setOnVideoAspectRatioChangedListener(VideoAspectRatioListener listener) {
        mOnVideoAspectRatioChangedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean isScreenOn) {
        mScreenOnWhilePlaying = isScreenOn;
        updateSurfaceScreenOn();
    }

    /** Playback speed in percent of normal. */
    @Override
    public native void setSpeed(int percent);

    /** Which embedded subtitle stream (counted among the subtitle streams) is sent as event 110919. */
    @Override
    public native void setSubtitleIndex(int index);

    @Override
    public native void setUseModifyExtractor();

    @Override
    public native void setUseMonoSound(boolean stereoToMono);

    @Override
    public native void setVolumeBooster(float gain);

    @Override
    public void start() {
        stayAwake(true);
        _start();
    }

    @Override
    public void stop() {
        stayAwake(false);
        _stop();
    }
}
