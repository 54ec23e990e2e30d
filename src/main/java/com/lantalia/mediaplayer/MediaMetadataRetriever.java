package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Reads metadata, track information and frames of a media file through the
 * native software player library.
 */
public class MediaMetadataRetriever {
   /**
    * Duration of the media.
    */
    public static final int METADATA_KEY_DURATION = 1;
   /** Number of audio streams */
    public static final int METADATA_KEY_NUM_AUDIO_TRACKS = 2;
    /** Number of subtitle stream */
    public static final int METADATA_KEY_NUM_SUBTITLE_TRACKS = 3;
    /** Codec id */
    public static final int METADATA_KEY_NUM_CODECID = 4;
    /** Display width and height */
    public static final int METADATA_KEY_DISPLAY_WIDTH = 5;
    public static final int METADATA_KEY_DISPLAY_HEIGHT = 6;
    private static final int EMBEDDED_PICTURE_TYPE_ANY = 0xFFFF;
    private static boolean bLoadLibrary = false;

    /**
     * Native initialisation runs only after the library loads; a load failure leaves bLoadLibrary
     * false instead of throwing from class init.
     */
    private static native void native_init(int versionSDKInt);
    private native void native_setup();
    private native final void native_finalize();

    static {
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
     * Sets the data source to read from.
     *
     * @param dataSourcePath path of the source file
     */
    public native void setDataSource(String dataSourcePath);

    // Releases the native resources.
    public native void release();

    public static boolean checkLoadLibrary() {
    	return bLoadLibrary;
    }

    /**
     * Repeats the static load, so a failed load at class init can be retried later; success runs
     * native_init again.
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
     * Holds the native object handle filled by native_setup and used by the native methods.
     */
    private int mNativeContext;

    /**
     * Calls native code without checking bLoadLibrary, so constructing without a loaded library
     * fails with an UnsatisfiedLinkError.
     */
    public MediaMetadataRetriever()
    {
        native_setup();
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Native resources are freed during finalization even if release() was never called;
            // super.finalize() always runs.
            native_finalize();
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Returns the track information.
     */
    public native Vector getTrackInfo();

    /**
     * Get the metadata.
     *
     * @param key one of the METADATA_KEY_ constants
     * @return the requested metadata as a String
     */
    public native String extractMetadata(int key);

    /**
     * Get the picture at playback time.
     *
     * @param timeUs playback time
     * @return Get the bitmap
     */
    public Bitmap getFrameAtTime(long timeUs)
    {
    	return _getFrameAtTime(timeUs);
    }
    public Bitmap getFrameAtTime(long timeUs, int fixedWidth, int fixedHeight)
	{
		Bitmap bitmap = null;
		// From API 19 the native call returns raw pixels, which are copied into a bitmap of the
		// given size. The buffer must hold fixedWidth*fixedHeight*2 bytes for RGB_565, e.g.
		// 320x240 needs 153600. An empty buffer returns null.
		if (Build.VERSION.SDK_INT >= 19){ // Android 4.4 or above
			byte[] rgbaBuffer = _getFrameAtTimeForKK(timeUs);
			if(rgbaBuffer != null && rgbaBuffer.length >0){
				bitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.RGB_565);
				bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgbaBuffer));
			}
		}else{
			bitmap = getFrameAtTime(timeUs);
		}

		return bitmap;
	}

	private native byte[] _getFrameAtTimeForKK(long timeUs);
    private native Bitmap _getFrameAtTime(long timeUs);
}
