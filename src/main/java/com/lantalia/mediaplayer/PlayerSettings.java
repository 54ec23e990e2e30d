/*
 * Holds the player's options and live playback state for one PlayerActivity. The constructor sets
 * defaults and reads the music-stream volume. It then loads saved choices from one shared
 * preferences file, migrates an old booster flag, measures the display, picks a brightness and
 * finally derives the subtitle offset. Most accessors only read or write a field, but some setters
 * also commit to that preferences file, and the volume methods push the level to the music stream
 * at once. subtitleSavePosition links updateSubtitleOffset and setSubtitleOffset by choosing where
 * the offset is kept.
 */
package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.util.MediaUtils;

import java.net.URLDecoder;

public final class PlayerSettings {
	/**
	 * Created lazily by setSubtitleSelection and reset to null by clearSubtitleSelection. Between
	 * those calls the same object is updated in place, so anyone holding it sees later changes.
	 */
	private MediaPosition subtitleSelection;
	private PlayerActivity activity;
	private Context context;
	private boolean backKeyProtect;
	private boolean continuePlayback;
	/**
	 * Parsed from the string preference "screen_size"; the same key also feeds screenSizeSetting,
	 * but only that one has a setter.
	 */
	private int screenSize;
	private int gestureSeekRange;
	private String rotation;
	private boolean subtitleBold;
	private int subtitleBorders;
	private boolean subtitleShadow;
	private int subtitleColor;
	private boolean subtitleCustomTable;
	private String subtitleEncoding;
	private String subtitleFont;
	private int subtitleSyncTime;
	private boolean subtitleModes;
	private int subtitleFontSize;
	private boolean audioTrackEnabled;
	private boolean subtitleEnabled;
	private boolean embeddedSubtitleEnabled;
	private boolean vobSubtitleEnabled;
	private int subtitleOrder;
	/**
	 * Chooses where the subtitle offset is kept: 0 means a per-orientation preference and 1 means
	 * the media file info. With any other value the offset lives only in memory.
	 */
	private int subtitleSavePosition;
	private int subtitleGravity;
	private boolean backgroundPlay;
	private boolean gestureEnabled;
	private int gestureSeekRow;
	private int gestureLeftOption;
	private int gestureRightOption;
	private boolean screenOffMode;
	/**
	 * Boost levels are saved as a whole-number string and widened to float here, e.g. "2" becomes
	 * 2.0.
	 */
	private float volumeBoost;
	/**
	 * Maximum and current level of the music stream. volume is a float, so it can hold fractional
	 * values from setVolume, but it is truncated to int whenever it is sent to the stream.
	 */
	private int maxVolume;
	private float volume;
	private int screenWidth;
	private int screenHeight;
	/**
	 * 0 is manual and 1 is automatic, matching the system screen_brightness_mode setting.
	 */
	private int brightnessMode;
	/**
	 * In manual mode this stays within 30 to 255; in automatic mode the constructor sets it to
	 * 128.
	 */
	private float brightness;
	private MediaFileInfo mediaSource;
	private boolean popupMode;
	private DecoderType forcedDecoderType;
	/**
	 * Stays -1 until setSeekPosition stores a position.
	 */
	private long seekPosition;
	private DecoderType decoderType;
	private int audioTrackCount;
	private int subtitleTrackCount;
	private boolean lockOrientation;
	private int maxSubtitlePadding;
	private int subtitleOffset;
	private TrackList subtitleTrack;
	private TouchMode touchMode;
	private boolean showSubtitle;
	private int speedStep;
	private int audioTrackIndex;
	private int maxSpeedStep;
	private int seekCounter;
	private int subtitleLineLimit;
	private boolean seekPending;
	private int screenSizeSetting;
	private int seekInterval;
	private boolean landscapeLocked;
	private boolean timeBarShown;
	private boolean timeBarLocked;
	private int playerState;
	private boolean autoRotate;
	private boolean secHdmi;
	private boolean decodeNative;
	private boolean rubySupported;
	private boolean audioFile;
	private boolean useAudioLatency;
	private float audioLatency;
	private boolean forceMono;
	private AudioManager audioManager;

