/*
 * Static helpers for an Android media player: parsing and formatting durations, sorting file paths
 * into media, subtitle and font kinds by extension, checking platform version, device model and
 * network state, and opening SMB files. Several methods share the "DICE_SETTINGS" preferences:
 * saveSmbCredentials writes the id and password that createSmbConnection later reads, and
 * getFileExtensionType reads a decoder value per extension, calling saveFileExtensionDefaults to
 * fill them in when an entry is missing. Extension lists come from string-array resources, so
 * results follow those arrays. isTablet keeps its answer in a static field shared across calls.
 */
package com.lantalia.mediaplayer.util;

import jcifs.smb.SmbFile;
import jcifs.smb.NtlmPasswordAuthentication;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import com.lantalia.mediaplayer.DecoderType;
import com.lantalia.mediaplayer.DiceLoadLibrary;
import com.ygjh.ytuhbj.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;

public class MediaUtils {
	private static final String LOG_TAG = MediaUtils.class.getSimpleName();
	
	/**
	 * Tri-state cache for isTablet: -1 means not yet known, 1 tablet, 0 not a tablet. If reading
	 * the build property throws, it stays -1 and the read is retried on the next call.
	 */
	static int cachedTabletState = -1;

	/**
	 * Parses "H:M:S" into seconds, e.g. "01:02:03" gives 3600 + 120 + 3 = 3723. Fields after the
	 * third are ignored. Null, empty or "??:??:??" input, fewer than three fields, or a
	 * non-numeric field all give the fallback of 600 seconds.
	 */
	public static long parseTimeToSeconds(String timeStr) {
		long time = 0;
		if (timeStr == null || timeStr.length() <= 0
				|| timeStr.equals("??:??:??")) {
			time = 10 * 60;
		} else {
			String[] strVals = timeStr.split(":");

			try {
				time += Long.parseLong(strVals[0]) * 60 * 60;
				time += Long.parseLong(strVals[1]) * 60;
				time += Long.parseLong(strVals[2]);
			} catch (Exception e) {
				// Replaces any partial sum already added from earlier fields, so a bad minutes
				// field still yields 600 rather than the hours alone.
				time = 10 * 60;
			}
		}

		return time;
	}

	/**
	 * Looks up a video in the external MediaStore whose DATA column matches path and returns its
	 * content URI, or null if no row matches. The path is bound as a LIKE pattern, so % and _ in
	 * it act as wildcards.
	 */
	public static Uri findVideoUriByPath(String path, ContentResolver cr) {
		Uri baseUri = MediaStore.Video.Media.getContentUri("external");
		String[] projection = { MediaStore.Video.Media._ID };
		String selection = MediaStore.Video.Media.DATA + " LIKE ?";
		String[] selectionArgs = new String[] { path };
		Cursor c = cr
				.query(baseUri, projection, selection, selectionArgs, null);
		c.moveToFirst();

		int columnIndex = c.getColumnIndex(projection[0]);
		Uri ret = null;

		if (c.getCount() > 0) {
			long id = c.getLong(columnIndex);
			// Only the first row is used; the id is appended to the base URI to form the item URI.
			ret = Uri.parse(baseUri.toString() + "/" + id);
		}

		c.close();
		return ret;
	}

	/**
	 * Takes seconds, not milliseconds, and always pads each field to two digits, e.g. 3725 gives 1
	 * h, 62 - 60 = 2 min, 5 s, so "01:02:05". Hours of 100 or more print all their digits; zero or
	 * negative input gives "00:00:00".
	 */
	public static String formatDuration(long nDuration) {
		if (nDuration <= 0)
			return "00:00:00";

		long nTotalHour = nDuration / 60 / 60;
		long nTotalMin = nDuration / 60 - nTotalHour * 60;
		long nTotalSec = nDuration % 60;

		String szDuration = (nTotalHour < 10 ? "0" + nTotalHour : ""
				+ nTotalHour)
				+ ":"
				+ (nTotalMin < 10 ? "0" + nTotalMin : "" + nTotalMin)
				+ ":"
				+ (nTotalSec < 10 ? "0" + nTotalSec : "" + nTotalSec);
		return szDuration;
	}

