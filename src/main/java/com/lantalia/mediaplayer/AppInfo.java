/*
 * Builds the text shown about the app and the text attached to support mail. getAboutHtml and
 * getDeviceInfo each read the version name and code from the PackageManager entry for the running
 * package, and keep an empty name and code 0 if that lookup fails. Both take their heading from
 * getAppTitle. showMailtoDialog shows a subject and body form whose OK button hands the two
 * EditText views to MailSendListener, which reads them at click time and appends getDeviceInfo to
 * the body.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

public final class AppInfo {

	/**
	 * Returns one HTML string made by appending fixed sections in order: features, contact links,
	 * app title with version, library notices and credits. The version line shows versionName,
	 * then versionCode in parentheses; after a failed lookup it shows an empty name and (0).
	 */
	public static String getAboutHtml( Context context ) {
		String memo = "";

		String versionName = "";
		int versionCode = 0;
		// A missing package entry is swallowed, so the page still renders with the defaults above.
		try {
			PackageManager packageManager = context.getPackageManager( );
			PackageInfo packageInfo = packageManager.getPackageInfo( context.getPackageName( ), 0 );
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		}
		catch( PackageManager.NameNotFoundException ex ) {
		}

		memo += "<html><body>";
		
		memo += "<h3>Features</h3>";
		memo += "Full featured media player for Android.<br>";
		memo += "DICE player uses HW video decoder on Exynos.<br>";
		memo += "<UL>";
		memo += "<LI> H.264 High / 1080p </LI>";
		memo += "<LI> Multichannel audio ( Downmix ) </LI>";
		memo += "<LI> Supports various container formats - MKV/AVI/FLV/MOV </LI>";
		memo += "<LI> FFMPEG integrations with Android Media Framework </LI>";
		memo += "<LI> Network Storage ( Windows Share and FTP ) support </LI>";
		memo += "<LI> Gesture control </LI>";
		memo += "<LI> Multiple Audio/Subtitle tracks </LI>";
		memo += "</UL><br>";

		memo += "We can support various streaming protocols like HLS , Smooth Streaming and MPEG-DASH";
		memo += "with DRM/CAS integrations.<br>";
		
		memo += "<h3>Contacts</h3>";
		memo += "<A HREF=\"mailto:sales@mediaplayer.example\">sales@mediaplayer.example</A><br>";
		
		memo += "<h3>Technical support</h3>";
		memo += "<A HREF=\"mailto:support@mediaplayer.example\">support@mediaplayer.example</A><br>";
		memo += "<br>";

		memo += "<hr><br>";
		
		memo += getAppTitle(context) + "<br><br>";
		memo += "Version : " + versionName + " (" + versionCode + ")<br>";
		memo += "(c) Copyright Sample Media Group.<br>2010 - 2012. All rights reserved.<br><br>";

		memo += "Visit <A HREF=\"http://player.example\">http://player.example</A><br><br>";

		memo += "<hr><br>";
		memo += "This software uses libraries from the FFmpeg project under the LGPLv2.1.<br>";
		memo += "You can download FFmpeg source of our build from<br>";
		memo += "<A HREF=\"http://player.example/technical-note\">http://player.example/technical-note</A><br>";
		memo += "<br>";
		
		memo += "This software uses Sonic library under the LGPLv2.1.<br>";
		memo += "<A HREF=\"http://dev.vinux-project.org/sonic/\">http://dev.vinux-project.org/sonic/</A><br>";
		memo += "<br>";
		
		memo += "This software uses jcifs library under the LGPLv2.1<br>";
		memo += "<A HREF=\"http://jcifs.samba.org/\">http://jcifs.samba.org/</A><br>";
		memo += "<br>";
		
		// The credits that follow are fixed text, not read from resources.
		memo += "<br><hr>";
		
		memo += "<br>Special thanks to<br><br>";
		memo += "Alex Sample - Russian<br>";
		memo += "lotus_fan - Chinese<br>";
		memo += "Marco Esempio - Italian<br>";
		memo += "Erik Exempel - Swedish<br>";
		memo += "t_r - hebrew<br>";
		memo += "Taro Yamada - Japanese<br>";
		memo += "Jean Exemple - French<br>";
		memo += "Ali Ornek - Turkish<br>";
		memo += "PixelMaster - Hungarian<br>";
		
		memo += "<br><br>";
		memo += "</body></html>";

		return memo;
	}

	/**
	 * Builds and shows the report form in one step; the dialog is not kept, so each call makes a
	 * new one.
	 */
	public static void showMailtoDialog( Context context ) {

		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle( R.string.mailto_menu_title );

		LayoutInflater inflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated with a null root, so the layout's root view gets no parent layout params;
		// setView below attaches it to the dialog.
		View mailRootView = inflater.inflate( R.layout.layout_mailto, null );

		EditText subjectEditText = ( EditText )mailRootView.findViewById( R.id.subjectEditText );
		EditText contentsEditText = ( EditText )mailRootView.findViewById( R.id.contentsEditText );

		builder.setView( mailRootView );
		// The listener holds these same EditText instances and reads their text only when OK is
		// pressed.
		builder.setPositiveButton( context.getString( R.string.ok_title ), new MailSendListener( subjectEditText, contentsEditText, context ) );
		builder.setNegativeButton( R.string.cancel_title, new DismissListener( ) );

		builder.show();
	}


	/**
	 * Starts from the app_name string and adds one of two fixed suffixes only when hasTstoreSplash
	 * is true, the longer one when isHoneycomb is also true; otherwise the name is returned
	 * unchanged.
	 */
	private static String getAppTitle( Context context ) {
		String appTitle = context.getString( R.string.app_name );

		if( MediaUtils.hasTstoreSplash() ) {
			
			if( MediaUtils.isHoneycomb( ) ) {
				appTitle += "(tstore for honeycomb)";
			}
			else {
				appTitle += "(tstore)";
			}
		}

		return appTitle;
	}

	/**
	 * Returns the plain-text block that MailSendListener appends to the mail body: a separator,
	 * the title with its version, then one line per Build field. The title gets a trailing " @"
	 * when hasSplashActivity is true, so name N with version V and code C reads "N @ Version : V
	 * (C)".
	 */
	static String getDeviceInfo( Context context ) {
		String deviceInfo = "";
		String versionName = "";
		int versionCode = 0;
		
		String splashTitleSuffix = "";
		if( MediaUtils.hasSplashActivity( ) ) {
			splashTitleSuffix = " @";
		}
		
		try {
			PackageManager packageManager = context.getPackageManager( );
			PackageInfo packageInfo = packageManager.getPackageInfo( context.getPackageName( ), 0 );
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		}
		catch( PackageManager.NameNotFoundException ex ) {
		}
		
		String sBoardProp = "";
		
		// get H/W platform
		try {
			// Any exception from the property read leaves PLATFORM empty, so the report is still
			// built.
			sBoardProp = DiceLoadLibrary.getBuildProperty( "ro.board.platform" );
		}
		catch( Exception e ) {
		}
		
		// The leading blank lines keep this block apart from whatever the user typed above it.
		deviceInfo += "\n\n======================\n";
		
		deviceInfo += "\n" + getAppTitle( context ) + splashTitleSuffix + " Version : " + versionName + " (" + versionCode + ")\n";
		deviceInfo += "\n-- Device Info --\n";

		deviceInfo += "VERSION   : " + Build.VERSION.SDK_INT + "\n";
		deviceInfo += "CODENAME   : " + Build.VERSION.CODENAME + "\n";
		deviceInfo += "BOARD : " + Build.BOARD + "\n";
		deviceInfo += "PLATFORM : " + sBoardProp + "\n";
		deviceInfo += "CPU_ABI : " + Build.CPU_ABI + "\n";
		deviceInfo += "DEVICE : " + Build.DEVICE + "\n";
		deviceInfo += "MODEL   : " + Build.MODEL + "\n";
		deviceInfo += "PRODUCT   : " + Build.PRODUCT + "\n";
		deviceInfo += "RADIO   : " + Build.RADIO + "\n";
		deviceInfo += "TYPE   : " + Build.TYPE + "\n";
		
		return deviceInfo;
	}
}
