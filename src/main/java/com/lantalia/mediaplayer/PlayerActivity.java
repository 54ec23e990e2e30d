/*
 * Runs full-screen playback of one media item. onCreate turns intent extras and the
 * "DICE_SETTINGS" preferences into a PlayerSettings, registers the broadcast receiver and calls
 * openMedia. openMedia either hands smb, ftp and webdav sources to a background NetworkOpenTask,
 * or sets the media source and calls startPlayback directly. startPlayback resolves the decoder,
 * chooses the GL or plain video view as videoSurface, rebuilds the controls and subtitle view,
 * starts a SubtitleController thread, wires the listener fields and sets the start position.
 * Static helpers take the activity as their first argument and work on its package-private fields.
 * Touch, key and lifecycle paths share activityData, videoSurface, controller, subtitleLoader and
 * streamSource; the exit paths save position and speed before resetting the surface.
 */
package com.lantalia.mediaplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.lantalia.mediaplayer.audio.HelpDialog;
import com.lantalia.mediaplayer.audio.SettingsDialog;
import com.lantalia.mediaplayer.audio.SettingsListener;
import com.lantalia.mediaplayer.audio.SettingsPage;
import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.launcher.DicePlayerApplication;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import java.util.Locale;
import java.util.Vector;

public class PlayerActivity extends Activity {
	
	/**
	 * Tag used for every Log call in this class.
	 */
	static final String logTag = PlayerActivity.class.getSimpleName();
	
	/**
	 * Read from the FORCE_SPEED intent extra in onCreate, with -10 when the extra is absent.
	 */
	int forcedSpeed;
	
	private FrameLayout overlayLayout = null;
	/**
	 * Rebuilt on every startPlayback, so most paths null-check it before use.
	 */
	PlayerControls controller = null;
	
	/**
	 * Containers from the layout; startPlayback empties both before adding new children, so
	 * repeated calls don't stack views.
	 */
	private FrameLayout controllerLayout = null;
	private FrameLayout subtitleLayout = null;
	
	/**
	 * Both views come from the layout; videoSurface points at whichever one startPlayback made
	 * visible and stays null until then.
	 */
	private GLVideoView glVideoView = null;
	private VideoView videoView = null;
	VideoPlayer videoSurface = null;
	RubyTextView subtitleView = null;
	/**
	 * Created in onCreate and also registered with the application through setConfig, so both
	 * share one settings object.
	 */
	PlayerSettings activityData = null;
	
	/**
	 * Replaced by startPlayback and reloadSubtitles, each of which stops the previous loader first
	 * so that two loader threads never drive the same view.
	 */
	SubtitleController subtitleLoader = null;
	/**
	 * Stays null when openMedia opens a path directly; the double-back exit and onDestroy close it
	 * and clear it.
	 */
	StreamDataSource streamSource = null;
		
	/**
	 * Taken from the FIRST_PLAY extra; the first startPlayback resets the stored last position to
	 * 0 and then clears the flag, so later calls keep the saved position.
	 */
	private boolean firstPlay = false;
	
	/**
	 * Set by markPlayEnd; onDestroy logs PLAY_END once and clears it.
	 */
	boolean shouldLogPlayEnd = false;
	
	/**
	 * From the POPUP_PLAYED extra; lets startPlayback resume from the last position even when
	 * continue-playback is off.
	 */
	private boolean popupPlayed = false;
	
	private GestureDetector gestureDetector;
	/**
	 * DRAG after the first finger goes down, ZOOM after a second pointer, NONE after any pointer
	 * lifts; pinch zoom is applied only in ZOOM.
	 */
	private TouchState touchState = TouchState.NONE;
	
	/**
	 * Obtained lazily on the first touch event and fed every event after that, including ones that
	 * are otherwise ignored.
	 */
	VelocityTracker velocityTracker;
	private int minFlingVelocity;
	int maxFlingVelocity;
	/**
	 * Set at the end of onCreate; until then onWindowFocusChanged returns without changing system
	 * UI flags.
	 */
	private View decorView;
	
	/**
	 * Display size in pixels, captured once at the end of onCreate.
	 */
	int screenHeight;
	int screenWidth;
	
	float messageTextSize;
	
	/**
	 * Both reset on each ACTION_DOWN so that every gesture starts unscrolled.
	 */
	boolean horizontalScrolled;
	boolean verticalScrolled;

	/**
	 * Built from the SUBTITLE_INDEX1/2 extras when index1 is above 0; onSubtitlesLoaded applies it
	 * once over its default selection and then clears it.
	 */
	MediaPosition pendingSubtitleSelection;
	
	/**
	 * Set when a settings dialog paused running playback, or in onPause when background play is
	 * off.
	 */
	boolean resumeNeeded = false;
	boolean refreshNeeded = false;
	/**
	 * Pinch distances in pixels; previousSpan moves forward after each applied zoom step, so each
	 * applyZoom call receives only the change since the last step.
	 */
	private float previousSpan = 1.0f;
	private float currentSpan = 1.0f;
	
	boolean sessionDirty = false;
	boolean hasSubtitleOverride = false;
	/**
	 * Reset to 0 on ACTION_DOWN; seekByDrag measures from it and then stores the new x.
	 */
	float lastDragX;	
	/**
	 * False from onCreate, true once onDestroy has run.
	 */
	boolean isDestroyed;
	
	/**
	 * Starting level that calculateLevel adds to while a drag stays within range.
	 */
	float baseLevel;
	
	/**
	 * Picks the decoder in order of precedence: an audio file forces software, then a forced
	 * decoder, then the per-extension preference, then special cases for ASF, 3GP and WMV, and
	 * finally the video codec.
	 */
	private DecoderType resolveDecodeMode(MediaFileInfo media) {
		// Returned unchanged when no rule applies, e.g. a null media with no forced decoder.
		DecoderType decodeMode = DecoderType.DEFAULT;
		String filePath = "";
		
		if (media != null) {
			try {
				filePath = media.getPath();

				// Lowercased so the preference key below is lowercase, e.g. a path ending ".MKV"
				// reads "FileExtension_mkv".
				filePath = filePath.toLowerCase();
				
				// The audio-file check only runs when the path could be read; if getPath throws, the
				// exception is swallowed and the later rules decide.
				if(activityData.isAudioFile()) {
					return DecoderType.SOFTWARE;
				}
			} catch (Exception e) {}
		}
			
		// A forced type, set from the intent or by resolveSourceUri, outranks the per-extension
		// preferences below.
		if(activityData.getForcedDecoderType() != DecoderType.UNKNOWN) {
			decodeMode = activityData.getForcedDecoderType();
			
			// A forced non-DEFAULT type is returned as is; a forced DEFAULT is refined by codec:
			// NONE, MPEG4 and H264 stay DEFAULT, any other known codec becomes SOFTWARE, and an
			// unrecognised codec (null) stays DEFAULT.
			if(media == null || decodeMode != DecoderType.DEFAULT) {
				return decodeMode;
			}
			
			CodecId vfourcc = CodecId.fromValue(media.getCodecId());
			
			if(vfourcc != null) {					
				switch (vfourcc) {
				case CODEC_ID_NONE:
					decodeMode = DecoderType.DEFAULT;
					break;
				case CODEC_ID_MPEG4:
					decodeMode = DecoderType.DEFAULT;
					break;
				case CODEC_ID_H264:
					decodeMode = DecoderType.DEFAULT;
					break;
				default:
					decodeMode = DecoderType.SOFTWARE;
					break;
				}
			}
		
			return decodeMode;
		}
		
		if (media != null) {			
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences settings = this.getSharedPreferences("DICE_SETTINGS", 0);
			
			int dotIndex = filePath.lastIndexOf(".");
			
			// A path without a dot returns DEFAULT at once and skips the codec check.
			if(dotIndex == -1 || dotIndex+1 > filePath.length()) {
				return decodeMode;
			}
			
			// Everything after the last dot, e.g. "/sdcard/a.b/clip.avi" gives "avi".
			String fileExtension = filePath.substring(dotIndex+1, filePath.length());

			// An extension with no saved entry reads 0.
			int savedDecodeMode = settings.getInt("FileExtension_" + fileExtension, 0);
			decodeMode = DecoderType.fromValue(savedDecodeMode);
			
			// ASF goes to software unless STOCK was saved for the extension.
			if (MediaUtils.isAsf(filePath)) {
				if (savedDecodeMode != DecoderType.STOCK.getValue()) {
					decodeMode = DecoderType.SOFTWARE;
				}
				
				return decodeMode;
			}
			// 3GP goes to STOCK unless SOFTWARE was saved, in which case the saved SOFTWARE is
			// kept.
			if (MediaUtils.is3gp(filePath)) {
				if (savedDecodeMode != DecoderType.SOFTWARE.getValue()) {
					return DecoderType.STOCK;
				} 
				
				return decodeMode;
			}
			// Below Jelly Bean, WMV goes to software unless STOCK was saved; on Jelly Bean and
			// later the saved choice is kept as it is.
			if (MediaUtils.isWmv(filePath)) {
				if (!MediaUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
					if (savedDecodeMode != DecoderType.STOCK.getValue()) {
						decodeMode = DecoderType.SOFTWARE;
					}
				}
				
				return decodeMode;
			}
			
			// Any explicit saved choice other than DEFAULT wins; only DEFAULT falls through to the
			// codec mapping below, which matches the forced-DEFAULT case.
			if (savedDecodeMode != DecoderType.DEFAULT.getValue()) {
				return decodeMode;
			}
			
			CodecId vfourcc = CodecId.fromValue(media.getCodecId());
			
			if(vfourcc != null) {					
				switch (vfourcc) {
				case CODEC_ID_NONE:
					decodeMode = DecoderType.DEFAULT;
					break;
				case CODEC_ID_MPEG4:
					decodeMode = DecoderType.DEFAULT;
					break;
				case CODEC_ID_H264:
					decodeMode = DecoderType.DEFAULT;
					break;
				default:
					decodeMode = DecoderType.SOFTWARE;
					break;
				}
			}
		}

		return decodeMode;
	}
	