	public static String formatSignedDuration(long duration) {
		// check for negative
		boolean negative = false;
		// Zero also takes this branch, so 0 becomes "-" plus the unknown marker from
		// formatDurationOrUnknown, giving "-??:??:??".
		if (duration <= 0) {
			negative = true;
			duration = -1 * duration;
		}

		// compute values
		String durationString = formatDurationOrUnknown(duration);

		if (negative) {
			durationString = "-" + durationString;
		}

		return durationString;
	}

	/**
	 * Takes milliseconds. The hour field is dropped when zero and minutes are padded to two
	 * digits, e.g. 3,725,000 ms gives 3725 s, so "1:02:05", while 65,000 ms gives "01:05". Zero or
	 * negative input gives "??:??:??".
	 */
	public static String formatDurationOrUnknown(long duration) {
		if (duration <= 0) {
			return "??:??:??";
		}

		long nSeconds = duration / 1000;
		long nHour = nSeconds / 60 / 60;
		long nMin = (nSeconds / 60) - (nHour * 60);
		long nSec = nSeconds % 60;

		String szDuration = (nHour > 0 ? "" + nHour + ":" : "")
				+ (nMin < 10 ? "0" + nMin + ":" : "" + nMin + ":")
				+ (nSec < 10 ? "0" + nSec : "" + nSec);
		return szDuration;
	}

	/**
	 * Returns the resource string; if the lookup throws, returns defaultValue, or "" when that is
	 * null.
	 */
	public static String getStringOrDefault(Context context, int resId, String defaultValue) {
		try {
			return context.getString(resId);
		} catch (Exception e) {
			if (defaultValue == null) {
				return "";
			}
		}
		
		return defaultValue;
	}
	
