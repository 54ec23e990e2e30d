/*
 * Loads the native libraries the player needs and manages an optional user-supplied codec library,
 * with dice_loadlibrary loaded as soon as the class is initialized. LoadLibrary and
 * softwareLoadLibrary share one sequence: load dice_loadlibrary and sonic, pick a codec library,
 * then load a player library chosen by SDK level, recording the outcome in bLoadLibrary or
 * bSoftwareLoadLibrary. The static bUseCustomLibrary flag, kept in the DICE_SETTINGS preferences,
 * decides whether the codec copied from CUSTOM_SDCARD_PATH into CUSTOM_DATA_PATH is tried first.
 * reloadLibrary stores that setting and then triggers reloads in the player classes.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lantalia.mediaplayer.util.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class DiceLoadLibrary {
    private static final String TAG = DiceLoadLibrary.class.getSimpleName();

    static {
        System.loadLibrary("dice_loadlibrary");
        Log.d(TAG, "dice_loadlibrary");
    }

    /**
     * These hold the result of the last LoadLibrary and softwareLoadLibrary calls, and stay false
     * until one of them succeeds.
     */
    static boolean bLoadLibrary;
    static boolean bSoftwareLoadLibrary;

    /**
     * Starts true, so until getUseCustomLibrary or setUseCustomLibrary replaces it from
     * preferences, both load methods try the custom codec first.
     */
    static boolean bUseCustomLibrary = true;
    private static final String CUSTOM_SDCARD_PATH = "/sdcard/libffmpeg.so";
    private static final String CUSTOM_DATA_PATH = "/data/data/com.lantalia.mediaplayer.a/files/libffmpeg_dice.so";
    private static final String TSTORE_SO_PATH = "/data/data/com.lantalia.mediaplayer.tstore/files/libffmpeg_dice.so";
    private static final String TEGRA2_SO_PATH = "/data/data/com.lantalia.mediaplayer.tegra2/lib/libffmpeg_dice.so";
    private static final String X86_SO_PATH = "/data/data/com.lantalia.mediaplayer.x86/lib/libffmpeg_dice.so";

    private static String mPackageName = null;

    /**
     * Returns true only if every library in the chain loaded. An UnsatisfiedLinkError or
     * SecurityException at any step stops the chain and yields false, and the libraries already
     * loaded stay loaded.
     */
    static boolean LoadLibrary() {
        Log.d(TAG, "LoadLibrary START");
        boolean useCustomCodec;
        boolean useTStore;
        int nVersion = android.os.Build.VERSION.SDK_INT;

        System.gc();
        try
        {
            System.loadLibrary("dice_loadlibrary");
            Log.d(TAG, "dice_loadlibrary Successfully loaded");
            System.loadLibrary("sonic");
            Log.d(TAG, "soinc Successfully loaded");

            useTStore = MediaUtils.hasTstoreSplash();

            useCustomCodec = false;
            if(bUseCustomLibrary)
            {
                File customFile = new File(getCustomDataPath());
                // The custom file is tried only when it is larger than 300000 bytes. A load
                // failure here is caught locally, so the bundled codec below is used instead of
                // failing the whole method.
                if (customFile.exists() && customFile.length() > 300000)
                {
                    try
                    {
                        System.load(getCustomDataPath());
                        Log.d("MediaPlayer", "Use CustomCodec");
                        useCustomCodec = true;
                    }
                    catch(UnsatisfiedLinkError e)
                    {
                        useCustomCodec = false;
                        e.printStackTrace();
                    }
                }
            }
            if(useCustomCodec == false)
            {
            	// Without a usable custom codec, the codec comes from the bundled ffmpeg_dice when
            	// isNeon() returns true. Otherwise it comes from TSTORE_SO_PATH when
            	// hasTstoreSplash() is true, and from TEGRA2_SO_PATH in every other case; these
            	// last two are absolute paths loaded with System.load.
            	boolean bNeon = isNeon();
            	Log.d(TAG, "LoadLibrary : " + bNeon);
					if (bNeon) {
                        System.loadLibrary("ffmpeg_dice");
                        Log.d(TAG, "loadLibrary Successfully loaded");
                    }
					else if(useTStore) {
                        System.load(TSTORE_SO_PATH);
                        Log.d(TAG, "TSTORE_SO_PATH Successfully loaded");
                    }
					else {
                        System.load(TEGRA2_SO_PATH);
						Log.d(TAG, "TEGRA2_SO_PATH Successfully loaded");
                    }
                Log.d("MediaPlayer", "Use Dice Codec");
            }

            // Exactly one version-specific library is loaded, chosen by SDK_INT: for example, 16
            // or 17 loads dice_jb and 21 loads dice_kk. Levels below 8 match no branch and are
            // only logged, and the method still reports success.
            if(nVersion == 8)
            {
            	Log.d("MediaPlayer", "MODEL=" + Build.MODEL);
                Log.d("MediaPlayer", "load dice_froyo.so");
                System.loadLibrary("dice_froyo");
                Log.d(TAG, "dice_froyo Successfully loaded");
            }
            else if(nVersion == 9 || nVersion == 10)
            {

                Log.d("MediaPlayer", "load libdice_gingerbread.so");
                System.loadLibrary("dice_gingerbread");
                Log.d("MediaPlayer", "Successfully loaded");
            }
            else if(nVersion == 11 || nVersion == 12 || nVersion == 13)
            {
                Log.d("MediaPlayer", "load libdice_honeycomb.so");
                System.loadLibrary("dice_honeycomb");
                Log.d("MediaPlayer", "Successfully loaded");
            }
            else if(nVersion == 14 || nVersion == 15)
            {
                Log.d("MediaPlayer", "load libdice_ics.so");
                System.loadLibrary("dice_ics");
                Log.d("MediaPlayer", "Successfully loaded");
            }
			else if(nVersion == 16 || nVersion == 17)
			{
				Log.d("MediaPlayer", "SDK : "+nVersion);
				System.loadLibrary("dice_jb");
				Log.d(TAG, "dice_jb Successfully loaded");
			}
			else if(nVersion == 18)
			{
				System.loadLibrary("dice_jb2");
				Log.d(TAG, "dice_jb2 Successfully loaded");
			}
            else if(nVersion >= 19)
            {
                System.loadLibrary("dice_kk");
                Log.d(TAG, "dice_kk Successfully loaded");
            }
            else
            {
                Log.d("MediaPlayer", "invalid sdk version " + nVersion);
            }

            bLoadLibrary = true;
        }
        catch (UnsatisfiedLinkError e)
        {
            bLoadLibrary = false;
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            bLoadLibrary = false;
            e.printStackTrace();
        }
        Log.d(TAG, "LoadLibrary : " + bLoadLibrary);
        return bLoadLibrary;
    }

    public static final native boolean isNeon();

    /**
     * True whenever a file exists at CUSTOM_SDCARD_PATH, whatever its size or contents.
     */
    public static boolean checkCustomLibrary()
    {
        File customCodec = new File(CUSTOM_SDCARD_PATH);
        if(customCodec.exists())
            return true;
        else
            return false;
    }

    /**
     * Reads use_custom_codec with a default of false, so an install that never stored the setting
     * switches the static flag from its initial true to false.
     */
    public static boolean getUseCustomLibrary(Context context)
    {
        SharedPreferences setting = context.getSharedPreferences("DICE_SETTINGS", 0);
        bUseCustomLibrary = setting.getBoolean("use_custom_codec", false);
        Log.d(TAG, "getUseCustomLibrary : " + bUseCustomLibrary);
        return bUseCustomLibrary;
    }

    private static String getCustomDataPath()
    {
        return CUSTOM_DATA_PATH;
    }

    /**
     * Choosing false deletes the private copy. Choosing true copies the file from the sdcard path,
     * and stores false instead if the copy reports failure. The flag and preference are written
     * only after that step, and an exception anywhere leaves both as they were.
     */
    private static void setUseCustomLibrary(Context context, boolean input)
    {
    	Log.d(TAG, "setUseCustomLibrary");
        try
        {
            if(input == false)
            {
                File file = new File(getCustomDataPath());
                if(file.exists())
                    file.delete();
            }
            else
            {
                boolean res = createCustomPath(context);
                if(res == false)
                    input = false;
            }

            SharedPreferences setting = context.getSharedPreferences("DICE_SETTINGS", 0);
            SharedPreferences.Editor editor = setting.edit();
            bUseCustomLibrary = input;
            editor.putBoolean("use_custom_codec",  bUseCustomLibrary);
            editor.commit();
        }
        catch(Exception e){}
    }

    /**
     * Returns true when the private copy is already current or when the copy finished without an
     * exception. An existing copy is kept when the sdcard file is missing or has the same length.
     * It is deleted and replaced when it is empty or differs in length.
     */
    private static boolean createCustomPath(Context context)
    {
        boolean res = true;
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            File customFile = new File(getCustomDataPath());
            File sdcardFile = new File(CUSTOM_SDCARD_PATH);
            if(customFile.exists())
            {
                if(sdcardFile.exists() == false)
                    return res;
                if(customFile.length() == 0 || customFile.length() != sdcardFile.length())
                    customFile.delete();
                else
                    return res;
            }

            out = context.openFileOutput("libffmpeg_dice.so", Context.MODE_PRIVATE);
            in = new FileInputStream(sdcardFile);

            int lenghtOfFile = 0;
            byte[] buf = new byte[102400];

            // The copy runs in 102400-byte chunks until read returns no more bytes.
            while (true)
            {
                lenghtOfFile = in.read(buf);
                if (lenghtOfFile > 0)
                    out.write(buf, 0, lenghtOfFile);
                else
                    break;
            }

            // The output is closed before the length check so that every written byte is on disk
            // when the sizes are compared. The second close in finally has no effect on a stream
            // that is already closed.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // drop an incomplete copy
            customFile = new File(getCustomDataPath());
            if(customFile.length() != sdcardFile.length())
                customFile.delete();
        }
        catch(Exception e)
        {
            res = false;
        }
        finally
        {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "createCustomPath : " + res);
        return res;
    }

    /**
     * Returns true at once when isNeon() reports true, or when the load throws an Exception.
     * Otherwise, with hasTstoreSplash() it needs a file at TSTORE_SO_PATH of exactly 6116028
     * bytes, deleting a file of any other size. Without it, it needs an installed package
     * com.lantalia.mediaplayer.tegra2 whose versionCode is above 4; for example, versionCode 4
     * gives false and 5 gives true.
     */
    public static boolean checkFFMpeg(Context context)
    {
        boolean result = true;
        boolean res = true;
        try
        {
            mPackageName = context.getPackageName();
            System.loadLibrary("dice_loadlibrary");
            res = isNeon();
        }
        catch(Exception e)
        {
            res = true;
        }

        Log.d(TAG, "checkFFMpeg : " + res);

        if(res == false)
        {
            if(MediaUtils.hasTstoreSplash())
            {
                File	customCodec	=	new	File(TSTORE_SO_PATH);
                if(customCodec.exists())
                {
                    if(customCodec.length() == 6116028)
                        return true;
                    else
                        customCodec.delete();
                }
                return false;
            }
            // Scans the installed applications for that package name. The first match decides the
            // result, and no match returns false.
            PackageManager	pack_mgr	=	context.getPackageManager();
            List<ApplicationInfo> appInfoList = pack_mgr.getInstalledApplications(0);

            ApplicationInfo appInfoTmp = null ;
            Iterator<ApplicationInfo> itor = appInfoList.iterator();
            while( itor.hasNext() )
            {
                appInfoTmp = itor.next();

                if( appInfoTmp.packageName.equals("com.lantalia.mediaplayer.tegra2") )
                {
                    PackageInfo    pInfo       =   null;
                    try {
                        pInfo   =   pack_mgr.getPackageInfo(appInfoTmp.packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {

                        return false;
                    }
                    if(pInfo.versionCode <= 4)
                        return false;

                    return true;
                }
            }
            return false;
        }
        return result;
    }

    private static final native boolean isTegra();

    public static final native String getBuildProperty0(String keyName);
    /**
     * Passes the key straight to the native getBuildProperty0 and returns its result.
     */
    public static String getBuildProperty(String keyName){
        return getBuildProperty0(keyName);
	}


    /**
     * Uses the same codec selection as LoadLibrary, but the final library is dice_software_froyo
     * for SDK 8, dice_software_kk for SDK 19 and above, and dice_software for every other level,
     * so every version gets a library. Success is recorded in bSoftwareLoadLibrary, separate from
     * bLoadLibrary.
     */
    static boolean softwareLoadLibrary()
    {
        Log.d(TAG, "softwareLoadLibrary START");
        boolean useCustomCodec;
        try
        {
            System.gc();
            boolean useTStore = MediaUtils.hasTstoreSplash();

            System.loadLibrary("dice_loadlibrary");
            Log.d(TAG, "dice_loadlibrary Successfully loaded");
            System.loadLibrary("sonic");
            Log.d(TAG, "sonic Successfully loaded");

            useCustomCodec = false;
            if(bUseCustomLibrary)
            {
                File customFile = new File(getCustomDataPath());
                long length = customFile.length();
                if (customFile.exists() && customFile.length() > 300000)
                {
                    try
                    {
                        System.load(getCustomDataPath());
                        Log.d("MediaPlayer", "Use CustomCodec");
                        useCustomCodec = true;
                    }
                    catch(UnsatisfiedLinkError e)
                    {
                        // Unlike LoadLibrary, the failure is not printed, and the bundled codec is
                        // still tried next.
                        useCustomCodec = false;
                    }
                }
            }
            if(useCustomCodec == false)
            {
            	boolean bNeon = isNeon();
            	Log.d(TAG, "softwareLoadLibrary : " + bNeon);
				if (bNeon) {
                    System.loadLibrary("ffmpeg_dice");
                    Log.d(TAG, "ffmpeg_dice Successfully loaded");
                }
				else if(useTStore) {
                    System.load(TSTORE_SO_PATH);
                }
                else {
                    System.load(TEGRA2_SO_PATH);
                }
                Log.d("MediaPlayer", "Use Dice Codec");
            }

            int nVersion = android.os.Build.VERSION.SDK_INT;
            if(nVersion == 8)
                System.loadLibrary("dice_software_froyo");
            else if(nVersion >= 19)
            {
                System.loadLibrary("dice_software_kk");
                Log.d(TAG, "dice_software_kk Successfully loaded");
            }
            else
            {
                System.loadLibrary("dice_software");
                Log.d(TAG, "dice_software Successfully loaded");
            }


            bSoftwareLoadLibrary = true;
        }
        catch (UnsatisfiedLinkError e)
        {
            bSoftwareLoadLibrary = false;
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            bSoftwareLoadLibrary = false;
            e.printStackTrace();
        }
        Log.d(TAG, "softwareLoadLibrary : " + bSoftwareLoadLibrary);
        return bSoftwareLoadLibrary;
    }

    /**
     * The setting is stored and the static flag updated first. Only then are MediaPlayer,
     * SoftwarePlayer and MediaMetadataRetriever asked to reload, in that order.
     */
    public static void reloadLibrary(Context context, boolean useCustomCodec)
    {
    	Log.d(TAG, "reloadLibrary");
    	setUseCustomLibrary(context, useCustomCodec);
    	MediaPlayer.reLoadLibrary();
    	SoftwarePlayer.reLoadLibrary();
    	MediaMetadataRetriever.reLoadLibrary();
    }

}
