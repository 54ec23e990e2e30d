/*
 * Reads the launching intent's data string, road-play type and subtitle URL into package-visible
 * fields, then starts a LibraryLoadTask that reads them back to choose the next screen.
 */
package com.lantalia.mediaplayer.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.baidu.bjgi.plmhuygt.zasd.bzkra;
import com.lantalia.mediaplayer.DecoderType;
import com.ygjh.ytuhbj.R;

public class SplashActivity extends Activity {
	final static String logTag = SplashActivity.class.getSimpleName();

	String dataUri = null;
	String subtitleUrl = null;
	DecoderType forceCodec = DecoderType.UNKNOWN;
	/**
	 * -1 marks that the intent carried no ROADPLAY_TYPE extra.
	 */
	int roadPlayType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Holo fullscreen theme exists from Honeycomb on, and older devices fall back to the
		// black fullscreen theme; setTheme must run before setContentView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}
		super.onCreate(savedInstanceState);
		bzkra.rvf(this, this);

		setContentView(R.layout.splash);

		Intent received = getIntent();
		dataUri = received.getDataString();
		roadPlayType = received.getIntExtra("ROADPLAY_TYPE", -1);
		subtitleUrl = received.getStringExtra("MEDIA_SUBTITLE_URL");

		if (dataUri != null) {
			// Unescapes HTML entities in the data string; any "&#35;" still left afterwards is
			// turned back into "#".
			dataUri = Html.fromHtml(dataUri).toString();
			Log.d("SplashActivity", dataUri);
			dataUri = dataUri.replaceAll("&#35;", "#");
		}
		new LibraryLoadTask(this).execute(received);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