	/**
	 * Only when the "force_english" preference is true does it switch both the process-wide
	 * default locale and the given resources' configuration to strLang. Returns the applied
	 * locale, or null when not forced or when any step throws.
	 */
	public static Locale applyForcedLocale(Context context, Resources resources, String strLang) {
		SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
				Context.MODE_PRIVATE);
		try {
			boolean useEng = prefs.getBoolean("force_english", false);

			if (useEng) {
				Configuration config = resources.getConfiguration();
				Locale locale = new Locale(strLang);
				Locale.setDefault(locale);
				config.locale = locale;
				resources.updateConfiguration(config, resources.getDisplayMetrics());
				
				return locale;
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * Stores the SMB account under the same keys createSmbConnection reads; commit writes
	 * synchronously before returning.
	 */
	public static void saveSmbCredentials(Context context, String id, String passwd) {
		SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("smb_currentID", id);
		editor.putString("smb_currentPasswd", passwd);
		editor.commit();
	}
	
	public static boolean isFroyo() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO;
	}

	public static boolean isSdkAtLeast(int sdk) {
		return Build.VERSION.SDK_INT >= sdk;
	}

	/**
	 * Below API 14, and for the listed models, the answer is false without asking the system;
	 * otherwise ViewConfiguration decides.
	 */
	public static boolean hasPermanentMenuKey(Context context) {
		boolean ret = false;

		// these models are never reported as having a menu key
		if (!MediaUtils.isSdkAtLeast(14)
				|| android.os.Build.MODEL.toLowerCase().equals("km-e100")
				|| android.os.Build.MODEL.toLowerCase().startsWith("im-a830")
				|| android.os.Build.MODEL.toLowerCase().startsWith("im-a850")
				|| android.os.Build.MODEL.toLowerCase().startsWith("im-a860")) {
			ret = false;

		} else {
			ViewConfiguration config = ViewConfiguration.get(context);
			if (config != null) {
				ret = config.hasPermanentMenuKey();
			}
		}

		return ret;
	}

	/**
	 * The path is lower-cased and compared against "." plus each resource entry, so entries must
	 * be lowercase and carry no dot. Any exception, such as a null path, yields false.
	 */
	public static boolean isAudioFile(Context context, String path) {
		try {
			String extension = path.toLowerCase();

			Resources resources = context.getResources();
			String[] extensions = resources.getStringArray(R.array.file_extension_audio_value);

			for (int i = 0; i < extensions.length; i++) {
				if (extension.endsWith("." + extensions[i])) {
					return true;
				}
			}
		} catch (Exception ex) {

		}

		return false;
	}

	/**
	 * The video extension list is checked first; the audio list is consulted only when
	 * bContainsAudioExt is true.
	 */
	public static boolean isMediaFile(Context context, String path, boolean bContainsAudioExt) {
		boolean bResult = false;

		if (isKnownExtension(context, path)) {
			bResult = true;
		} else if (bContainsAudioExt && isAudioFile(context, path)) {
			bResult = true;
		}

		return bResult;
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Resolves only the parent directory canonically, so links in parent directories are ignored
	 * and just the last name is tested: the file is a link when its canonical path differs from
	 * its absolute path. With no parent the file is compared as given.
	 */
	public static boolean isSymbolicLink(File file) throws IOException {
		if (file == null) {
			throw new NullPointerException("File must not be null");
		}

		File fileInCanonicalDir = null;
		if (file.getParent() == null) {
			fileInCanonicalDir = file;
		} else {
			File canonicalDir = file.getParentFile().getCanonicalFile();
			fileInCanonicalDir = new File(canonicalDir, file.getName());
		}

		return !fileInCanonicalDir.getCanonicalFile().equals(
				fileInCanonicalDir.getAbsoluteFile());
	}
	
	/**
	 * Matches the lowercased path against each resource entry as a bare suffix (no dot added
	 * here), and the first matching entry wins. A stored value of -1 means the key was never
	 * written, so defaults are saved and the value re-read with 0 as fallback. No match gives
	 * fromValue(0), an exception gives DEFAULT, and null or empty input gives UNKNOWN.
	 */
	public static DecoderType getFileExtensionType(Context context, String strFilePath) {
		int nResult;
		if (strFilePath != null && strFilePath.length() > 0) {
			try {
				String extension = strFilePath.toLowerCase();
				SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
						Context.MODE_PRIVATE);

				Resources resources = context.getResources();
				String[] extensions = resources.getStringArray(R.array.file_extension_value);

				for (int i = 0; i < extensions.length; i++) {
					if (extension.endsWith(extensions[i])) {
						nResult = prefs.getInt("FileExtension_" + extensions[i], -1);

						if (nResult == -1) {
							MediaUtils.saveFileExtensionDefaults(context);
							nResult = prefs.getInt("FileExtension_" + extensions[i], 0);
						}
						
						return DecoderType.fromValue(nResult);
					}
				}

				return DecoderType.fromValue(0);
			} catch (Exception e) {
				return DecoderType.DEFAULT;
			}
		} else {
			return DecoderType.UNKNOWN;
		}
	}

	/**
	 * Writes a decoder value for every extension in the resource list, overwriting any value
	 * already stored under those keys. Errors are swallowed, leaving the preferences unchanged.
	 */
	public static void saveFileExtensionDefaults(Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			Resources resources = context.getResources();
			String[] extensions = resources.getStringArray(R.array.file_extension_value);

			int nExtensionType = 0;
			for (int i = 0; i < extensions.length; i++) {
				nExtensionType = 0;
				// Each extension is prefixed with a dot so the isXxx suffix checks can match it;
				// the first matching check decides the value.
				if (MediaUtils.isMp4("." + extensions[i])) //MP4
					nExtensionType = 0;
				else if (MediaUtils.is3gp("." + extensions[i])) //3gp
					nExtensionType = 1;
				else if (MediaUtils.isRealMedia("." + extensions[i])) //rmvb, rm
					nExtensionType = 2;
				else if (MediaUtils.isWmv("." + extensions[i])) {
					// The value for wmv depends on the platform version: Jelly Bean and later get
					// 0, earlier versions 1.
					if (MediaUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
						nExtensionType = 0;
					else
						nExtensionType = 1;
				}
				else if (MediaUtils.isAsf("." + extensions[i])) //asf
					nExtensionType = 2;
				else
					nExtensionType = 0;

				editor.putInt("FileExtension_" + extensions[i], nExtensionType);
			}

			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Same lowercase, dot-prefixed suffix test as isAudioFile, against the general file extension
	 * list.
	 */
	private static boolean isKnownExtension(Context context, String path) {
		try {
			String extension = path.toLowerCase();

			Resources resources = context.getResources();
			String[] extensions = resources.getStringArray(R.array.file_extension_value);

			for (int i = 0; i < extensions.length; i++) {
				if (extension.endsWith("." + extensions[i])) {
					return true;
				}
			}
		} catch (Exception ex) {

		}

		return false;
	}

	public static boolean isLandscape(Context context) {
		try {
			int orientation = context.getResources().getConfiguration().orientation;
			
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) { return true; }
		} catch (Exception ex) { }
		
		return false;
	}

	public static boolean isGingerbread() {
		int nVersion = Build.VERSION.SDK_INT;

		if (nVersion == Build.VERSION_CODES.GINGERBREAD
				|| nVersion == Build.VERSION_CODES.GINGERBREAD_MR1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isHoneycomb() {
		int nVersion = Build.VERSION.SDK_INT;

		if (nVersion == Build.VERSION_CODES.HONEYCOMB || nVersion == Build.VERSION_CODES.HONEYCOMB_MR1 || nVersion == Build.VERSION_CODES.HONEYCOMB_MR2) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isIceCreamSandwich() {
		int nVersion = Build.VERSION.SDK_INT;

		if (nVersion == Build.VERSION_CODES.ICE_CREAM_SANDWICH
				|| nVersion == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for API 16 through 18 inclusive, unlike the other version checks, which list exact
	 * codes.
	 */
	public static boolean isJellyBean() {
		int nVersion = Build.VERSION.SDK_INT;

		if (nVersion >= Build.VERSION_CODES.JELLY_BEAN
				&& nVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * With the "check_wifi" preference off (it defaults to on) it reports ready without checking.
     * Otherwise it is true when Wi-Fi or Ethernet is connected or connecting; any exception, such
     * as a null NetworkInfo for a type the device lacks, gives false.
     */
    public static boolean isNetworkReady(Context context) {
    	boolean bResult = false;

    	SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
				Context.MODE_PRIVATE);
    	boolean checkWiFi = prefs.getBoolean("check_wifi", true);
    	
    	if(checkWiFi)
    	{
	    	NetworkInfo wifiInfo;
	    	NetworkInfo ethernetInfo;
	    	
	    	try {
		        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        ethernetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		        
		        if (wifiInfo.isConnectedOrConnecting() || ethernetInfo.isConnectedOrConnecting())
	            {
		        	bResult = true;
	            } else {
	            	bResult = false;
	            }
	    	}
	    	catch(Exception e) {
	    		e.printStackTrace();
	    		bResult = false;
	    	}
    	}
    	else
    	{
    		bResult = true;
    	}
    	
        return bResult;
    }

	/**
	 * Case-insensitive, since the path is lower-cased first; the same holds for the other checks
	 * below except isWmv and isAsf.
	 */
	public static boolean is3gp(String path) {
		String fileWillCheck = path.toLowerCase();
		if (fileWillCheck.endsWith(".3gp") || fileWillCheck.endsWith(".3g2") || fileWillCheck.endsWith(".3gpp") || fileWillCheck.endsWith(".3gp2")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMp4(String path) {
		String fileWillCheck = path.toLowerCase();
		if (fileWillCheck.endsWith(".mp4")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isFontFile(String path){
		String fileWillCheck = path.toLowerCase();
		if (fileWillCheck.endsWith(".ttf")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isTransportStream(String path) {
		String fileWillCheck = path.toLowerCase();
		if (fileWillCheck.endsWith(".ts") || fileWillCheck.endsWith(".mts") || fileWillCheck.endsWith(".m2ts")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Matches only an all-lowercase or all-uppercase suffix, so ".Wmv" returns false.
	 */
	public static boolean isWmv(String path) {
		if (path.endsWith(".wmv") || path.endsWith(".WMV")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Like isWmv, only ".asf" or ".ASF" match.
	 */
	public static boolean isAsf(String path) {
		if (path.endsWith(".asf") || path.endsWith(".ASF")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Groups .rm, .rmvb, .wtv, .webm and .tp together; saveFileExtensionDefaults gives all of them
	 * the same value.
	 */
	public static boolean isRealMedia(String path) {
		String fileWillCheck = path.toLowerCase();
		if (fileWillCheck.endsWith(".rm") || fileWillCheck.endsWith(".rmvb") || fileWillCheck.endsWith(".wtv") || fileWillCheck.endsWith(".webm") || fileWillCheck.endsWith(".tp")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSubtitleFile(String path) {
		String fileWillCheck = path.toLowerCase();
		if (fileWillCheck.endsWith(".smi") 
				|| fileWillCheck.endsWith(".srt") 
				|| fileWillCheck.endsWith(".ass") 
				|| fileWillCheck.endsWith(".idx")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Case-insensitive comparison with the default_title resource, or "Default" if that lookup
	 * fails; a null title is never default.
	 */
	public static boolean isDefaultTitle(Context context, String title)
	{
		String defaultTitle = getStringOrDefault(context, R.string.default_title, "Default");
		
		return (title != null && title.equalsIgnoreCase(defaultTitle));
	}
	
	/**
	 * Always true below Ice Cream Sandwich. On later versions, Samsung devices are refused unless
	 * they are recognised by the build properties below, and the lt15a and lt15i models are always
	 * refused.
	 */
	public static boolean isHardwareDecodeAllowed()
	{
		boolean nResult = true;
		
		if (isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			String nModelName = Build.MODEL.toUpperCase();
			boolean bGalaxyNexus = false;
			
	        if (MediaUtils.isSamsungDevice()) {
				String nBoard = DiceLoadLibrary.getBuildProperty("ro.product.board");
				String nBrand = DiceLoadLibrary.getBuildProperty("ro.product.brand");
				String nDevice = DiceLoadLibrary.getBuildProperty("ro.product.device");
				String nModel = DiceLoadLibrary.getBuildProperty("ro.product.model");
				String nName = DiceLoadLibrary.getBuildProperty("ro.product.name");

				// Any one matching property is enough to exempt the Samsung device.
				if ((nBoard != null && nBoard.equalsIgnoreCase("tuna"))
						|| (nBrand != null && nBrand.equalsIgnoreCase("google"))
						|| (nDevice != null && nDevice.equalsIgnoreCase("maguro"))
						|| (nModel != null && nModel.equalsIgnoreCase("Galaxy Nexus"))
						|| (nName != null && nName.equalsIgnoreCase("takju"))) {
					bGalaxyNexus = true;
				}
			}
			
			if (!bGalaxyNexus && (MediaUtils.isSamsungDevice() || 
					Build.MODEL.toLowerCase().equals("lt15a") || Build.MODEL.toLowerCase().equals("lt15i"))) { 
				nResult = false;
			}
		}
		
		return nResult;
	}
	
	
	/**
	 * Checks the manufacturer build property, ignoring case; a null property counts as not
	 * Samsung.
	 */
	private static boolean isSamsungDevice() {
		String nManu = DiceLoadLibrary.getBuildProperty("ro.product.manufacturer");
		return (nManu != null && nManu.equalsIgnoreCase("samsung"));
	}
	
	/**
	 * Below Honeycomb it returns false without touching the cache. Otherwise the first successful
	 * read decides whether ro.build.characteristics contains "tablet", ignoring case, and later
	 * calls reuse that result.
	 */
	public static boolean isTablet()
	{
        boolean nResult = false;
        
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        if (cachedTabletState == -1) {
	            try
	            {
	                if (DiceLoadLibrary.getBuildProperty("ro.build.characteristics").toLowerCase().contains("tablet"))
	                    cachedTabletState = 1;
	                else
	                    cachedTabletState = 0;
	            }
	            catch(Exception ex) { }
	        }

	        if (cachedTabletState == 1)
	        	nResult = true;
			}

	    return nResult;
	}
	
	/**
	 * Only the lowercase schemes smb, ftp, http and webdav count; any other scheme, or none, gives
	 * false.
	 */
	public static boolean isNetworkUri(String uri)
	{
		Uri urlEncode = Uri.parse(uri);
		String scheme = null;
		
		scheme = urlEncode.getScheme();
		Log.d("TEST", "scheme : " + scheme);
		
		return (scheme != null && (
				scheme.equals("smb") || 
				scheme.equals("ftp") || 
				scheme.equals("http") ||
				scheme.equals("webdav")));
	}
	
	/**
	 * m4v and m3u8 are mapped explicitly; other extensions go to the platform table, which can
	 * return null, e.g. when the URL has no extension.
	 */
	public static String getMimeType(String url) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		
		String type = null;
		
		if (extension.equalsIgnoreCase("m4v")) {
			type = "video/mp4";
		} else if(extension.equalsIgnoreCase("m3u8")) {
			type = "application/x-mpegURL";
		} else {
			type = mime.getMimeTypeFromExtension(extension);
		}
		
		return type;
	}
	
    /**
     * Detects the optional splash screen by whether its class can be loaded in this build.
     */
    public static boolean hasSplashActivity() {
        boolean bResult = true;
    	
    	try
    	{
    		Class.forName("com.lantalia.mediaplayer.launcher.SplashActivity");
    	}
        catch (Exception e)
    	{
    		bResult = false;
    	}
    	
    	return bResult;
    }

    public static boolean hasTstoreSplash() {
        boolean bResult = true;
    	
    	try
    	{
    		Class.forName("com.lantalia.mediaplayer.tstore.SplashActivity");
    	}
        catch (Exception e)
    	{
    		bResult = false;
    	}
    	
    	return bResult;
    }

	/**
	 * Returns a new array on each call, with "Default" first.
	 */
	public static String[] getOperatingSystemNames()
	{
		return new String[]{"Default", "AS/400", "TYPE: L8", "MACOS PETER", "MVS", "NETWARE", "WINDOWS", "OS/2", "OS/400", "UNIX", "VMS"};
	}
	
	/**
	 * Exact, case-sensitive match of Build.MODEL against the resource list.
	 */
	public static boolean isSetTopBoxModel(Context context) {
		boolean bAns = false;
		String[] setTopModels = context.getResources().getStringArray(R.array.model_name_set_top_box);
		
		if (setTopModels != null && setTopModels.length > 0) {
			for (int i = 0; i < setTopModels.length; i++) {
				if (setTopModels[i].equals(Build.MODEL)) {
					bAns = true;
					break;
				}
			}
		}
		
		return bAns;
	}
	
	/**
	 * Compares Build.MODEL, case-sensitively, with the single configured model string.
	 */
	public static boolean isConfiguredSetTopBoxModel(Context context) {
		String setTopBoxModel = context.getString(R.string.device_model_skb_settopbox);
		
		return setTopBoxModel.equals(Build.MODEL);
	}

	/**
	 * Builds the list as the resource defaults followed by every charset name the runtime reports,
	 * in the map's sorted order. Names in both lists appear twice, and the array is sized to hold
	 * both exactly.
	 */
	public static String[] getSubtitleEncodings(Context context) 
	{
		SortedMap<String, Charset> charsets = Charset.availableCharsets();
		Iterator<String> it = charsets.keySet().iterator();	
		
		String[] default_entries = context.getResources().getStringArray(R.array.subtitle_encodings);
		
		String[] entries = new String[charsets.size() + default_entries.length];
		for (int i = 0; i < default_entries.length; i++)
		{
			entries[i] = default_entries[i];
		}   

		int nPos = default_entries.length;

		while (it.hasNext()) 
		{
			String key = it.next();              	
			Charset cs = charsets.get(key);            	
			entries[nPos] = key;   
			nPos++;
		}	
		for (int i = 0; i < entries.length; i++)
			Log.d(LOG_TAG, "entries : " + entries[i]);
		return entries;
	}


	/**
	 * Authenticates with the stored id and password only when both are non-empty, passing a null
	 * domain; otherwise the file is created from the URL alone. A malformed URL raises
	 * MalformedURLException.
	 */
	public static SmbFile createSmbConnection(Context context, String sUrl) throws MalformedURLException {
		SmbFile rs = null;

		SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);

		String currentID = prefs.getString("smb_currentID", "");
		String currentPasswd = prefs.getString("smb_currentPasswd", "");

		if (currentID.length() > 0 && currentPasswd.length() > 0) {
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, currentID,
					currentPasswd);

			rs = new SmbFile(sUrl, auth);
		} else {
			rs = new SmbFile(sUrl);
		}

		return rs;
	}
}