	/**
	 * Straight-line distance between pointers 0 and 1; callers use it only once a second pointer
	 * is down.
	 */
	private static float pointerDistance(MotionEvent event) {
		float distX = event.getX(0) - event.getX(1);
		float distY = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(distX * distX + distY * distY);
	}
	
	/*
	 * Maps a vertical drag to a level between 0 and 15.
	 */
	static int calculateLevel(PlayerActivity activity, MotionEvent startEvent, MotionEvent moveEvent, float offset) {
		float level = 0.0f;
		// Range is a third of the screen height and distance is a third of the drag, so full scale
		// needs a drag as tall as the screen. Example: height 1200 gives range 400; a 600 px
		// upward drag gives distance 200, ratio 0.5, and with baseLevel 4 the result is 4 + 7.5 =
		// 11.5, returned as 11.
		int range = activity.getResources().getDisplayMetrics().heightPixels / 3;
		int distance = Math.abs((int) (startEvent.getY() - moveEvent.getY())) / 3;
		
		float base;
		float ratio;
		
		if (distance < 0) {
			base = 0.0f;
			ratio = 0.0f;
		} else if (distance > range) {
			ratio = 1.0f;
			base = 0.0f;
		} else {
			ratio = (float) distance / range;
			base = activity.baseLevel;
		}
		
		// Drags of 15 px or less in either direction leave the base unchanged, so a small wobble
		// does not shift the level.
		if (startEvent.getY() - moveEvent.getY() > 15.0f) {
			base += ratio * 15.0f;
		} else if (moveEvent.getY() - startEvent.getY() > 15.0f) {
			base -= ratio * 15.0f;
		}
		
		float result = base + offset;
		
		// Clamped to 0..15; fractions are dropped by the int cast.
		if (result >= 15.0f) {
			level = 15.0f;
		} else if (result > 0.0f) {
			level = result;
		}
		
		return (int) level;
	}

	private void setLastPosition(int focusPosition) {
		Log.d(logTag, "[setLastPosition] " + focusPosition);
		
		// Nothing is stored until a surface exists, so calls made before the first startPlayback
		// are ignored.
		if(activityData == null ||	activityData.getMediaSource() == null ||	videoSurface == null) {
			return;
		}

  		activityData.getMediaSource().setLastPosition(focusPosition, true);
	}
	
	static void updateBrightness(PlayerActivity activity, int level) {
		Log.d(logTag, "[updateBright] bright : " + level);
		// Level times 17 maps 0..15 onto 0..255, e.g. 15 gives 255. setScreenBrightness ignores
		// values below 30, so levels 0 and 1 (0 and 17) are stored without changing the window.
		activity.activityData.setBrightness((float) (level * 17));
		activity.setScreenBrightness(activity.activityData.getBrightness());
	}
	
	static void showAudioTrackDialog(PlayerActivity activity, TrackList tracks, boolean resumeAfter) {
		int itemIndex = 0;
		
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.select_audiotrack_title);
			
			// The array holds only "Audio" tracks, in list order, so dialog row i is the i-th
			// audio track and not the overall track index. Each row reads "title ( language )".
			String[] items = new String[tracks.countByName("Audio")];
			
