/*
 * Runs the splash screen's startup check off the UI thread. For smb or ftp data URIs it first
 * saves the intent's login extras to preferences, then checks the FFmpeg plugin and the native
 * player and metadata libraries. On the UI thread, onPostExecute either starts the main screen or
 * the player, passing the splash fields as extras, or shows the alert chosen by the status that
 * doInBackground set.
 */
package com.lantalia.mediaplayer.launcher;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.lantalia.mediaplayer.DecoderType;
import com.lantalia.mediaplayer.DiceLoadLibrary;
import com.lantalia.mediaplayer.MediaMetadataRetriever;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.PlayerActivity;
import com.lantalia.mediaplayer.activity.MainActivity;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

final class LibraryLoadTask extends AsyncTask<Intent, Void, Boolean> {
	final SplashActivity splashActivity;
	/**
	 * Set only when doInBackground returns false; onPostExecute reads it to pick the alert.
	 */
	LibraryStatus status;

	LibraryLoadTask(SplashActivity activity) {
		this.splashActivity = activity;
	}

	@Override
	protected final Boolean doInBackground(Intent... intents) {
		Log.d(SplashActivity.logTag, "DiceLoadLibraryAsyncTask start");

		// Only intents[0] is examined, which is the launching intent SplashActivity passes in.
		if (intents[0] != null) {
			SplashActivity activity = splashActivity;
			Intent in = intents[0];

			if (activity.dataUri != null) {
				int scheme = -1;
				// Lowercasing makes the scheme match case-insensitive, while the later substring
				// uses the original string so host and path keep their case.
				String dataPath = activity.dataUri.toLowerCase();
				if (dataPath.startsWith("smb://"))
					scheme = 0;
				else if (dataPath.startsWith("ftp://"))
					scheme = 1;
				if (scheme == 0) {
					String id = in.getStringExtra("SAMBA_ID");
					String passwd = in.getStringExtra("SAMBA_PASSWD");
					if (id == null)
						id = "";
					if (passwd == null)
						passwd = "";
					MediaUtils.saveSmbCredentials(activity, id, passwd);
				} else if (scheme == 1) {
					// Strip the "ftp://" prefix, then split into host and working directory.
					String tmp = activity.dataUri.substring(6);
					int s = tmp.indexOf("/");
					if (s >= 0) {
						int e = tmp.lastIndexOf("/");
						if (e >= 0 && s != e) {
							String _url = tmp.substring(0, s);
							String _workingDirectory = tmp.substring(s + 1, e);

							String _userID = in.getStringExtra("FTP_ID");
							String _userPassword = in.getStringExtra("FTP_PASSWD");
							String _encoding = in.getStringExtra("FTP_ENCODIG");
							// The port defaults to 21 and active mode to false when these extras
							// are absent.
							int _port = in.getIntExtra("FTP_PORT", 21);
							boolean _activeMode = in.getBooleanExtra("FTP_MODE", false);

							SharedPreferences pref = activity.getSharedPreferences("DICE_SETTINGS", 0);
							SharedPreferences.Editor editor = pref.edit();
							if (_url != null) {
								editor.putString("ftp_host", _url);
							}
							if (_workingDirectory != null) {
								editor.putString("ftp_workingDirectory", _workingDirectory);
							}
							if (_userID != null) {
								editor.putString("ftp_currentID", _userID);
							} else {
								editor.putString("ftp_currentID", "anonymous");
							}
							if (_userPassword != null) {
								editor.putString("ftp_currentPasswd", _userPassword);
							} else {
								editor.putString("ftp_currentPasswd", "");
							}
							if (_encoding != null) {
								editor.putString("ftp_encoding", _encoding);
							} else {
								editor.putString("ftp_encoding", "default");
							}
							editor.putInt("ftp_port", _port);
							editor.putBoolean("ftp_mode", _activeMode);
							// commit writes synchronously, which runs here on the background
							// thread.
							editor.commit();
						}
					}
				}
			}
		}

		// The plugin check comes first, so PLUGIN_INSTALL takes precedence over NOT_SUPPORT.
		if (!DiceLoadLibrary.checkFFMpeg(splashActivity)) {
				status = LibraryStatus.PLUGIN_INSTALL;
				return false;
		}

		// Both libraries must load; && short-circuits, so the retriever is not checked when the
		// player check fails.
		if (!(MediaPlayer.checkLoadLibrary() && MediaMetadataRetriever.checkLoadLibrary())) {
			status = LibraryStatus.NOT_SUPPORT;
			return false;
		}

		return true;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		// On success open the main screen or the player, else show an alert dialog.
		if (result) {
			// A null dataUri means the app was launched without content to play.
			if (splashActivity.dataUri == null) {
				Intent mainIntent = new Intent(splashActivity, MainActivity.class);
				splashActivity.startActivity(mainIntent);
				splashActivity.finish();
			} else {
				Intent intent = new Intent(splashActivity, PlayerActivity.class);
				// CLEAR_TOP brings an existing PlayerActivity back to the top by closing the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("START_FROM_SPLASH", true);
				intent.putExtra("FILE_PATH", splashActivity.dataUri);
				intent.putExtra("ROADPLAY_TYPE", splashActivity.roadPlayType);
				intent.putExtra("FIRST_PLAY", false);

				if (splashActivity.subtitleUrl != null)
					intent.putExtra("SELECTED_SUBTITLE_PATH", splashActivity.subtitleUrl);
				// The forced codec is sent as its numeric value only when it is not UNKNOWN.
				if (splashActivity.forceCodec != DecoderType.UNKNOWN)
					intent.putExtra("SELECTED_FORCECODEC", splashActivity.forceCodec.getValue());

				splashActivity.startActivity(intent);
				splashActivity.finish();
			}
		} else {
			switch (status) {
			case PLUGIN_INSTALL:
				// The dialog cannot be cancelled, so its only way out is the download button,
				// which opens the market page and closes the splash.
				new AlertDialog.Builder(splashActivity).setTitle(R.string.plugin_alert_title)
						.setMessage(R.string.plugin_alert_summary)
						.setPositiveButton(R.string.plugin_alert_goto_download, new DownloadClickListener(splashActivity))
						.setCancelable(false).show();
				break;

				case NOT_SUPPORT:
				// This dialog cannot be cancelled either; its only button finishes the splash
				// activity.
				new AlertDialog.Builder(splashActivity).setTitle(R.string.VideoView_error_title)
						.setMessage(R.string.popup_error_unsupport_device)
						.setPositiveButton(R.string.VideoView_error_button, new SplashExitListener(splashActivity))
						.setCancelable(false).show();
			}
		}
		super.onPostExecute(result);
	}
}