	public PlayerSettings(PlayerActivity playerActivity) {
		// Every field gets a default first, and most are then overwritten from preferences.
		// Borders, shadow, save position, gravity and seek interval pass their current value as
		// the preference default, so those defaults survive when the key is absent.
		this.activity = null;
		this.context = null;
		this.audioManager = null;
		this.backKeyProtect = false;
		this.continuePlayback = true;
		this.screenSize = 0;
		this.gestureSeekRange = 0;
		this.rotation = null;
		this.subtitleBold = false;
		this.subtitleBorders = 0;
		this.subtitleShadow = true;
		this.subtitleColor = 0;
		this.subtitleCustomTable = true;
		this.subtitleEncoding = "Default";
		this.subtitleFont = null;
		this.subtitleSyncTime = 500;
		this.subtitleModes = false;
		this.subtitleFontSize = 0;
		this.audioTrackEnabled = false;
		this.subtitleEnabled = true;
		this.embeddedSubtitleEnabled = true;
		this.vobSubtitleEnabled = false;
		this.subtitleOrder = 12;
		this.subtitleSavePosition = 0;
		this.subtitleGravity = 17;
		this.backgroundPlay = false;
		this.gestureEnabled = true;
		this.gestureSeekRow = 1;
		this.gestureLeftOption = 1;
		this.gestureRightOption = 2;
		this.screenOffMode = false;
		this.volumeBoost = 1.0F;
		this.maxVolume = 0;
		this.volume = 0.0F;
		this.screenWidth = 0;
		this.screenHeight = 0;
		this.brightnessMode = 0;
		this.brightness = 255.0F;
		this.mediaSource = null;
		this.popupMode = false;
		this.forcedDecoderType = DecoderType.DEFAULT;
		this.seekPosition = -1L;
		this.decoderType = DecoderType.DEFAULT;
		this.audioTrackCount = 0;
		this.subtitleTrackCount = 0;
		this.lockOrientation = false;
		this.maxSubtitlePadding = 0;
		this.subtitleOffset = 0;
		this.subtitleTrack = null;
		this.touchMode = TouchMode.NONE;
		this.showSubtitle = false;
		this.speedStep = 0;
		this.audioTrackIndex = 0;
		this.maxSpeedStep = -1;
		this.seekCounter = 0;
		this.subtitleLineLimit = 8;
		this.seekPending = false;
		this.screenSizeSetting = 0;
		this.seekInterval = 5;
		this.landscapeLocked = true;
		this.timeBarShown = false;
		this.timeBarLocked = false;
		this.playerState = -1;
		this.autoRotate = false;
		this.secHdmi = false;
		this.decodeNative = false;
		this.rubySupported = false;
		this.audioFile = false;
		this.useAudioLatency = false;
		this.audioLatency = 0.0F;
		this.forceMono = false;
		this.activity = playerActivity;
		// The activity also serves as the Context for preferences, resources and system services.
		this.context = playerActivity;

		// If any audio call throws, the remaining volume assignments are skipped. maxVolume then
		// stays 0, which makes volumeUp a no-op.
		try {
			this.audioManager = (AudioManager)this.context.getSystemService("audio");
			// Stream 3 is AudioManager.STREAM_MUSIC, the stream that every volume method in this
			// class uses.
			this.maxVolume = this.audioManager.getStreamMaxVolume(3);
			this.volume = this.audioManager.getStreamVolume(3);
		} catch (Exception e) {
			// volume values keep their defaults
		}

		// The dimension is truncated to int and is used only as the default when no font size has
		// been saved.
		int fontSize = (int)this.context.getResources().getDimension(com.ygjh.ytuhbj.R.dimen.subtitle_font_size);
		SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", 0);
		this.backKeyProtect = prefs.getBoolean("backkeyprotect", false);
		this.continuePlayback = prefs.getBoolean("continuation", true);
		// Numeric settings stored as strings go through Integer.parseInt, so a stored value that
		// is not a decimal integer throws NumberFormatException out of the constructor.
		this.screenSize = Integer.parseInt(prefs.getString("screen_size", "0"));
		this.gestureSeekRange = Integer.parseInt(prefs.getString("gestureseek_ranges", "180000"));
		this.rotation = prefs.getString("rotation", "sensorLandscape");
		this.subtitleBold = prefs.getBoolean("subtitle_bold", false);
		this.subtitleBorders = prefs.getInt("subtitle_borders", this.subtitleBorders);
		this.subtitleShadow = prefs.getBoolean("subtitle_shadow", this.subtitleShadow);
		this.subtitleColor = prefs.getInt("subtitle_color", -1);
		this.subtitleCustomTable = prefs.getBoolean("subtitle_custom_table", true);
		this.subtitleEncoding = prefs.getString("subtitle_encodings", "Default");
		this.subtitleFont = prefs.getString("subtitle_fonts", "Default");
		this.subtitleSyncTime = Integer.parseInt(prefs.getString("subtitle_synctimes", "500"));
		this.subtitleModes = prefs.getBoolean("subtitle_modes", false);
		this.subtitleFontSize = prefs.getInt("subtitle_fontsize", fontSize);
		this.audioTrackEnabled = prefs.getBoolean("audiotrack", true);
		this.subtitleEnabled = prefs.getBoolean("subtitle", true);
		this.embeddedSubtitleEnabled = prefs.getBoolean("embeddedSubtitle", true);
		this.vobSubtitleEnabled = prefs.getBoolean("vobSubtitle", false);
		this.subtitleOrder = prefs.getInt("subtitle_order", 12);
		this.subtitleSavePosition = prefs.getInt("subtitle_save_position", this.subtitleSavePosition);
		this.subtitleGravity = prefs.getInt("subtitle_gravity", this.subtitleGravity);
		this.gestureEnabled = prefs.getBoolean("gesture_use", true);
		this.gestureSeekRow = prefs.getInt("gestureseek_row", 1);
		this.gestureLeftOption = prefs.getInt("gesture_left_options", 1);
		this.gestureRightOption = prefs.getInt("gesture_right_options", 2);
		this.backgroundPlay = prefs.getBoolean("backGround_play", false);
		this.screenOffMode = prefs.getBoolean("screenoff_mode", false);
		// the old on/off booster flag becomes boost level 2
		if(prefs.getBoolean("volume_booster", false)) {
			// commit writes synchronously, so the read of "volume_boost" just below already sees
			// "2". Removing the old key means this migration runs at most once.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("volume_boost", "2");
			editor.remove("volume_booster");
			editor.commit();
		}

		this.volumeBoost = Integer.parseInt(prefs.getString("volume_boost", "1"));
		this.secHdmi = prefs.getBoolean("sec_hdmi", false);
		this.rubySupported = prefs.getBoolean("support_ruby", false);
		this.seekInterval = prefs.getInt("seek_intervals", this.seekInterval);
		// The latency is loaded even when its switch is off; getAudioLatency applies the switch
		// when the value is read.
		this.audioLatency = prefs.getFloat("audio_latency", 0.0F);
		this.useAudioLatency = prefs.getBoolean("use_audio_latency", false);
		this.forceMono = prefs.getBoolean("force_mono", false);

		try {
			// Any parse failure here falls back to 0.
			this.screenSizeSetting = Integer.parseInt(prefs.getString("screen_size", "0"));
		} catch (Exception e) {
			this.screenSizeSetting = 0;
		}

		// Must run after activity is assigned, because it reads the activity's window manager.
		this.updateScreenSize();

		try {
			ContentResolver resolver = this.context.getContentResolver();
			// Settings.System.getInt without a default throws SettingNotFoundException when a key
			// is missing. That jumps to the catch and keeps whatever brightness values were set
			// before that point.
			this.brightnessMode = Settings.System.getInt(resolver, "screen_brightness_mode");
			this.brightness = Settings.System.getInt(resolver, "screen_brightness");
			SharedPreferences brightnessPrefs = this.context.getSharedPreferences("DICE_SETTINGS", 0);
			// A mode saved by this app overrides the system mode.
			this.brightnessMode = brightnessPrefs.getInt("dice_brightMode", this.brightnessMode);
			if(this.brightnessMode == 0) {
				// Manual mode prefers the saved value, falls back to the system brightness, then
				// clamps to 30..255. For example, a saved 10 becomes 30 and 300 becomes 255.
				this.brightness = brightnessPrefs.getInt("dice_brightValue", (int)this.brightness);
				if(this.brightness < 30.0F) {
					this.brightness = 30.0F;
				} else if(this.brightness > 255.0F) {
					this.brightness = 255.0F;
				}
			} else {
				// Automatic mode uses a fixed middle level instead of any saved value.
				this.brightness = 128.0F;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// mediaSource is still null here. With save position 1 the offset therefore keeps its
		// default 0, and the floor raises it to 5.
		this.updateSubtitleOffset();
	}

	public final boolean isSubtitleEnabled() {
		return this.subtitleEnabled;
	}

	public final boolean isEmbeddedSubtitleEnabled() {
		return this.embeddedSubtitleEnabled;
	}

	public final int getSubtitleOrder() {
		return this.subtitleOrder;
	}

	public final int getSubtitleGravity() {
		return this.subtitleGravity;
	}

	public final boolean isGestureEnabled() {
		return this.gestureEnabled;
	}

	public final int getGestureSeekRow() {
		return this.gestureSeekRow;
	}

	public final int getGestureLeftOption() {
		return this.gestureLeftOption;
	}

	public final int getGestureRightOption() {
		return this.gestureRightOption;
	}

	public final boolean isBackgroundPlay() {
		return this.backgroundPlay;
	}

	public final MediaFileInfo getMediaSource() {
		return this.mediaSource;
	}

	public final String getMediaPath() {
		return this.mediaSource == null ? null : this.mediaSource.getPath();
	}

	/**
	 * Takes the text after the last '/' and URL-decodes it as UTF-8, e.g. "/videos/My%20Clip.mp4"
	 * gives "My Clip.mp4". A path with no '/' is used whole, since lastIndexOf returns -1. If
	 * decoding throws, the undecoded name is returned.
	 */
	public final String getMediaFileName() {
		String name;
		if(this.mediaSource == null) {
			name = null;
		} else {
			String path = this.mediaSource.getPath();
			name = path.substring(path.lastIndexOf('/') + 1);
			try {
				name = URLDecoder.decode(name, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return name;
	}

	public final boolean isLockScreen() {
		// Read from preferences on each call rather than cached, so it reflects the last value
		// committed by setLockScreen.
		return this.context.getSharedPreferences("DICE_SETTINGS", 0).getBoolean("lock_screen", false);
	}

	public final boolean isPopupMode() {
		return this.popupMode;
	}

	public final MediaPosition getSubtitleSelection() {
		return this.subtitleSelection;
	}

	public final void clearSubtitleSelection() {
		this.subtitleSelection = null;
	}

	public final DecoderType getForcedDecoderType() {
		return this.forcedDecoderType;
	}

	public final long getSeekPosition() {
		return this.seekPosition;
	}

	public final DecoderType getDecoderType() {
		return this.decoderType;
	}

	public final int getAudioTrackCount() {
		return this.audioTrackCount;
	}

	public final int getSubtitleTrackCount() {
		return this.subtitleTrackCount;
	}

	public final int getMaxSubtitlePadding() {
		return this.maxSubtitlePadding;
	}

	public final int getSubtitleOffset() {
		return this.subtitleOffset;
	}

	public final TrackList getSubtitleTrack() {
		return this.subtitleTrack;
	}

	public final TouchMode getTouchMode() {
		return this.touchMode;
	}

	public final PlayerActivity getActivity() {
		return this.activity;
	}

	/**
	 * Clamps to 0..maxVolume, then sends the truncated int to the music stream. For example, 7.8
	 * with a maximum of 15 stores 7.8 but sets the stream to 7.
	 */
	public final void setVolume(float newVolume) {
		this.volume = newVolume;
		if(this.volume > this.maxVolume) {
			this.volume = this.maxVolume;
		} else if(this.volume < 0.0F) {
			this.volume = 0.0F;
		}

		this.audioManager.setStreamVolume(3, (int)this.volume, 0);
		// Direction 0 is ADJUST_SAME, so this keeps the level just set and only re-applies it,
		// with no UI flags.
		this.audioManager.adjustStreamVolume(3, 0, 0);
		Log.d("", "mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) " + this.audioManager.getStreamMaxVolume(3));
	}

	public final void setGestureSeekRange(int range) {
		this.gestureSeekRange = range;
	}

	public final void setSeekPosition(long position) {
		this.seekPosition = position;
	}

	public final void setTouchMode(TouchMode type) {
		this.touchMode = type;
	}

	public final void setSubtitleTrack(TrackList track) {
		this.subtitleTrack = track;
	}

	public final void setForcedDecoderType(DecoderType mode) {
		this.forcedDecoderType = mode;
	}

	public final void setRotation(String newRotation) {
		this.rotation = newRotation;
	}

	/**
	 * Mutes or unmutes the music stream directly; nothing is recorded in this object.
	 */
	public final void setMute(boolean mute) {
		this.audioManager.setStreamMute(3, mute);
	}

	/**
	 * Reuses an existing selection object instead of replacing it, so references returned earlier
	 * by getSubtitleSelection see the new values.
	 */
	public final void setSubtitleSelection(boolean enabled, int startValue, int endValue) {
		if(this.subtitleSelection == null) {
			this.subtitleSelection = new MediaPosition(enabled, startValue, endValue);
		} else {
			this.subtitleSelection.enabled = enabled;
			this.subtitleSelection.startValue = startValue;
			this.subtitleSelection.endValue = endValue;
		}
	}

	public final int getSeekCounter() {
		return this.seekCounter;
	}

	public final int getSubtitleLineLimit() {
		return this.subtitleLineLimit;
	}

	public final void clearSeekPending() {
		this.seekPending = false;
	}

	public final boolean isSeekPending() {
		return this.seekPending;
	}

	public final int getScreenSizeSetting() {
		return this.screenSizeSetting;
	}

	public final int getSeekInterval() {
		return this.seekInterval;
	}

	public final boolean isLandscapeLocked() {
		return this.landscapeLocked;
	}

	public final boolean isTimeBarShown() {
		return this.timeBarShown;
	}

	public final boolean isShowSubtitle() {
		return this.showSubtitle;
	}

	public final boolean isVobSubtitleEnabled() {
		return this.vobSubtitleEnabled;
	}

	public final int getPlayerState() {
		return this.playerState;
	}

	public final boolean isScreenOffMode() {
		return this.screenOffMode;
	}

	public final float getVolumeBoost() {
		return this.volumeBoost;
	}

	public final boolean isAutoRotate() {
		return this.autoRotate;
	}

	public final boolean isSecHdmi() {
		return this.secHdmi;
	}

	public final boolean isDecodeNative() {
		return this.decodeNative;
	}

	public final boolean isRubySupported() {
		return this.rubySupported;
	}

	public final boolean isAudioFile() {
		return this.audioFile;
	}

	public final float getAudioLatency() {
		// Returns 0 while the latency switch is off, whatever latency is stored.
		return !this.useAudioLatency ? 0.0F : this.audioLatency;
	}

	public final boolean isForceMono() {
		return this.forceMono;
	}

	public final float getVolume() {
		return this.volume;
	}

	/**
	 * Clamps to 30..255 and saves the truncated value, e.g. 12.5 is saved as 30 and 100.9 as 100.
	 * The brightness mode is not written here.
	 */
	public final void setBrightness(float newBrightness) {
		this.brightness = newBrightness;
		if(this.brightness > 255.0F) {
			this.brightness = 255.0F;
		} else if(this.brightness < 30.0F) {
			this.brightness = 30.0F;
		}

		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		editor.putInt("dice_brightValue", (int)this.brightness);
		editor.commit();
	}

	public final void setSubtitleBorders(int borders) {
		this.subtitleBorders = borders;
	}

	public final void setDecoderType(DecoderType mode) {
		this.decoderType = mode;
	}

	/**
	 * Setters that persist use commit, which blocks the calling thread until the preferences file
	 * is written.
	 */
	public final void setSubtitleEncoding(String encoding) {
		this.subtitleEncoding = encoding;
		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		editor.putString("subtitle_encodings", encoding);
		editor.commit();
	}

	public final void setAutoBrightness(boolean auto) {
		// Changes only the in-memory mode; nothing is saved or applied to the system.
		this.brightnessMode = auto ? 1 : 0;
	}

	public final float getMaxVolume() {
		return this.maxVolume;
	}

	public final void setAudioLatency(float latency) {
		this.audioLatency = latency;
		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		editor.putFloat("audio_latency", this.audioLatency);
		editor.commit();
	}

	public final void setSubtitleColor(int color) {
		this.subtitleColor = color;
		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		editor.putInt("subtitle_color", this.subtitleColor);
		editor.commit();
	}

	public final void setSubtitleFont(String font) {
		this.subtitleFont = font;
	}

	public final void setSubtitleBold(boolean bold) {
		this.subtitleBold = bold;
	}

	/**
	 * Raises by one step, then clamps. For example, a fractional 14.5 with a maximum of 15 becomes
	 * 15.5 and is cut back to 15. At or above the maximum, nothing is sent to the stream.
	 */
	public final void volumeUp() {
		if(this.volume < this.maxVolume) {
			this.volume += 1.0F;
			if(this.volume > this.maxVolume) {
				this.volume = this.maxVolume;
			}

			this.audioManager.setStreamVolume(3, (int)this.volume, 0);
			this.audioManager.adjustStreamVolume(3, 0, 0);
		}
	}

	public final void setSubtitleSyncTime(int syncTime) {
		this.subtitleSyncTime = syncTime;
	}

	/**
	 * Does nothing when context is null.
	 */
	public final void setMediaSource(String path) {
		if(this.context != null) {
			// Also recomputes audioFile for the new path. The subtitle offset is not refreshed
			// here, so call updateSubtitleOffset afterwards when offsets come from the media file.
			this.mediaSource = new MediaFileInfo(path, this.context);
			this.audioFile = MediaUtils.isAudioFile(this.context, path);
		}
	}

	public final void setSubtitleShadow(boolean shadow) {
		this.subtitleShadow = shadow;
	}

	/**
	 * Mirrors volumeUp: one step down with a floor of 0, e.g. 0.5 becomes -0.5 and then 0. At 0,
	 * nothing is sent.
	 */
	public final void volumeDown() {
		if(this.volume > 0.0F) {
			this.volume -= 1.0F;
			if(this.volume < 0.0F) {
				this.volume = 0.0F;
			}

			this.audioManager.setStreamVolume(3, (int)this.volume, 0);
			this.audioManager.adjustStreamVolume(3, 0, 0);
		}
	}

	public final void setSubtitleFontSize(int fontSize) {
		this.subtitleFontSize = fontSize;
		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		editor.putInt("subtitle_fontsize", fontSize);
		editor.commit();
	}

	public final void setSubtitleEnabled(boolean enabled) {
		this.subtitleEnabled = enabled;
	}

	// Offset comes from the preferences (per orientation) or from the media file itself.
	public final void updateSubtitleOffset() {
		if(this.subtitleSavePosition == 0) {
			SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", 0);
			// Landscape reads the _X key and portrait the _Y key; if the key is absent, the
			// current offset is kept.
			if(MediaUtils.isLandscape(this.context)) {
				this.subtitleOffset = prefs.getInt("SubtitleOffset_X", this.subtitleOffset);
			} else {
				this.subtitleOffset = prefs.getInt("SubtitleOffset_Y", this.subtitleOffset);
			}
		} else if(this.subtitleSavePosition == 1 && this.mediaSource != null) {
			this.subtitleOffset = this.mediaSource.getSubtitleOffset();
		}

		// The floor of 5 applies in every save mode, e.g. a stored 2 becomes 5.
		if(this.subtitleOffset < 5) {
			this.subtitleOffset = 5;
		}
	}

	public final void setSubtitleOrder(int order) {
		this.subtitleOrder = order;
	}

	public final void setEmbeddedSubtitleEnabled(boolean enabled) {
		this.embeddedSubtitleEnabled = enabled;
	}

	/**
	 * On failure the previous width and height are kept, which are 0 at first.
	 */
	public final void updateScreenSize() {
		try {
			Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
			this.screenWidth = defaultDisplay.getWidth();
			this.screenHeight = defaultDisplay.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setSubtitleSavePosition(int savePosition) {
		this.subtitleSavePosition = savePosition;
	}

	public final void setGestureEnabled(boolean enabled) {
		this.gestureEnabled = enabled;
	}

	public final int getScreenWidth() {
		return this.screenWidth;
	}

	public final void setSubtitleGravity(int gravity) {
		this.subtitleGravity = gravity;
	}

	/**
	 * Writes only to preferences; isLockScreen reads the value back from there.
	 */
	public final void setLockScreen(boolean locked) {
		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		editor.putBoolean("lock_screen", locked);
		editor.commit();
	}

	public final int getScreenHeight() {
		return this.screenHeight;
	}

	public final void setGestureSeekRow(int row) {
		this.gestureSeekRow = row;
	}

	public final void setPopupMode(boolean enabled) {
		this.popupMode = enabled;
	}

	public final int getBrightnessMode() {
		return this.brightnessMode;
	}

	public final void setGestureLeftOption(int option) {
		this.gestureLeftOption = option;
	}

	public final void setLockOrientation(boolean locked) {
		this.lockOrientation = locked;
	}

	public final float getBrightness() {
		return this.brightness;
	}

	public final void setGestureRightOption(int option) {
		this.gestureRightOption = option;
	}

	public final void setTimeBarShown(boolean shown) {
		this.timeBarShown = shown;
	}

	/**
	 * Forwards the value to the media file as its audio track index; the audioTrackIndex field is
	 * not touched. Without a media source nothing happens.
	 */
	public final void setMediaPosition(int position) {
		try {
			if(this.mediaSource != null) {
				this.mediaSource.setAudioTrackIndex(position);
			}
		} catch (Exception e) {
			// ignored, the position is optional
		}
	}

	public final void setTimeBarLocked(boolean locked) {
		this.timeBarLocked = locked;
	}

	public final boolean isBackKeyProtect() {
		return this.backKeyProtect;
	}

	/**
	 * Does nothing until setSubtitleSelection has created a selection.
	 */
	public final void setSubtitleSelectionStart(int startValue) {
		if(this.subtitleSelection != null) {
			this.subtitleSelection.startValue = startValue;
		}
	}

	public final void setShowSubtitle(boolean show) {
		this.showSubtitle = show;
	}

	public final boolean isContinuePlayback() {
		return this.continuePlayback;
	}

	public final int getGestureSeekRange() {
		return this.gestureSeekRange;
	}

	public final void setAudioTrackCount(int count) {
		this.audioTrackCount = count;
	}

	public final void setAutoRotate(boolean enabled) {
		this.autoRotate = enabled;
	}

	public final String getRotation() {
		return this.rotation;
	}

	public final void setSubtitleTrackCount(int count) {
		this.subtitleTrackCount = count;
	}

	public final void setUseAudioLatency(boolean use) {
		this.useAudioLatency = use;
		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		editor.putBoolean("use_audio_latency", this.useAudioLatency);
		editor.commit();
	}

	/**
	 * A negative padding is stored as 0.
	 */
	public final void setMaxSubtitlePadding(int padding) {
		this.maxSubtitlePadding = padding;
		if(this.maxSubtitlePadding < 0) {
			this.maxSubtitlePadding = 0;
		}
	}

	public final boolean isSubtitleBold() {
		return this.subtitleBold;
	}

	public final int getSubtitleBorders() {
		return this.subtitleBorders;
	}

	/**
	 * Stores the value without the floor of 5 that updateSubtitleOffset applies. It saves to the
	 * place updateSubtitleOffset reads from: the orientation key in mode 0, the media file in mode
	 * 1, and nowhere in any other mode.
	 */
	public final void setSubtitleOffset(int offset) {
		this.subtitleOffset = offset;
		if(this.subtitleSavePosition == 0) {
			SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
			if(MediaUtils.isLandscape(this.context)) {
				editor.putInt("SubtitleOffset_X", this.subtitleOffset);
			} else {
				editor.putInt("SubtitleOffset_Y", this.subtitleOffset);
			}

			editor.commit();
		} else if(this.subtitleSavePosition == 1 && this.mediaSource != null) {
			this.mediaSource.setSubtitleOffset(offset, true);
		}
	}

	public final void setSeekCounter(int counter) {
		this.seekCounter = counter;
	}

	public final boolean isSubtitleShadow() {
		return this.subtitleShadow;
	}

	public final int getSubtitleColor() {
		return this.subtitleColor;
	}

	public final void setSubtitleLineLimit(int limit) {
		this.subtitleLineLimit = limit;
	}

	public final void setScreenSizeSetting(int setting) {
		this.screenSizeSetting = setting;
	}

	public final boolean isSubtitleCustomTable() {
		return this.subtitleCustomTable;
	}

	public final String getSubtitleEncoding() {
		return this.subtitleEncoding;
	}

	public final void setSeekInterval(int interval) {
		this.seekInterval = interval;
	}

	public final String getSubtitleFont() {
		return this.subtitleFont;
	}

	public final void setPlayerState(int state) {
		this.playerState = state;
	}

	public final int getSubtitleSyncTime() {
		return this.subtitleSyncTime;
	}

	public final void setVolumeBoost(int boost) {
		// Written back as a string because the constructor reads "volume_boost" with getString and
		// parseInt.
		this.volumeBoost = boost;
		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		editor.putString("volume_boost", Integer.toString(boost));
		editor.commit();
	}

	public final boolean isSubtitleModes() {
		return this.subtitleModes;
	}

	public final int getSubtitleFontSize() {
		return this.subtitleFontSize;
	}

	public final boolean isAudioTrackEnabled() {
		return this.audioTrackEnabled;
	}

	public final int getSpeedStep() {
		return this.speedStep;
	}

	public final void setSpeedStep(int step) {
		this.speedStep = step;
	}

	public final int getMaxSpeedStep() {
		return this.maxSpeedStep;
	}

	public final void setMaxSpeedStep(int step) {
		this.maxSpeedStep = step;
	}

	public final int getAudioTrackIndex() {
		return this.audioTrackIndex;
	}

	public final void setAudioTrackIndex(int index) {
		this.audioTrackIndex = index;
	}

	public final void setSeekPending(boolean pending) {
		this.seekPending = pending;
	}
}