			for (int i = 0; i < tracks.tracks.size(); i++) {
				if (tracks.getTrack(i).type.equals("Audio")) {
					items[itemIndex] = tracks.getTrack(i).title + " ( " + tracks.getTrack(i).language + " )";
					itemIndex++;
				}
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice, items);
			builder.setOnCancelListener(new AudioTrackCancelHandler(activity, resumeAfter));
			// The stored audio track index preselects a row.
			builder.setSingleChoiceItems(adapter, activity.activityData.getAudioTrackIndex(),
					new AudioTrackChoiceHandler(activity, resumeAfter)).show();
		} catch (Exception e) {
			// If the dialog can't be built, playback is restarted when the caller asked for a
			// resume, so the player isn't left paused.
			if (activity.videoSurface != null && resumeAfter) {
				activity.videoSurface.start();
			}
		}
	}
	
	static void showSettingsDialog(PlayerActivity activity, SettingsPage page) {
		// Playback is paused only if it was running, and resumeNeeded records that fact for later.
		if (activity.videoSurface != null && activity.videoSurface.isPlaying()) {
			activity.videoSurface.pause();
			activity.resumeNeeded = true;
		}
		
		SettingsDialog dialog = new SettingsDialog(activity, page);
		dialog.setListener(activity.optionListener);
		dialog.show();
	}
	
	static void adjustSubtitleHeight(PlayerActivity activity, String text) {
		if (text == null) {
			return;
		}
		
		try {
			String[] lines = text.split("\n");
			String[] breaks = text.split("<br>");
			// Line count is the pieces split on "\n" plus the pieces split on "<br>", minus 1,
			// e.g. "a<br>b\nc" gives 2 + 2 - 1 = 3. String.split drops trailing empty pieces, so a
			// trailing separator adds no line. Max padding is the screen height minus that many
			// line heights.
			int height = (lines.length + breaks.length - 1) * activity.subtitleView.getSubtitleLineHeight();
			activity.activityData.setMaxSubtitlePadding(activity.activityData.getScreenHeight() - height);
		} catch (Exception e) {}
	}
	
	static void showSubtitleTrackPicker(PlayerActivity activity, boolean resume) {
		SubtitleTrackPicker picker = new SubtitleTrackPicker(activity.activityData);
		picker.setListener(new SubtitleSelectHandler(activity, resume));
		picker.start(activity, resume);
	}
	
	/*
	 * Entries are separated by "#@#", fields by commas; the fourth field is optional.
	 * A malformed entry discards the whole list.
	 */
	static void applyTrackData(PlayerActivity activity, byte[] data) {
		boolean parseFailed = true;
		// Bytes are decoded with the platform default charset.
		String[] entries = new String(data).split("#@#");
		
		if (entries == null) {
			return;
		}
		
		String trackTitle = "";
		TrackList tracks = new TrackList();
		int i = 0;
		
		// The loop succeeds only after every entry has parsed; the first entry lacking its first
		// or second comma stops it with parseFailed still true. Example:
		// "Subtitle,srt,eng,Main#@#Audio,aac,jpn" yields two tracks. Empty data splits to one
		// empty entry, has no comma, and so ends up as a null track list.
		while (true) {
			if (i >= entries.length) {
				parseFailed = false;
				break;
			}
			
			int firstComma = entries[i].indexOf(",");
			if (firstComma == -1) {
				break;
			}
			String trackType = entries[i].substring(0, firstComma);
			firstComma++;
			
			int secondComma = entries[i].indexOf(",", firstComma);
			if (secondComma == -1) {
				break;
			}
			String trackCodec = entries[i].substring(firstComma, secondComma);
			
			int languageStart = secondComma + 1;
			int thirdComma = entries[i].indexOf(",", languageStart);
			String trackLanguage;
			
			if (thirdComma == -1) {
				trackLanguage = entries[i].substring(languageStart);
			} else {
				trackLanguage = entries[i].substring(languageStart, thirdComma);
				trackTitle = entries[i].substring(thirdComma + 1);
			}
			
			tracks.addTrack(new TrackEntry(true, trackType, trackCodec, trackLanguage, trackTitle));
			i++;
		}
		
		// On failure the stored subtitle track list becomes null rather than a partial list.
		if (parseFailed) {
			tracks.clear();
			tracks = null;
		}
		
		activity.activityData.setSubtitleTrack(tracks);
	}

	/**
	 * On Froyo the rotation setting is ignored and landscape is always used. Otherwise
	 * "landscape", "reverseLandscape" and "sensorLandscape" map to their constants and any other
	 * value gives full sensor. A null rotation throws, the exception is swallowed, and the
	 * orientation is left unchanged.
	 */
	private void applyOrientation(String rotation) {
		try {
			if(MediaUtils.isFroyo()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if(MediaUtils.isGingerbread()) {
				if(rotation.equals("landscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if(rotation.equals("reverseLandscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} else if(rotation.equals("sensorLandscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				}
			} else {
				if(rotation.equals("landscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if(rotation.equals("reverseLandscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} else if(rotation.equals("sensorLandscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				}
			}
		} catch (Exception e) {}
	}	
	/**
	 * Shown at the start of openMedia; clearLoadingDialog drops the reference.
	 */
	ProgressDialog2 loadingDialog = null;
	
	private void applyButtonBrightness(boolean isPause) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Keep-screen-on is added on both calls. While paused (onPause passes true) the button
		// backlight follows the system; while resumed it is forced off.
		lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		lp.buttonBrightness = isPause ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
		window.setAttributes(lp);
	}
	
	private boolean setScreenBrightness(float brightness) {
		Log.d(logTag, "[mMinBrights] brights : " + brightness);
		float MIN_SCREEN_BRIGHT = 30.0f;
		float MAX_SCREEN_BRIGHT = 255.0f;

		// Only 30..255 is applied; any other value returns true with no change, so callers can't
		// tell a rejected value from an applied one.
		if(!(brightness >= MIN_SCREEN_BRIGHT && brightness <= MAX_SCREEN_BRIGHT)) {
			return true;
		}

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Converts to the window's 0..1 scale, e.g. 170 gives about 0.667.
		layoutParams.screenBrightness = brightness / 255.0f;
		Log.d(logTag, "screenBrightness : " + layoutParams.screenBrightness);

		getWindow().setAttributes(layoutParams);

		if(videoSurface != null) {			
			String brightnessTitle = MediaUtils.getStringOrDefault(this, R.string.popup_info_brightness, "Brightness");
			
			String infoMessage = brightnessTitle + "\n";
			
			// The overlay shows brightness/16 out of 15, e.g. 255 shows (15/15) and 34 shows
			// (2/15).
			Spannable spanText = new SpannableString(infoMessage + String.format("(%d/%d)", (int)brightness/16, 15));
			spanText.setSpan(new RelativeSizeSpan(0.7f), infoMessage.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if(videoSurface != null) {
				videoSurface.setSpannableText(spanText, getResources().getDimension(R.dimen.update_message_text_size));			
			}
		}
		
		return true;
	}
	
	static boolean showVolume(PlayerActivity activity, float volume) {
		return activity.setVolumeProgress(volume);
	}
	
	private String resolveSourceUri(String url) {
		try {
			if(url.toLowerCase().startsWith("file://")) {				
				url = Uri.parse(url).getPath();
				
			} else if (url.toLowerCase().startsWith("content://")) {
				activityData.setForcedDecoderType(DecoderType.STOCK);
				
			} else if (url.toLowerCase().startsWith("http://") || 
						url.toLowerCase().startsWith("https://")) {
				try {
					Uri uri = Uri.parse(url);
					
					if(uri.getHost().toLowerCase().endsWith(".youtube.com")) {
						// A missing itag makes getQueryParameter return null; the resulting
						// exception is caught by the inner try and the URL goes on unchanged.
						if(uri.getQueryParameter("itag").equals("18")) {
							activityData.setForcedDecoderType(DecoderType.STOCK);
						}
					}
				} catch (Exception e) {}
				
			} else if (url.toLowerCase().startsWith("rtsp://")) {
				activityData.setForcedDecoderType(DecoderType.SOFTWARE);
			}
		} catch (Exception e) {
			
		}

		return url;
	}
	
	/**
	 * Listener objects built at construction with this activity; startPlayback, onCreate and the
	 * dialogs hand them to the components they serve.
	 */
	BroadcastReceiver screenReceiver = new DiceBroadcastReceiver(new PlayerControlCallback(this));
	
	InfoListener playerCallback = new VideoEventHandler(this);
	
	ErrorListener errorListener = new MediaEventHandler(this);
	
	SubtitleListener subtitleListener = new StateHandler(this);
	
	DecoderListener decoderListener = new SurfaceHandler(this);
	
	ControlsListener screenLockController = new ScreenLockHandler(this);
	
	StatusCallback subtitleCallback = new SubtitleHandler(this);
	
	PreparedListener preparedListener = new PlaybackHandler(this);
	
	CompletionListener completionListener = new CompletionHandler2(this);
	
	/**
	 * Receives message 0 on each ACTION_UP while a touch mode is active;
	 * stopPlayerMessageDelayTimer drops everything pending on it.
	 */
	Handler messageHandler = new PlayerMessageHandler(this);
	
	/**
	 * Time of the last back press, for the double-press exit.
	 */
	private long lastBackPressTime = 0;
	
	FileSelectionCallback fileSelectListener = new PlayerActivityCallback(this);
	
	boolean ready = false;
	
	SettingsListener optionListener = new OptionHandler(this);
	
	private MenuItemListener2 controlListener = new ControlHandler(this);
	
	private void setPlaybackSpeed(int playbackSpeed) {
		// Speed is stored on the media source only when a surface exists and the "playback_speed"
		// preference is on. It also needs the DEFAULT decoder, or SOFTWARE when the file is audio;
		// other decoders leave the saved speed untouched.
		if(activityData == null ||	activityData.getMediaSource() == null ||	videoSurface == null) {
			return;
		}
		
		boolean enable = false;
		
		try {
			SharedPreferences settings = this.getSharedPreferences("DICE_SETTINGS", 0);
			
			// A failure reading the preference counts as disabled.
			enable = settings.getBoolean("playback_speed", false);
		} catch (Exception e) {}
		
		boolean save = false;
		
		switch (activityData.getDecoderType()) {
		case DEFAULT:
			save = true;
			break;
		case SOFTWARE:
			save = activityData.isAudioFile();
			break;
		default:
			break;
		}
  		if(!enable || !save)	{
  			return;
  		}
   		activityData.getMediaSource().setSpeedStep(playbackSpeed, true);
	}
	
	/**
	 * Static entry point so code outside the class can reach the private setPlaybackSpeed;
	 * requestOrientation does the same for applyOrientation.
	 */
	static void applyPlaybackSpeed(PlayerActivity activity, int playbackSpeed) {
		activity.setPlaybackSpeed(playbackSpeed);
	}
	
	static void requestOrientation(PlayerActivity activity, String rotation) {
		activity.applyOrientation(rotation);
	}
	
	private boolean setVolumeProgress(float volume) {
		// Only shows the overlay; changeVolume does the storing. Out-of-range values show nothing,
		// and every path returns true. Example: 7.6 with a max of 15 shows (7/15).
		if (volume >= 0 && volume <= activityData.getMaxVolume()) {
			if (videoSurface != null) {
				String volumeTitle = MediaUtils.getStringOrDefault(this, R.string.popup_info_volume, "Volume");

				String infoMessage = volumeTitle + "\n";
				
				Spannable spanText = new SpannableString(infoMessage + String.format("(%d/%d)", (int)volume, (int)activityData.getMaxVolume()));
				spanText.setSpan(new RelativeSizeSpan(0.7f), infoMessage.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);					
				videoSurface.setSpannableText(spanText, getResources().getDimension(R.dimen.update_message_text_size));
			}
		}
		
		return true;
	}
	/**
	 * Snapshot of the volume, truncated to a whole number on each ACTION_DOWN; -1 until the first
	 * touch.
	 */
	float initialVolume = -1.0f;
	
	static boolean seekByDrag(PlayerActivity activity, float position) {
		boolean handled = true;
		
		if (activity.activityData.getScreenWidth() != 0 && activity.videoSurface != null && activity.controller != null) {
			int duration = activity.videoSurface.getDuration();
			int currentPosition = activity.videoSurface.getCurrentPosition();
			
			if (duration == 0) {
				handled = false;
			} else {
				int seekRange;
				
				// Range setting 0 means half the duration, -1 means the whole duration, and any
				// other value is used in ms; the result is capped at the duration.
				if (activity.activityData.getGestureSeekRange() == 0) {
					seekRange = (int) (duration * 0.5);
				} else if (activity.activityData.getGestureSeekRange() == -1) {
					seekRange = duration;
				} else {
					seekRange = activity.activityData.getGestureSeekRange();
				}
				
				if (seekRange > duration) {
					seekRange = duration;
				}
				
				// No overlay is shown within the last 5 s of the media, yet the call still returns
				// true.
				currentPosition += 5000;
				
				if (currentPosition <= duration) {
					// Offset in ms is seekRange times the drag delta over the screen width, e.g.
					// range 300000, width 1000 and a 50 px drag give 15000 ms.
					activity.showSeekOverlay(seekRange * (position - activity.lastDragX) / activity.activityData.getScreenWidth());
					activity.lastDragX = position;
				}
			}
		} else {
			// Returns false when the width is unknown (0) or there is no surface or controller; it
			// also returns false for zero duration.
			handled = false;
		}
		
		return handled;
	}
	
	/**
	 * Also used by the rewind and fast-forward keys with plus or minus 1000 times the seek
	 * interval.
	 */
	private void showSeekOverlay(float progress) {
		final int currentPosition = videoSurface.getCurrentPosition();
		
		// The controller applies the offset and reports it back; the overlay shows the target time
		// with the signed offset below it in smaller text.
		float offset = controller.seekBy(progress);
		
		int currentTime = currentPosition + (int)offset;
		
		// A target at or before 0 is shown as 00:00:00.
		String totalString = currentTime <= 0 ? "00:00:00" : MediaUtils.formatDurationOrUnknown(currentTime);
		
		String offsetString = "(" + MediaUtils.formatSignedDuration((long)offset) + ")";
		
		String infoMessage = totalString + "\n" + offsetString;
	
		Spannable spanText = new SpannableString(infoMessage);
		spanText.setSpan(new RelativeSizeSpan(0.7f), totalString.length(), infoMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if(videoSurface != null) {
			videoSurface.setSpannableText(spanText, getResources().getDimension(R.dimen.update_message_text_size));
		}
	}
	/**
	 * Brightness snapshot, truncated to a whole number on each ACTION_DOWN; -1 until the first
	 * touch.
	 */
	float initialBrightness = -1.0f;
	
	static void changeVolume(PlayerActivity activity, float volume) {
		// Clamped to 0..max before storing; the overlay then shows the stored value.
		if (volume < 0.0f) {
			volume = 0.0f;
		} else if (volume > activity.activityData.getMaxVolume()) {
			volume = activity.activityData.getMaxVolume();
		}
		
		activity.activityData.setVolume(volume);
		activity.setVolumeProgress(activity.activityData.getVolume());
	}
	
	static boolean showBrightness(PlayerActivity activity, float brightness) {
		return activity.setScreenBrightness(brightness);
	}
	
	/**
	 * Handles taps on the rows of the list shown by showSettingsMenu.
	 */
	DialogInterface.OnClickListener settingsClickListener = new SettingsClickHandler(this);
	
	public final PlayerSettings getActivityData() {
		return activityData;
	}
	
	static void showSettingsMenu(PlayerActivity activity) {
		// Rows come from the player_setting_items array; the click listener receives the tapped
		// row index.
		String[] items = activity.getResources().getStringArray(R.array.player_setting_items);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, items);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.settings_menu_title));
		builder.setAdapter(adapter, activity.settingsClickListener);
		builder.show();
	}
	
	static void showHelp(PlayerActivity activity) {
		HelpDialog helpDialog = new HelpDialog(activity);
		helpDialog.show();
		helpDialog.setHelpImage(R.drawable.dice_help);
	}
	
	static void openSubtitleBrowser(PlayerActivity activity) {
		// Playback is paused before the browser opens; if opening fails, the error is swallowed
		// and playback stays paused.
		if (activity.videoSurface != null) {
			activity.videoSurface.pause();
		}
		
		try {
			// Browsing starts at the "root_folder" preference, with "/sdcard" when unset; the
			// chosen subtitle file goes to fileSelectListener.
			String rootFolder = activity.getSharedPreferences("DICE_SETTINGS", 0).getString("root_folder", "/sdcard");
			FileBrowserDialog.show(activity, rootFolder, activity.getString(R.string.subtitle_title) + " @ ",
					FileExtensionType.FileExtensionType_Subtitle, activity.fileSelectListener);
		} catch (Exception e) {}
	}
	
	static void clearLoadingDialog(PlayerActivity activity) {
		activity.loadingDialog = null;
	}
	
	static void clearSessionDirty(PlayerActivity activity) {
		activity.sessionDirty = false;
	}
	
	static void markPlayEnd(PlayerActivity activity) {
		activity.shouldLogPlayEnd = true;
	}
	
	static void clearLastPosition(PlayerActivity activity) {
		// Resets the stored position to 0; like any setLastPosition call, it does nothing without
		// a surface.
		activity.setLastPosition(0);
	}
	
	static void onSubtitlesLoaded(PlayerActivity activity) {
		boolean showSubtitle = false;
		
		// Starts from the list applyTrackData stored, or from an empty list.
		TrackList tracks = activity.activityData.getSubtitleTrack();
		if (tracks == null) {
			tracks = new TrackList();
		}
		
		if (activity.subtitleLoader != null) {
			TrackList loadedTracks = activity.subtitleLoader.getTrackList();
			
			// A default selection is made only when none is stored. With loaded tracks it is
			// (false, 0, 1) when subtitle modes are on and the loader has no VOB subtitle, and
			// (false, 0, -1) otherwise. With nothing loaded it is (true, 0, -1).
			if (activity.activityData.getSubtitleSelection() == null) {
				if (loadedTracks != null && loadedTracks.tracks.size() > 0) {
					if (activity.activityData.isSubtitleModes()) {
						if (activity.subtitleLoader.hasVobSubtitle()) {
							activity.activityData.setSubtitleSelection(false, 0, -1);
						} else {
							activity.activityData.setSubtitleSelection(false, 0, 1);
						}
					} else {
						activity.activityData.setSubtitleSelection(false, 0, -1);
					}
				} else {
					activity.activityData.setSubtitleSelection(true, 0, -1);
				}
			}
			
			if (loadedTracks != null) {
				// keep only the embedded tracks, then append the loaded ones
				Vector<TrackEntry> embeddedTracks = new Vector<TrackEntry>();
				
				for (int i = 0; i < tracks.tracks.size(); i++) {
					TrackEntry track = (TrackEntry) tracks.tracks.get(i);
					if (track != null && track.external) {
						embeddedTracks.add(track);
					}
				}
				
				tracks.tracks = embeddedTracks;
				
				for (int i = 0; i < loadedTracks.tracks.size(); i++) {
					tracks.tracks.add(loadedTracks.getTrack(i));
				}
			}
			
			activity.activityData.setSubtitleTrack(tracks);
		}
		
		// The selection from the intent extras outranks the default above and is used only once.
		if (activity.pendingSubtitleSelection != null) {
			activity.activityData.setSubtitleSelection(activity.pendingSubtitleSelection.enabled,
					activity.pendingSubtitleSelection.startValue, activity.pendingSubtitleSelection.endValue);
			activity.pendingSubtitleSelection = null;
		}
		
		if (tracks != null) {
			activity.activityData.setSubtitleTrackCount(tracks.countByName("Subtitle"));
		}
		
		// With subtitles enabled, a "Subtitle" track counted with flag false is enough to show
		// subtitles; tracks counted with flag true also need isEmbeddedSubtitleEnabled.
		if (activity.activityData.getSubtitleTrackCount() > 0) {
			TrackList currentTracks = activity.activityData.getSubtitleTrack();
			int embeddedCount = currentTracks.countByFlagAndName(true, "Subtitle");
			int externalCount = currentTracks.countByFlagAndName(false, "Subtitle");
			
			if (activity.activityData.isSubtitleEnabled()) {
				if (externalCount > 0) {
					showSubtitle = true;
				} else if (embeddedCount > 0 && activity.activityData.isEmbeddedSubtitleEnabled()) {
					showSubtitle = true;
				}
			}
		}
		
		// Needs the controller that startPlayback created.
		activity.controller.setSubtitleVisible(showSubtitle);
	}
	
	static void clearPendingSubtitleSelection(PlayerActivity activity) {
		activity.pendingSubtitleSelection = null;
	}
	
	/**
	 * The subtitle index is refreshed by the timer that SubtitleController.selectTrack starts, so
	 * there is nothing more to schedule here.
	 */
	final void startSubtitleIndexControlDelay() {
	}
	
	/**
	 * SubtitleController.stop cancels the subtitle index timer.
	 */
	final void stopSubtitleIndexControlTimer() {
	}
	
	/**
	 * Drops the delayed player messages, such as the subtitle restyle after a drag.
	 */
	final void stopPlayerMessageDelayTimer() {
		// Passing null clears every pending message and callback on this handler, including
		// message 0 queued on ACTION_UP.
		messageHandler.removeCallbacksAndMessages(null);
	}
	
	static void reloadSubtitles(PlayerActivity activity) {
		if (activity.subtitleLoader != null) {
			// The old loader is stopped first, the view text is cleared, and the stored selection
			// is reset before the new loader thread starts, with the subtitle index back at 0.
			activity.subtitleLoader.stop();
			activity.subtitleLoader = null;
		}
		
		if (activity.subtitleView != null) {
			activity.subtitleView.setText("");
		}
		
		activity.subtitleLoader = new SubtitleController(activity.activityData.getActivity(), activity.videoSurface,
				activity.subtitleView, activity.activityData);
		activity.subtitleLoader.setListener(activity.subtitleCallback);
		activity.activityData.clearSubtitleSelection();
		
		if (activity.videoSurface != null) {
			activity.videoSurface.setSubtitleIndex(0);
		}
		
		new Thread(activity.subtitleLoader).start();
	}
	
	/**
	 * Opens the media source; network schemes are opened on a separate thread.
	 * 
	 * @param context
	 * @param sourceUri
	 * @param internalPath
	 * @param srtPath
	 */
	public final void openMedia(Context context, Uri sourceUri, String internalPath, String srtPath) {		
		// The loading dialog is shown before either branch runs; clearLoadingDialog later drops
		// the reference.
		loadingDialog = ProgressDialog2.show(this, "");
		String scheme = sourceUri.getScheme();
		// Each alternative checks scheme for null on its own, so a URI without a scheme takes the
		// local branch.
		if((scheme != null) && scheme.equals("smb") ||
				scheme != null && scheme.equals("ftp") ||
				scheme != null && scheme.equals("webdav")) {
			Thread thread = new Thread(new NetworkOpenTask(PlayerActivity.this, internalPath, srtPath,
					context, sourceUri));
			thread.start();
			
		} else {
			// Local path: the subtitle path from the intent is attached, and streamSource is
			// cleared so startPlayback reads from the path rather than an old stream.
			activityData.setMediaSource(internalPath);
			if(srtPath != null && srtPath.length() > 0) {				
				activityData.getMediaSource().setSubtitlePath(srtPath, true);
			}
			streamSource = null;
			startPlayback();
		}
	}
	
	/**
	 * Needs activityData with a media source and the two video views from onCreate, so it runs
	 * only after openMedia or its background task.
	 */
	public final void startPlayback() {
		
		Log.d(logTag, "[mActivityData.isContinuation()] : " + activityData.isContinuePlayback());
		
		if (firstPlay) {
			activityData.getMediaSource().setLastPosition(0L, true);
			firstPlay = false;
		}
		
		MediaFileInfo mFileInfo = activityData.getMediaSource();
		
		// The decoder is chosen first because it decides which video view is used.
		DecoderType decodeMode = resolveDecodeMode(mFileInfo);
		
		try {
			DiceLoadLibrary.getBuildProperty("ro.board.platform");
		} catch (Exception ex) {}
		
		activityData.setDecoderType(decodeMode);
		// The GL view is used only for software decoding and never on Froyo; the other view is
		// hidden.
		boolean shouldUseGL = decodeMode == DecoderType.SOFTWARE && !MediaUtils.isFroyo();
		
		if(shouldUseGL) {
			videoView.setVisibility(View.GONE);
			glVideoView.setVisibility(View.VISIBLE);
			videoSurface = glVideoView;
		} else {
			videoView.setVisibility(View.VISIBLE);
			glVideoView.setVisibility(View.GONE);
			videoSurface = videoView;
		}
		
		videoSurface.setPlayerSettings(activityData);
		videoSurface.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		
		// Fresh controls are wired to the control and lock listeners each time; the containers are
		// emptied so earlier controls and subtitles are dropped.
		controller = new PlayerControls(PlayerActivity.this);
		controller.setPlayerCallback(controlListener);
		controller.setControlsListener(screenLockController);
		videoSurface.setPlayerControls(controller);
		
		controllerLayout.removeAllViews();
		this.subtitleLayout.removeAllViews();
				
		Display display = PlayerActivity.this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		
		// Local container that shadows the subtitleLayout field; it is nested inside the field's
		// container.
		FrameLayout subtitleLayout = new FrameLayout(PlayerActivity.this);
		subtitleView = new RubyTextView(PlayerActivity.this);
		subtitleView.setGravity(activityData.getSubtitleGravity());
		subtitleView.setBorder(activityData.getSubtitleBorders());
		subtitleView.setTextSize(activityData.getSubtitleFontSize());
		subtitleView.setTextColor(activityData.getSubtitleColor());
		subtitleView.setBold(activityData.isSubtitleBold());
		subtitleView.setShadow(activityData.isSubtitleShadow());
		subtitleView.setRubyEnabled(activityData.isRubySupported());
		
		applySubtitleTypeface();
		
		String filePath = activityData.getMediaPath();
		
		// For paths ending ".mp3" the subtitle view fills the display size, centred. Other media
		// anchor it at the bottom with the configured gravity and a bottom padding equal to the
		// subtitle offset.
		if (filePath.endsWith(".mp3")) {
			try {
				subtitleView.setGravity(Gravity.CENTER);			
				subtitleLayout.addView(subtitleView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
				this.subtitleLayout.addView(subtitleLayout, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
			} catch (Exception e) {}
		} else {
			try {
				subtitleView.setGravity(Gravity.CENTER);
				subtitleView.resetAlignment();			
			} catch (Exception e) {}			
			
			activityData.updateSubtitleOffset();
			
			try {
				// Max padding is the screen height minus one line height, the same bound
				// adjustSubtitleHeight recomputes for multi-line text.
				int paddingBottom = activityData.getScreenHeight() - subtitleView.getSubtitleLineHeight();
				activityData.setMaxSubtitlePadding(paddingBottom);
				
				subtitleView.setPadding(0, 0, 0, activityData.getSubtitleOffset());
				subtitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				subtitleView.setOnTouchListener(new SubtitleTouchHandler(this));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(logTag, "[startSubtitleThread] error");
			}
			
			
			try {
				// The same bottom-plus-gravity params are used for both the view and its
				// container.
				int gravity = Gravity.BOTTOM | activityData.getSubtitleGravity();
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
				
				subtitleLayout.addView(subtitleView, layoutParams);
				this.subtitleLayout.addView(subtitleLayout, layoutParams);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		if (subtitleLoader != null) {
			subtitleLoader.stop();
			subtitleLoader = null;
		}
		
		subtitleLoader = new SubtitleController(PlayerActivity.this, videoSurface, subtitleView, activityData);
		subtitleLoader.setListener(subtitleCallback);

		new Thread(subtitleLoader).start();

		controller.attachTo(controllerLayout);

		videoSurface.setPreparedListener(preparedListener);
		videoSurface.setCompletionListener(completionListener);
		videoSurface.setErrorListener(errorListener);
		videoSurface.setSubtitleListener(subtitleListener);
		videoSurface.setDecoderListener(decoderListener);
		videoSurface.setScreenSize(activityData.getScreenSizeSetting());
		videoSurface.setMonoSound(activityData.isForceMono());
		
		// When a stream data source is present, STOCK is replaced by DEFAULT before the type is
		// stored and given to the surface.
		boolean hasStreamSource = streamSource != null;
		
		if (hasStreamSource && decodeMode == DecoderType.STOCK) {
			decodeMode = DecoderType.DEFAULT;
		}
		
		activityData.setDecoderType(decodeMode);
		videoSurface.setDecoderType(decodeMode);

		try {
			
			Log.d(logTag, "Path : " + activityData.getMediaPath());
			
			videoSurface.setDataSource(streamSource);
			videoSurface.setPath(activityData.getMediaPath());
			
			long seekPos = activityData.getSeekPosition();
			
			// The seek position is in seconds and is backed off 3 s, e.g. 125 starts at 122000 ms;
			// values 0 to 2 start where given.
			if(seekPos >= 0) {
				if(seekPos >= 3)
					seekPos -= 3;
				videoSurface.setStartPosition((int) seekPos * 1000);
			} else if(activityData.isContinuePlayback() || popupPlayed) {
				int lastPos = 0;
				if (mFileInfo != null) {
					lastPos = (int) mFileInfo.getLastPosition();
				}
				if(lastPos >= 3000)
					lastPos -= 3000;
				videoSurface.setStartPosition(lastPos);
			}

		} catch (IllegalStateException e) {

		} catch (IllegalArgumentException e) {

		}
		
	}

	private void showError(String errorMessage) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

		alertBuilder.setTitle("Error");
		alertBuilder.setMessage(errorMessage);
		// Not cancelable, so only the OK handler dismisses it.
		alertBuilder.setCancelable(false);

		alertBuilder.setPositiveButton(R.string.ok_title, new OkClickHandler(this));
		alertBuilder.create();
		alertBuilder.show();
	}

	final void applySubtitleTypeface() {
		Typeface typeFace = Typeface.DEFAULT;
		
		if (subtitleView == null) {
			return;
		}
		
		String fontName = activityData.getSubtitleFont();
		
		// The four family names map to system typefaces; any other name is treated as a font file
		// path. If loading fails, the default face is applied and the setting is rewritten to
		// "Default" so later calls don't retry the file.
		if (fontName != null) {
			if (fontName.equals("Default")) {
				typeFace = Typeface.DEFAULT;
				
			} else if (fontName.equals("Sans")) {
				typeFace = Typeface.SANS_SERIF;
			
			} else if (fontName.equals("Serif")) {
				typeFace = Typeface.SERIF;
			
			} else if (fontName.equals("Monospace")) {
				typeFace = Typeface.MONOSPACE;
			
			} else {
				try {
					typeFace = Typeface.createFromFile(fontName);
					subtitleView.setTypeface(typeFace);
				} catch(Exception e) {
					try {
						subtitleView.setTypeface(Typeface.DEFAULT);
					} catch (Exception ex) {}
					
					activityData.setSubtitleFont("Default");
				}	
				
				// The custom-font branch sets the typeface itself and returns early.
				return;
			}
		} else {
			// A null font name is stored as "Default" and the default face applied.
			activityData.setSubtitleFont("Default");
		}
		
		try {
			subtitleView.setTypeface(typeFace);
		} catch (Exception e) {}
	}
	
	final void applyZoom(float spanDelta) {
		// Only reached from a ZOOM move, after startPlayback has set the surface.
		videoSurface.zoomBy(spanDelta);
	}
	
	final void saveCurrentPosition() {
		if (videoSurface == null) {
			return;
		}
		
		int currentPosition = videoSurface.getCurrentPosition();
		
		// Positions of 0 or less are not saved, so an unstarted surface doesn't overwrite a stored
		// position.
		if (currentPosition > 0) {
			setLastPosition(currentPosition);
		}
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();

		// The first press only records the time; a second press within 3000 ms saves position and
		// speed, stops subtitles and exits. finish runs only when a surface exists.
		if(currentTime - lastBackPressTime > 3000) {
			lastBackPressTime = currentTime;

		} else {
			lastBackPressTime = 0;

			saveCurrentPosition();
			setPlaybackSpeed(activityData.getSpeedStep());

			if(subtitleLoader != null) {
				subtitleLoader.stop();
				subtitleLoader = null;
			}

			if(videoSurface != null) {
				videoSurface.reset();

				if (streamSource != null) {
					try {
						streamSource.close();
					} catch (Exception e) {}
					streamSource = null;
				}

				finish();
			}
		}
	}
	
	private Locale appLocale = null;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    // The forced locale is reapplied so a configuration change keeps the app language.
	    if (appLocale != null) {
	    	newConfig.locale = appLocale;
	        Locale.setDefault(appLocale);
	        getBaseContext().getResources().updateConfiguration(
	        		newConfig, getBaseContext().getResources().getDisplayMetrics());
	    }
	    
	    // The time bar is shown only in landscape; subtitle layout and screen size are then
	    // refreshed.
	    boolean landscape = newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;

		if (controller != null) controller.setTimeBarShown(landscape);
		if (subtitleListener != null) subtitleListener.onScreenSizeChanged();
		if (activityData != null) activityData.updateScreenSize();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The locale is applied before setContentView, so the layout inflates with the chosen
		// language; "force_english" forces "en", otherwise the current language is reapplied.
		boolean setEngish = getSharedPreferences("DICE_SETTINGS", 0).getBoolean("force_english", false);
		
		if(setEngish) {
			appLocale = MediaUtils.applyForcedLocale(PlayerActivity.this, getBaseContext().getResources(), "en");
		} else {
			Configuration conf = getBaseContext().getResources().getConfiguration();
			appLocale = MediaUtils.applyForcedLocale(PlayerActivity.this, getBaseContext().getResources(), conf.locale.getLanguage());
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ActionBar actionBar = getActionBar();

			if(actionBar != null) {
				actionBar.hide();
			}
		}
		
		this.firstPlay = getIntent().getBooleanExtra("FIRST_PLAY", false);
		
		isDestroyed = false;
		
		setContentView(R.layout.videoview);

		videoView = (VideoView) this.findViewById(R.id.player_videoview);
		glVideoView = (GLVideoView) this.findViewById(R.id.player_videoview_gl);
		// Both views start visible; startPlayback hides the one it doesn't use.
		videoView.setVisibility(View.VISIBLE);
		glVideoView.setVisibility(View.VISIBLE);
		
		controllerLayout = (FrameLayout) this.findViewById(R.id.player_controller_layout);
		subtitleLayout = (FrameLayout) this.findViewById(R.id.player_subtitle_layout);
		
		String filePath = getIntent().getStringExtra("FILE_PATH");
		if(filePath == null) {
			filePath = getIntent().getDataString();
			if(filePath == null) {
				showError(MediaUtils.getStringOrDefault(this, R.string.popup_error_unknown, "Unknown error"));
				// Nothing is registered yet, so onDestroy has no receiver to unregister.
				screenReceiver = null;
				return;
			} else {
				if(filePath.startsWith("http://")) {
					if(filePath.endsWith(".m3u8")) {
						filePath = filePath.replace("http://", "httplive://");
					}
				}
			}
		}
		
		SharedPreferences settings = this.getSharedPreferences("DICE_SETTINGS", 0);

		boolean saveFElist = false;

		// A missing "FileExtension_wmv" entry is taken to mean the extension defaults were never
		// saved, so they are written once here.
		int savedWmvMode = settings.getInt("FileExtension_wmv", -1);

		if(savedWmvMode == -1) {
			saveFElist = true;
		}

		if(saveFElist) {
			MediaUtils.saveFileExtensionDefaults(getApplicationContext());
		}		
		
		Intent intent = getIntent();
		
		activityData = new PlayerSettings(this);
		activityData.setLockScreen(false);
		((DicePlayerApplication) this.getApplication()).setConfig(this.activityData);
		activityData.setPopupMode(intent.getBooleanExtra("START_FROM_SPLASH", false));

		activityData.setForcedDecoderType(DecoderType.fromValue(intent.getIntExtra("SELECTED_FORCECODEC", -1)));
		// Seek position in seconds; -1 means none, and startPlayback only uses values of 0 or
		// more.
		activityData.setSeekPosition(intent.getLongExtra("SELECTED_FORCEPOSITION", -1));

		String srtPath = intent.getStringExtra("SELECTED_SUBTITLE_PATH");
		Log.e(logTag, "forceSubtitlePath : " + srtPath);
		
		// A negative state makes onKeyDown ignore the A–F keys.
		activityData.setPlayerState(intent.getIntExtra("ROADPLAY_TYPE", -1));

		forcedSpeed = intent.getIntExtra("FORCE_SPEED", -10);

		this.activityData.setScreenSizeSetting(intent.getIntExtra("SCREEN_SIZE", activityData.getScreenSizeSetting()));
		
		int selectedAudioTrackIndex = intent.getIntExtra("SELECTED_AUDIOTRACK_INDEX", -1);
		
		// Only indexes above 0 are applied, so 0 in the extra counts the same as absent; the
		// subtitle extra below follows the same rule.
		if(selectedAudioTrackIndex > 0) {
			activityData.setAudioTrackIndex(selectedAudioTrackIndex);
		}
		
		int embeddedSubChecker = intent.getIntExtra("SUBTITLE_INDEX1", -1);
		
		if (embeddedSubChecker > 0) {
			boolean t = intent.getBooleanExtra("SUBTITLE_ISEMBEDDED", false);
			int i = intent.getIntExtra("SUBTITLE_INDEX2", -1);
			
			pendingSubtitleSelection = new MediaPosition(t, embeddedSubChecker, i);
		} else {
			pendingSubtitleSelection = null;
		}
		
		this.popupPlayed = intent.getBooleanExtra("POPUP_PLAYED", false);
		
		// Popup-mode starts (START_FROM_SPLASH) rewrite the path and may force a decoder.
		if(activityData.isPopupMode()) {			
			String newPath = resolveSourceUri(filePath);
			
			if(newPath == null) {
				showError("can't open file : " + filePath);
				return;
			}
			filePath = newPath;
		}
		
		// Brightness mode 0 applies the stored brightness at start.
		if(activityData.getBrightnessMode() == 0) {
			setScreenBrightness(activityData.getBrightness());
		}

		applyOrientation(activityData.getRotation());
		
		IntentFilter iF = new IntentFilter();
		iF.addAction("android.intent.action.SCREEN_ON");
		iF.addAction("android.intent.action.SCREEN_OFF");
		iF.addAction("com.lantalia.mediaplayer.CONTROL");
		iF.addAction("com.lantalia.mediaplayer.REQUEST");
		
		// Listens for screen on/off and the two player actions; onDestroy unregisters it.
		this.registerReceiver(screenReceiver, iF);
		
		DicePlayerApplication application = (DicePlayerApplication) this.getApplication();

		if(application != null) {
			DicePlayerApplication.initEngine(getApplicationContext());
		}
		
		this.gestureDetector = new GestureDetector(this, gestureListener);
		
		ViewConfiguration configuration = ViewConfiguration.get(this);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		
		// Media opens only when the screen is on; otherwise the activity finishes without playing.
		if(pm.isScreenOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			openMedia(this.activityData.getActivity(), Uri.parse(filePath), filePath, srtPath);
		} else {
			finish();
			if(subtitleLoader != null) {
				subtitleLoader.stop();
				subtitleLoader = null;
			}
		}
		
		// Still runs after finish(), so the fields are set on every path that reaches this point.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		this.decorView = getWindow().getDecorView();
		this.messageTextSize = getResources().getDimension(R.dimen.update_message_text_size);
	}

	@Override
	protected void onDestroy() {
		// Position and speed are saved before the surface is reset, so they reflect the point
		// where playback stopped.
		super.onDestroy();

		if(screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}

		saveCurrentPosition();
		if (activityData != null) setPlaybackSpeed(activityData.getSpeedStep());

		if(videoSurface != null) {
			videoSurface.reset();
		}

		if(subtitleLoader != null) {
			subtitleLoader.stop();
			subtitleLoader = null;
		}

		if (this.controller != null) {
			PlayerControls.noOp();
		}

		if (streamSource != null) {
			try {
				streamSource.close();
			} catch (Exception e) {}
			streamSource = null;
		}

		isDestroyed = true;
		if (activityData != null) activityData.setMute(false);
		finish();

		if (shouldLogPlayEnd) {
			shouldLogPlayEnd = false;
			Log.i(logTag, "PLAY_END");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// With the lock on, volume keys are not consumed (false) unless hasTstoreSplash is true;
		// every other key is consumed.
		if (activityData.isLockScreen()) {
			return keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP || MediaUtils.hasTstoreSplash();
		}
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return true;
	
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// The controller check stands in for a surface check, since startPlayback sets
				// both together.
				if(controller != null) {
					boolean isPlaying = videoSurface.isPlaying();
					
					if (!isPlaying) {
						videoSurface.start();
					} else {
						videoSurface.pause();						
					}
					controller.updatePlayPauseIcon();
				}
							
				return true;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				if(videoSurface != null && videoSurface.isPlaying()) {
					videoSurface.pause();						
				}
				
				return true;
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				if(controller != null) {
					// The seek interval is in seconds. After the seek the switch breaks and the
					// player-state checks below still run.
					showSeekOverlay(-1000 * activityData.getSeekInterval());
					controller.applySeekOffset();
				}
				
				break;
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				if(controller != null) {
					showSeekOverlay(1000 * activityData.getSeekInterval());
					controller.applySeekOffset();
				}
				
				break;
			case KeyEvent.KEYCODE_BACK:
				// Without back-key protection, one press saves position and speed, resets, stops
				// subtitles and finishes; with protection, two presses within 3000 ms are needed.
				if(!activityData.isBackKeyProtect()) {
					lastBackPressTime = 0;
					
					saveCurrentPosition();
					setPlaybackSpeed(activityData.getSpeedStep());

					if(videoSurface != null) {
						videoSurface.reset();
					}

					if(subtitleLoader != null) {
						subtitleLoader.stop();
						subtitleLoader = null;
					}					
					this.finish();
					
					return false;
				}
				
				long currentTime = System.currentTimeMillis();

				if(currentTime - lastBackPressTime > 3000) {
					lastBackPressTime = currentTime;
					
					return false;
				}

				lastBackPressTime = 0;					
				
				saveCurrentPosition();
				setPlaybackSpeed(activityData.getSpeedStep());

				if(videoSurface != null) {
					videoSurface.reset();
				}

				if(subtitleLoader != null) {
					subtitleLoader.stop();
					subtitleLoader = null;
				}					
				this.finish();
				
				return true;
			case KeyEvent.KEYCODE_ENTER:
				if(controller != null && !controller.isShowing()) {
					controller.showControls();
				}
				
				break;
			default:
				break;
		}
		
		if(activityData == null) {
			return false;
		}
		
		int playerState = activityData.getPlayerState();
		
		if(playerState < 0) {
			return false;
		}
		
		if(videoSurface == null) {
			return false;
		}
		
		// A–F act as remote controls by player state. In state 0 they set speed steps -5, 0, 5,
		// 10, 15 and 20 and hide the controls. In state 1, A and B pause while C through F play.
		// The key is never reported as consumed.
		if (keyCode >= KeyEvent.KEYCODE_A
				&& keyCode <= KeyEvent.KEYCODE_F) {
			if (playerState == 0) {
				int playbackSpeed = activityData.getSpeedStep();
				
				switch (keyCode) {
				case KeyEvent.KEYCODE_A: 
					playbackSpeed = -5;
					break;
				case KeyEvent.KEYCODE_B:
					playbackSpeed = 0;
					break;
				case KeyEvent.KEYCODE_C:
					playbackSpeed = 5;
					break;
				case KeyEvent.KEYCODE_D:
					playbackSpeed = 10;
					break;
				case KeyEvent.KEYCODE_E: 
					playbackSpeed = 15;
					break;
				case KeyEvent.KEYCODE_F: 
					playbackSpeed = 20;
					break;
				}
				
				videoSurface.setSpeedStep(playbackSpeed);
				controller.hideImmediately();
				
				return false;
			} else if (playerState == 1) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_A:					
				case KeyEvent.KEYCODE_B:
					if(videoSurface.isPlaying()) {
						videoSurface.pause();						
					}
					
					return false;
				case KeyEvent.KEYCODE_C:
				case KeyEvent.KEYCODE_D:
				case KeyEvent.KEYCODE_E:
				case KeyEvent.KEYCODE_F: 
					if(!videoSurface.isPlaying()) {
						videoSurface.start();
					}
					
					return false;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		Log.d(logTag, "[onKeyLongPress] keyCode : " + keyCode);
		
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key release reapplies the immersive flags; MENU opens the controls and their
		// popup.
		onWindowFocusChanged(true);

		switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if(this.controller != null) {
					this.controller.showControls();
					this.controller.showPopupMenu();
				}

				break;
		}

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		Log.e(logTag, "onPause == ");
		if(videoSurface != null) {
			videoSurface.getCurrentPosition();
			// Position and speed are saved before suspending, while the surface still reports the
			// live position.
			saveCurrentPosition();
			setPlaybackSpeed(activityData.getSpeedStep());

			try {
				videoSurface.suspend();
			} catch (Exception e) {
				Log.e(logTag, e.toString());
			}

			// Without background play, resumeNeeded records that playback should come back.
			if(!activityData.isBackgroundPlay()) {
				this.resumeNeeded = true;
			}
			
			videoSurface.onPause();
		}
		
		applyButtonBrightness(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e(logTag, "onResume == ");
		
		super.onResume();
		// Turns button backlight off again and restores the lock overlay state.
		applyButtonBrightness(false);
			
		if(videoSurface != null) {
			videoSurface.onResume();
		}	
		
		if (activityData != null) screenLockController.showLocked(activityData.isLockScreen());
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		if(velocityTracker == null) {            
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		// With native decoding every touch is consumed without any gesture handling.
		if(activityData.isDecodeNative()) {
			return true;
		}
		
		if (activityData.isLockScreen()) {
			if(controller != null) {
				controller.showWithType(ShowType.LOCK_SHOW);
			}
			
			return true;
		}
		
		int actionId = event.getAction();
		
		switch (actionId & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastDragX = 0;
			// Volume and brightness are captured as whole numbers at touch start for the gesture
			// handlers.
			this.initialVolume = (int) activityData.getVolume();
			this.initialBrightness = (int) activityData.getBrightness();
			this.touchState = TouchState.DRAG;
			this.horizontalScrolled = false;
			this.verticalScrolled = false;
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			this.touchState = TouchState.ZOOM;
			currentSpan = previousSpan = pointerDistance(event);
			
			break;
		case MotionEvent.ACTION_MOVE:
			// Pinch zoom needs Honeycomb or later; spans of 5 px or less are ignored.
			if(this.touchState == TouchState.ZOOM && MediaUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
				currentSpan = pointerDistance(event);
				
				float spanDelta = currentSpan - previousSpan;
				
				if (currentSpan > 5f && this.touchState == TouchState.ZOOM) {
					applyZoom(spanDelta);
					previousSpan = pointerDistance(event);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			this.touchState = TouchState.NONE;
			break;
		case MotionEvent.ACTION_UP:
			if(activityData.getTouchMode() != TouchMode.NONE) {
				// Any pending message 0 is removed first, so only one is queued per release.
				Message message = messageHandler.obtainMessage(0);
				messageHandler.removeMessages(0);
				messageHandler.sendMessage(message);
			}
			this.touchState = TouchState.NONE;
			break;
		}
		
		// Every event that reaches this point is passed to the gesture detector, whose result is
		// returned.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Applies sticky immersive mode only on KitKat and later, only on gaining focus, and only
		// once decorView is set.
		if(decorView == null || !hasFocus || !MediaUtils.isKitKatOrLater()) {
			return;
		}

		int flags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;

		flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;

		flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		decorView.setSystemUiVisibility(flags);
	}

	/**
	 * Field initializers run before onCreate, so the detector built there always receives this
	 * listener.
	 */
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureHandler(this);
}
