/*
 * Plays media in a floating system-alert window that holds a video view, a subtitle view and a
 * PopupView control bar, with a SubtitleController thread feeding the subtitles. start() either
 * builds the window at once or first opens an smb, ftp or webdav source on a thread. showVideo()
 * creates the window on its first call and afterwards only reloads the media. The listener classes
 * keep a reference to this object and change its package-private fields directly or through the
 * static helpers. Progress and errors go to the Messenger as numeric codes through sendMessage,
 * and stop() saves the position and removes the window.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.util.MediaUtils;

public final class PopupPlayer {
	
	/**
	 * The listeners only store a back-reference here, so they can be built before context and
	 * settings are assigned. The window manager is taken from the given context.
	 */
	public PopupPlayer(Context context, Messenger messenger, PlayerSettings settings) {
		subtitleView = null;
		subtitleLoader = null;
		networkSource = null;
		this.settings = null;
		starting = false;
		savedWidth = 0;
		savedHeight = 0;
		preparedListener = new PopupPreparedListener(this);
		completionListener = new CompletionListener2(this);
		errorListener = new ErrorListener2(this);
		eventListener = new PlayerEventListener(this);
		statusListener = new StatusListener(this);
		sizeListener = new SizeChangeListener(this);

		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		this.messenger = messenger;
		this.settings = settings;
	}

	/**
	 * Writes only when settings, a media source and a video view all exist, so callers must save
	 * before clearing videoSurface.
	 */
	final void savePosition(int position) {
		if ((settings != null) && (settings.getMediaSource() != null)) {
			if (videoSurface != null) {
				settings.getMediaSource().setLastPosition(position, true);
			}
		}
	}


	/**
	 * Wraps the three values in a Message for the messenger given at construction. A
	 * RemoteException is only printed, so a failed send is otherwise silent.
	 */
	final void sendMessage(int what, int arg1, int arg2) {
		Message message = Message.obtain(null, what, arg1, arg2);

		try {
			messenger.send(message);
		}

		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the window width by delta pixels and ignores any change that would go under 320 or
	 * past the screen width. Example on an 800 px screen: width 400 with delta 50 calls
	 * resize(450, 800), a scale of 0.5625, which gives 450 px; delta -100 would give 300 and is
	 * ignored.
	 */
	static void resizeBy(PopupPlayer popupplayer, float delta) {
		int screenWidth = popupplayer.windowManager.getDefaultDisplay().getWidth();
		if (!(popupplayer.layoutParams.width + delta < 320.0F) && !(popupplayer.layoutParams.width + delta > screenWidth)) {
			popupplayer.resize((int) (popupplayer.layoutParams.width + delta), screenWidth);
		}
	}

	static void sendCode(PopupPlayer popupplayer, int what) {
		popupplayer.sendMessage(what, 0, 0);
	}

	static void clearPosition(PopupPlayer popupplayer) {
		popupplayer.savePosition(0);
	}

	/**
	 * Writes a speed step of 0 only when the boolean preference is on and the media counts as audio; a
	 * failed preference read leaves the flag false.
	 */
	static void resetPlaybackSpeed(PopupPlayer popupplayer) {
		// Nothing is written without a media source or a video view, which is why onCompletion
		// calls this before releasing the view.
		if ((popupplayer.settings != null) && (popupplayer.settings.getMediaSource() != null) && (popupplayer.videoSurface != null)) {
			boolean speedControl = false;
			try {
				speedControl = popupplayer.context.getSharedPreferences("DICE_SETTINGS", 0).getBoolean("playback_speed", false);
			} catch (Exception e) {
			}

			boolean audio;
			// The DEFAULT decoder type counts as audio without checking the file, SOFTWARE asks
			// MediaUtils, and any other type never resets the speed.
			switch (popupplayer.settings.getDecoderType()) {
				case DEFAULT:
					audio = true;
					break;

				case SOFTWARE:
					audio = false;

					try {
						// A failing check keeps audio false, so the speed step reset is skipped.
						audio = MediaUtils.isAudioFile(popupplayer.context, popupplayer.settings.getMediaPath());
					} catch (Exception e) {
					}
					break;

				default:
					audio = false;
					break;
			}
			if (speedControl && audio) {
				popupplayer.settings.getMediaSource().setSpeedStep(0, true);
			}
		}
	}

	// Parses "type,codec,language[,title]" entries separated by "#@#"; an invalid entry clears the whole list.
	static void parseTrackList(PopupPlayer popupplayer, byte[] data) {
		// failed stays true unless the loop reaches the end of the entries, which is the only exit
		// that clears it.
		boolean failed = true;
		// Example: "Audio,aac,eng#@#Subtitle,srt,jpn,Main" gives two entries, the second with
		// title "Main". An entry such as "Audio,aac", which has one comma, stops the loop with
		// failed still true.
		String[] entries = new String(data).split("#@#");

		if (entries != null) {
			TrackList trackList = new TrackList();
			int index = 0;

			while (true) {
				if (index >= entries.length) {
					failed = false;
					break;
				}

				int start = entries[index].indexOf(",");
				if (start == -1) {
					break;
				}

				String type = entries[index].substring(0, start);
				start++;
				int codecEnd = entries[index].indexOf(",", start);
				if (codecEnd == -1) {
					break;
				}

				String codec = entries[index].substring(start, codecEnd);
				// Everything after the third comma becomes the title; with no third comma the rest of
				// the entry is the language.
				int languageStart = codecEnd + 1;
				int languageEnd = entries[index].indexOf(",", languageStart);
				String language;
				String title = "";

				if (languageEnd == -1) {
					language = entries[index].substring(languageStart);
				} else {
					language = entries[index].substring(languageStart, languageEnd);
					title = entries[index].substring(languageEnd + 1);
				}

				trackList.addTrack(new TrackEntry(true, type, codec, language, title));
				index++;
			}

			if (failed) {
				trackList.clear();
				trackList = null;
			}

			// The result replaces any earlier list, and null is stored on failure.
			popupplayer.settings.setSubtitleTrack(trackList);
		}
	}

	/**
	 * Sets the window width to numerator/denominator of the screen width, never below 320 px, then
	 * resizes the video and scales the subtitle text. Any exception is swallowed, so a partial
	 * update can remain.
	 */
	final void resize(int numerator, int denominator) {
		try {
			int minTextSize = 8;
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			display.getHeight();
			float scale = (float) numerator / denominator;

			if (layoutParams != null) {
				layoutParams.width = (int) (screenWidth * scale);

				if (layoutParams.width < 320) {
					layoutParams.width = 320;
					// The scale is recomputed from the clamp so the subtitles follow the real
					// width. On a 480 px screen a 1/2 ratio gives 240, which is clamped to 320 for
					// a scale of about 0.67.
					scale = 320.0F / screenWidth;
				}

				if (layout != null) {
					windowManager.updateViewLayout(layout, layoutParams);
				}

				if (videoSurface != null) {
					// Software decoding below SDK 9 is the case where showVideo built a plain
					// VideoView; it reports sizes back through sizeListener and keeps the video's
					// own dimensions. Every other case drops the listener and sizes the video to
					// the window.
					if ((settings.getDecoderType() == DecoderType.SOFTWARE) && (!MediaUtils.isSdkAtLeast(9))) {
						videoSurface.setSizeListener(sizeListener);

						if ((int) (videoSurface.getViewHeight() * scale) > 0) {
							// The video dimensions are read once and kept, and later resizes reuse
							// them while they are positive.
							if (savedWidth <= 0) {
								savedWidth = videoSurface.getVideoWidth();
							}

							if (savedHeight <= 0) {
								savedHeight = videoSurface.getVideoHeight();
							}

							if ((savedWidth > 0) && (savedHeight > 0)) {
								videoSurface.setVideoSize(savedWidth, savedHeight + 1);
							} else {
								videoSurface.setVideoSize(layoutParams.width, layoutParams.height);
							}
						}

						videoSurface.requestLayout();
						// This is sent even when the cached dimensions are still zero.
						sendMessage(60, savedWidth, savedHeight);
					} else {
						videoSurface.clearSizeListener();
						videoSurface.setVideoSize(layoutParams.width, layoutParams.height);
					}
				}

				if (subtitleView != null) {
					// Example: scale 0.75 and font size 20 give 15 - 2 = 13; any result of 8 or
					// less becomes 8.
					int scaledSize = (int) (scale * settings.getSubtitleFontSize()) - 2;
					int textSize = scaledSize > 8 ? scaledSize : minTextSize;

					subtitleView.setTextSize(textSize);
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Reports code 22 with the given value as arg1, the same code ErrorListener2 sends.
	 */
	static void sendError(PopupPlayer popupplayer, int code) {
		popupplayer.sendMessage(22, code, 0);

	}

	static void clearStarting(PopupPlayer popupplayer) {
		popupplayer.starting = false;

	}

	/**
	 * Builds the overlay window on the first call and reloads the media whenever the video is not
	 * playing. It returns true only when that reload completes and false when the video is already
	 * playing. A window that exists while playing is logged and left alone.
	 */
	private boolean showVideo() {
		boolean result = false;

		if ((layout == null) || (!videoSurface.isPlaying())) {
			if (layout == null) {
				Display display = windowManager.getDefaultDisplay();
				display.getWidth();
				display.getHeight();
				// The window is not focusable and not touch-modal, so it never takes key focus and
				// touches outside it reach the windows below.
				layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
				layoutParams.gravity = 0;
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.removeAllViews();

				// Software decoding on SDK 9 or newer uses GLVideoView, and every other case uses
				// VideoView.
				if (settings.getDecoderType() == DecoderType.SOFTWARE) {
					if (!MediaUtils.isSdkAtLeast(9)) {
						videoSurface = new VideoView(context, settings);
					} else {
						videoSurface = new GLVideoView(context, settings);
					}
				} else {
					videoSurface = new VideoView(context, settings);
				}

				videoSurface.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				videoSurface.lockLayout();
				controlsView = new PopupView(context, settings, messenger);
				// All four listeners are attached before the media is set below, so preparation,
				// completion and errors reach this object.
				videoSurface.setPreparedListener(preparedListener);
				videoSurface.setCompletionListener(completionListener);
				videoSurface.setErrorListener(errorListener);
				videoSurface.setSubtitleListener(eventListener);
				videoSurface.setDecoderType(settings.getDecoderType());
				frameLayout = new FrameLayout(context);
				frameLayout.addView(videoSurface.getView());
				Display screen = windowManager.getDefaultDisplay();
				int screenWidth = screen.getWidth();
				int screenHeight = screen.getHeight();
				subtitleView = new RubyTextView(context);
				subtitleView.setBorder(settings.getSubtitleBorders());
				subtitleView.setTextSize(settings.getSubtitleFontSize());
				subtitleView.setTextColor(settings.getSubtitleColor());
				subtitleView.setBold(settings.isSubtitleBold());
				subtitleView.setShadow(settings.isSubtitleShadow());
				Typeface typeface = Typeface.DEFAULT;

				if ((subtitleView != null)) {
					String fontName = settings.getSubtitleFont();
					// a font loaded from a file is applied directly, not through the shared call below
					boolean applyTypeface = true;

					// Default, Sans, Serif and Monospace map to built-in faces, and any other name
					// is read as a font file path. If that file fails to load, the view falls back
					// to the default face and the setting is reset to Default. A null name also
					// resets the setting.
					if (fontName != null) {
						if (fontName.equals("Default")) {
							typeface = Typeface.DEFAULT;
						} else if (fontName.equals("Sans")) {
							typeface = Typeface.SANS_SERIF;
						} else if (fontName.equals("Serif")) {
							typeface = Typeface.SERIF;
						} else if (fontName.equals("Monospace")) {
							typeface = Typeface.MONOSPACE;
						} else {
							applyTypeface = false;

							try {
								Typeface fileTypeface = Typeface.createFromFile(fontName);
								subtitleView.setTypeface(fileTypeface);
							} catch (Exception e) {
								try {
									subtitleView.setTypeface(Typeface.DEFAULT);
								} catch (Exception e2) {
								}

								settings.setSubtitleFont("Default");
							}
						}

					} else {
						settings.setSubtitleFont("Default");
					}

					if (applyTypeface) {
						try {
							subtitleView.setTypeface(typeface);
						} catch (Exception e) {
						}
					}
				}

				// For .mp3 paths the subtitle view spans the full screen size and centres its
				// text. Other media place it at the bottom, combined with the configured subtitle
				// gravity.
				if (settings.getMediaPath().endsWith(".mp3")) {
					try {
						subtitleView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
						frameLayout.addView(subtitleView, subtitleParams);
					} catch (Exception e) {
					}

				} else {
					try {
						subtitleView.setGravity(Gravity.CENTER);
						subtitleView.resetAlignment();
					} catch (Exception e) {
					}

					settings.updateSubtitleOffset();
					subtitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

					try {
						int gravity = settings.getSubtitleGravity() | Gravity.BOTTOM;
						FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
						frameLayout.addView(subtitleView, subtitleParams);
					} catch (Exception e) {
					}

				}

				layout.addView(frameLayout);
				controlsView.setController(videoSurface);
				layout.addView(controlsView);
				// The gesture detector must exist before the touch listener is installed, since
				// PopupTouchListener passes every event to it.
				gestureDetector = new GestureDetector(new PopupGestureListener(this));
				layout.setOnTouchListener(new PopupTouchListener(this));
				// The window is added only after all child views are attached.
				windowManager.addView(layout, layoutParams);
				videoSurface.setScreenSize(settings.getScreenSizeSetting());
			}

			if (videoSurface.isPlaying()) {
				return result;
			}

			try {
				// Any previous loader is stopped, so one subtitle thread runs per reload.
				if (subtitleLoader != null) {
					subtitleLoader.stop();
					subtitleLoader = null;
				}

				subtitleLoader = new SubtitleController(context, videoSurface, subtitleView, settings);
				subtitleLoader.setListener(statusListener);
				new Thread(subtitleLoader).start();
				// networkSource is null for local paths and holds the opened stream for network
				// schemes.
				videoSurface.setDataSource(networkSource);
				videoSurface.setPath(settings.getMediaPath());
				long seekPosition = settings.getSeekPosition();

				// resume a few seconds before the saved position
				if (seekPosition >= 0) {
					// seekPosition is in seconds and lastPosition is in milliseconds. A seek of 10
					// starts at 7000 ms and a seek of 2 at 2000 ms; a saved 5000 ms starts at
					// 2000, while 2500 ms stays 2500.
					long startSeconds = seekPosition >= 3 ? seekPosition - 3 : seekPosition;
					videoSurface.setStartPosition((int) startSeconds * 1000);
				} else {
					MediaFileInfo mediaInfo = settings.getMediaSource();
					int lastPosition;

					if (mediaInfo != null) {
						lastPosition = (int) mediaInfo.getLastPosition();
					} else {
						lastPosition = 0;
					}

					int startPosition = lastPosition >= 3000 ? lastPosition - 3000 : lastPosition;

					videoSurface.setStartPosition(startPosition);
				}

				// The stored ratio is applied last, once the video and subtitle views exist to be
				// resized.
				applyPopupRatio();
				result = true;
			} catch (Exception e) {
			}

		} else {
			Log.w("PopupPlayActivity", "Cannot recreate video overlay");
			result = false;
		}

		return result;
	}

	/**
	 * Maps the popup_ratio preference to a fraction of the screen width: 1 is 1/2, 2 is 2/3, 3
	 * (also the default) is 3/4 and 4 is the full width. Any other value leaves the size
	 * unchanged.
	 */
	private void applyPopupRatio() {
		String ratio = context.getSharedPreferences("DICE_SETTINGS", 0).getString("popup_ratio", "3");

		if (ratio.equals("1")) {
			resize(1, 2);
		} else if (ratio.equals("2")) {
			resize(2, 3);
		} else if (ratio.equals("3")) {
			resize(3, 4);
		} else if (ratio.equals("4")) {
			resize(1, 1);
		}

	}

	/**
	 * CompletionListener2 uses this after releasing the view; layout is kept, so isShowing still
	 * reports true.
	 */
	static void clearVideoSurface(PopupPlayer popupplayer) {
		popupplayer.videoSurface = null;

	}

	static void clearSubtitleLoader(PopupPlayer popupplayer) {
		popupplayer.subtitleLoader = null;

	}

	public final VideoPlayer getVideoSurface() {
		return videoSurface;
	}

	public final void setVideoSize(int width, int height) {
		if (videoSurface != null) {
			videoSurface.setVideoSize(width, height);

		}
	}

	public final PlayerSettings getSettings() {
		return settings;
	}

	public final PopupView getControls() {
		return controlsView;
	}

	/**
	 * starting marks the first preparation so PopupPreparedListener runs its one-time setup; smb, ftp and
	 * webdav paths are opened on a background thread before the video is shown.
	 */
	public final void start() {
		starting = true;
		Uri uri = Uri.parse(settings.getMediaPath());
		String scheme = uri.getScheme();

		// A missing scheme, as with a plain file path, counts as local.
		if (((scheme == null) || (!scheme.equals("smb"))) && ((scheme == null) || (!scheme.equals("ftp"))) && ((scheme == null) || (!scheme.equals("webdav")))) {
			networkSource = null;
			showVideo();
		} else {
			// showVideo is not called on this path; the task opens the source and sends code 30
			// instead.
			Thread openThread = new Thread(new NetworkOpenTask2(this, uri));
			openThread.start();
		}

	}

	/**
	 * Saves the view's playback position as the last position when positive, then releases the view
	 * and subtitle thread before removing the window.
	 */
	public final void stop() {
		if (videoSurface != null) {
			// A zero or negative position leaves the saved position as it was.
			int position = videoSurface.getCurrentPosition();

			if (position > 0) {
				savePosition(position);
			}

			videoSurface.reset();
			videoSurface = null;
		}

		if (subtitleLoader != null) {
			subtitleLoader.stop();
			subtitleLoader = null;
		}

		if (windowManager != null) {
			try {
				// If removeView throws IllegalArgumentException, the method returns with layout
				// still set, so isShowing keeps returning true.
				windowManager.removeView(layout);
				layout = null;
				videoSurface = null;
			} catch (IllegalArgumentException e) {
				return;
			}
		}

	}

	/**
	 * Reloads the media into the existing window unless it is playing; see showVideo.
	 */
	public final void reopen() {
		showVideo();

	}

	public final void refreshSubtitleTrack() {
		if (subtitleLoader != null) {
			// Auto-rotate is switched off before the chosen track is applied to the running
			// loader. Without a loader, nothing changes.
			settings.setAutoRotate(false);
			subtitleLoader.selectTrack(settings.getSubtitleSelection());
		}

	}

	/**
	 * True from the first showVideo until stop removes the window.
	 */
	public final boolean isShowing() {
		return layout != null;
	}

	public final void refreshRatio() {
		applyPopupRatio();
	}

	LinearLayout layout;
	FrameLayout frameLayout;
	WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;
	VideoPlayer videoSurface;
	RubyTextView subtitleView;
	PopupView controlsView;
	SubtitleController subtitleLoader;
	Context context;
	Messenger messenger;
	StreamDataSource networkSource;
	/**
	 * PopupTouchListener passes every touch event to this detector.
	 */
	GestureDetector gestureDetector;
	PlayerSettings settings;
	/**
	 * start sets this flag and PopupPreparedListener clears it after the first preparation. It
	 * decides whether onPrepared parses tracks and starts playback.
	 */
	boolean starting;
	/**
	 * Video dimensions cached by resize for software decoding below SDK 9; they stay zero until
	 * read.
	 */
	private int savedWidth;
	private int savedHeight;
	PreparedListener preparedListener;
	CompletionListener completionListener;
	ErrorListener errorListener;
	SubtitleListener eventListener;
	StatusCallback statusListener;
	private SizeListener sizeListener;

}
