package com.lantalia.mediaplayer;

import android.os.Build;

/**
 * Native VobSub subtitle reader. The library is loaded once per process; if loading fails,
 * checkLoadLibrary returns false and native calls must not be used.
 */
public class VobSubtitle {
	static private boolean bLoadLibrary = false;
	static {
		try {
			bLoadLibrary = DiceLoadLibrary.softwareLoadLibrary();
			// native_init runs only after a successful load and receives the SDK level.
			if (bLoadLibrary)
				native_init(Build.VERSION.SDK_INT);
		} catch (Exception e) {
			e.printStackTrace();
			bLoadLibrary = false;
		}
	}

	public VobSubtitle() {
		native_setup();
	}
		
	 public static boolean checkLoadLibrary() {
		return bLoadLibrary;
	}

	/**
	 * open vobsub file to extract vob subtitle from mpeg stream
	 */
	public native int setDataSource(String path);
	
	/**
	 * release the vobsub object
	 */
	public native void release();
	
	/**
	 * get number of tracks
	 * @return number of tracks
	 */
	public native int getTrackCount();
	
	/**
	 * select the track
	 * @param index, track Index
	 */
	public native void setTrackIndex(int index);
	
	public native String getTrackID(int index);
	
	/**
	 * get language name of track
	 * @param index, track index
	 * @return language name
	 */
	public String getLanguage(int index) {
		// Falls back to "UnKnown" when the track ID has no language mapping or the lookup throws.
		String result = "UnKnown";
		String trackID = getTrackID(index);
		try {
			result = LanguageCodes.getLanguageName(trackID);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * set the position to extract subtitle from
	 * @param msec, position to extract subtitle from mpeg stream
	 */
	public native void seek(int msec);
	
	/**
	 * set the color of subtitle text
	 * @param colorIndex, index of color
	 */
	public native void setTextColor(int colorIndex);
	
	/**
	 * get VobSubtitle frame at the position set by seek(int msec)
	 */
	public native VobSubtitleFrame getFrame();

    /**
     * Holds the native object handle set up by native_setup and freed by native_finalize.
     */
    private int mNativeContext;
    private native void native_setup();
	private native final void native_finalize();
	private static native void native_init(final int sdkVersion);

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		// The native object is freed even if super.finalize throws.
		try {
			native_finalize();
		} finally {
			super.finalize();
		}
	}
}
