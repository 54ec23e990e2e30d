/*
 * Wraps one decoder object at a time in a SurfaceView and tracks it with integer states:
 * currentState for what the decoder is doing and targetState for what callers asked for. openVideo
 * builds the decoder for the chosen DecoderType, registers this view's listener objects and
 * prepares it asynchronously, but only once both a URI and a surface holder are present. Transport
 * calls act on the decoder only in a playback state; otherwise they just record the request in
 * targetState or seekPosition. Controls are delegated to a PlayerControls object, and onMeasure
 * sizes the view from the video size, a zoom scale and an aspect mode.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lantalia.mediaplayer.activity.SettingsActivity;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import java.io.IOException;
import java.util.Map;

public class VideoView extends SurfaceView implements PlayerControls2, VideoPlayer {

	String TAG = VideoView.class.getSimpleName();

	Context context = null;
	CompletionListener onCompletionListener; 
	ErrorListener onErrorListener;
	PreparedListener onPreparedListener;

	private SubtitleListener subtitleListener;
	private Uri uri;
	private Map headers;

	StreamDataSource dataSource;
	/**
	 * Pending start position in milliseconds (seekTo sends it to the subtitle listener divided by
	 * 1000). It is set when seeking outside a playback state and by suspend, and cleared by
	 * setPath, setAutoResume and an immediate seek.
	 */
	int seekPosition;

	boolean pausable;
	boolean canSeekBack;
	/**
	 * Set only by lockLayout; once true, onMeasure takes its fixed-ratio branch and ignores the
	 * stored aspect numerator and denominator.
	 */
	boolean layoutLocked;
	boolean canSeekForward;

	PlayerSettings controllerSettings;
	private boolean controlsHidden;

	/**
	 * Zoom factor applied to the default measured size. It is 1.0 by default, and zoomBy keeps it
	 * between 0.10 and 2.00.
	 */
	private float scale;
	/**
	 * Raw zoom gesture total that is not clamped: 20 units make one 5 percent step, so after
	 * overshooting the 200 percent cap the excess must be undone before zooming out shows any
	 * change.
	 */
	private float scaleOffset;
	/**
	 * A value of 0 in either field means the aspect ratio is unknown, and onMeasure then falls
	 * back to the fitted video size.
	 */
	int videoAspectNum=0;
	int videoAspectDen=0;

	/**
	 * One-shot flag: the first onMeasure that sees a video size may show the controller, then
	 * clears it.
	 */
	boolean autoShowControls = true;
	/**
	 * Holds -1 while unread; getDuration keeps only positive values, so a zero or negative reading
	 * is fetched again on the next call.
	 */
	private int cachedDuration;

	PlayerControls mediaController;
	SurfaceHolder surfaceHolder;
	ProgressDialog2 bufferingDialog; 
	FrameData mediaPlayer;
	DecoderType playerType;
	SizeListener listener;

	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	private int aspectMode;
	/**
	 * Snapshot of currentState taken by suspend; resume acts only when it is 3 (start) or 4
	 * (pause).
	 */
	private int savedState;
	private boolean autoResume;
	private boolean monoSound;
	int bufferedPercent;

	/**
	 * State codes used here: -1 error, 0 idle, 1 preparing (set after prepareAsync), 3 started, 4
	 * paused and 6 backgrounded by suspend.
	 */
	int currentState = 0;
	int targetState = 0;

	/**
	 * Each listener object is built with this view, so decoder callbacks can reach the fields
	 * above.
	 */
	VideoSizeListener videoSizeListener = new VideoSizeListener2(this);
	VideoAspectRatioListener aspectRatioListener = new VideoDimensionListener(this);
	PreparedListener preparedListener = new PreparedListener2(this);
	private CompletionListener completionListener = new CompletionListener3(this);
	private ErrorListener errorListener = new ErrorListener3(this);
	private BufferingUpdateListener bufferingListener = new BufferPercentListener(this);
	private InfoListener infoEventListener = new BufferingDialogListener(this);
	DecoderListener decoderListener;

	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	private OnClickListener prevClickListener = new PrevPlayClickListener(this);
	private OnClickListener nextClickListener = new NextPlayClickListener(this);

	public VideoView(Context context) {
		super(context);
		this.context = context;
		controllerSettings = null;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initVideoView();
	}

	/**
	 * Only this constructor supplies settings; start, toggleController, suspend, onKeyDown and
	 * onMeasure read controllerSettings.
	 */
	public VideoView(Context context, PlayerSettings settings) {
		super(context);
		this.context = context;
		controllerSettings = settings;
		initVideoView();
	}

	/**
	 * Wiring happens only when both the decoder and the controller exist, so openVideo and
	 * setPlayerControls each call this and whichever runs second completes it. The anchor is the
	 * parent when it is a View, otherwise this view, and the controls are enabled only in a
	 * playback state.
	 */
	private void attachController() {
		View view = getParent() instanceof View ? (View)getParent() : this;
		if ((mediaPlayer != null) && (mediaController != null) && (view != null)) {
			mediaController.setPlayer(this);
			mediaController.setAnchorView(view);
			mediaController.setEnabledState(isInPlaybackState());
			mediaController.setClickListeners(nextClickListener, prevClickListener);
		}
	}

	final String getPathString() {
		String res = "";
		try {
			res = uri.getScheme()==null?uri.toString():(uri.toString()).substring(uri.getScheme().length());
		} catch(Exception e) { }
		return res;
	}

	/**
	 * States -1, 0 and 1 and a null decoder are excluded; any other value, such as 3, 4 or 6,
	 * counts as playable.
	 */
	private boolean isInPlaybackState() {
		return mediaPlayer!=null && currentState!=-1 && currentState!=0 && currentState!=1;
	}

	/**
	 * Non-software decoders get a resized surface buffer, while the software decoder resizes the
	 * view's layout instead. The message pads the percentage to three columns: a scale of 0.5
	 * shows " 50%".
	 */
	private void applyZoom(float scaleFactor) {
		scale = scaleFactor;
		if (playerType != DecoderType.SOFTWARE) {
			getHolder().setFixedSize((int)(videoWidth * scale), (int)(videoHeight * scale));
		} else {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.width = (int)(videoWidth * scale);
			layoutParams.height = (int)(videoHeight * scale);
			this.setLayoutParams(layoutParams);
		}
		showMessage(String.format("%3.0f%%", new Object[] { Float.valueOf(100.0F * scale) }), context.getResources().getDimension(R.dimen.update_message_text_size));
	}

	/**
	 * openVideo passes false, so a play or pause request made before reopening survives in
	 * targetState.
	 */
	void releaseMediaPlayer(boolean resetTarget) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			if (resetTarget) {
				targetState = 0;
			}
		}
	}

	/**
	 * On Froyo boards whose name starts with omap4sdp the holder uses a normal surface with
	 * RGBA_8888 instead of push buffers. setWillNotDraw(true) tells the framework that this view
	 * draws nothing in onDraw.
	 */
	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (MediaUtils.isFroyo() && Build.BOARD.startsWith("omap4sdp")) {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			getHolder().setFormat(PixelFormat.RGBA_8888);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = 0;
		targetState = 0;
		savedState = 0;
		bufferingDialog = null;
		aspectMode = 0;
		playerType = DecoderType.DEFAULT;
		setWillNotDraw(true);
		dataSource = null;
		autoResume = false;
		scale = 1.0F;
		scaleOffset = 0.0F;
	}

	/**
	 * Returns silently until both uri and surfaceHolder are set. Before building a new decoder it
	 * broadcasts a pause command to the music service and releases any old decoder.
	 */
	final void openVideo() {
		if ((this.uri == null) || (this.surfaceHolder == null)) {
			return; 
		}
		Intent pauseIntent = new Intent("com.android.music.musicservicecommand");
		pauseIntent.putExtra("command", "pause");
		context.sendBroadcast(pauseIntent);
		releaseMediaPlayer(false);
		// With a stream data source, the STOCK wrapper is replaced by DEFAULT before the switch.
		if (this.dataSource != null) {
			if (playerType == DecoderType.STOCK) {
				playerType = DecoderType.DEFAULT;
			}
		}
		try
		{
			switch (playerType)
			{
				// Types not listed below get a plain MediaPlayer without the modified extractor
				// and are rewritten to DEFAULT.
				default:
					mediaPlayer = new MediaPlayer();
					playerType = DecoderType.DEFAULT;
					break;
				case DEFAULT:
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setUseModifyExtractor();
					break;
				case SOFTWARE:
					mediaPlayer = new SoftwarePlayer();
					break;
				case STOCK:
					mediaPlayer = new MediaPlayerWrapper();
					break;
			}

			// Mono and the listeners are applied before setDataSource and prepareAsync, so
			// preparation callbacks and the stored mono choice reach the new decoder.
			mediaPlayer.setUseMonoSound(monoSound);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			mediaPlayer.setOnVideoAspectRatioChangedListener(aspectRatioListener);
			// Invalidates the cached duration read by getDuration for the new source.
			cachedDuration = -1;
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mediaPlayer.setOnInfoListener(infoEventListener);
			mediaPlayer.setOnSubtitleUpdateListener(subtitleListener);
			// Buffering progress starts from zero for each new source.
			bufferedPercent = 0;
			if (dataSource != null) {
				mediaPlayer.setDataSource(dataSource);
			} else {
				mediaPlayer.setDataSource(context, uri, headers);
			}
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			// State 1 marks preparation in progress; isInPlaybackState stays false until something
			// moves it on.
			currentState = 1;
		}
		catch (IOException e) {
			Log.w(TAG, "Unable to open content: " + uri, e);
			errorListener.onError(1, 0);
			return;
		}
		catch (IllegalArgumentException e) {
			Log.w(TAG, "Unable to open content: " + uri, e);
			errorListener.onError(1, 0);
			return;
		}
		catch (SecurityException e) {
			errorListener.onError(110706, 0);
			return;
		}
		catch (RuntimeException e) {
			errorListener.onError(1, 0);
			return;
		}
		attachController();
	}

	/**
	 * Stop and reset/release sit in separate try blocks, so a failing stop still lets release run.
	 * Unlike releaseMediaPlayer, this also clears savedState and monoSound.
	 */
	public final void reset() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			}
			catch (Exception e) {}
			try {
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			catch (Exception e) {}
			mediaPlayer = null;
			currentState = 0;
			targetState = 0;
			savedState = 0;
			monoSound = false;
		}
	}

	/**
	 * Non-positive factors are ignored. The factor is not stored, so a decoder created later by
	 * openVideo does not get it; setAudioLatency, setAudioTrack, setSubtitleIndex and setSpeed
	 * behave the same way.
	 */
	public final void setVolumeBooster(float scaleFactor) {
		if (scaleFactor <= 0) return;

		if (mediaPlayer != null) {
			mediaPlayer.setVolumeBooster(scaleFactor);
		}
	}

	/**
	 * setPath resets seekPosition to 0, so call this after setPath or the value is lost.
	 */
	public final void setStartPosition(int position) {
		seekPosition = position;
	}

	/**
	 * Changes only the surface buffer size; videoWidth and videoHeight, which onMeasure uses, stay
	 * as they are.
	 */
	public final void setVideoSize(int width, int height) {
		if (getHolder() != null) {
			getHolder().setFixedSize(width, height);
		}
	}

	public final void setSpannableText(Spannable spannable, float fontSize) {
		if (mediaController != null) {
			mediaController.showStyledMessage(spannable, fontSize);
		}
	}

	public final void setCompletionListener(CompletionListener completionListener) {
		this.onCompletionListener = completionListener;
	}

	public final void setErrorListener(ErrorListener errorListener) {
		this.onErrorListener = errorListener;
	}

	public final void setPreparedListener(PreparedListener preparedListener) {
		this.onPreparedListener = preparedListener;
	}

	public final void setSubtitleListener(SubtitleListener subtitleListener) {
		this.subtitleListener = subtitleListener;
	}

	/**
	 * Hides the new controller first, then tries to wire it to the current decoder.
	 */
	public final void setPlayerControls(PlayerControls mediaController) {
		this.mediaController = mediaController;
		if (this.mediaController != null) {
			this.mediaController.showWithType(ShowType.HIDE);
		}
		attachController();
	}

	public final void setPlayerSettings(PlayerSettings controllerSettings) {
		this.controllerSettings = controllerSettings;
	}

	public final void setSizeListener(SizeListener listener) {
		this.listener = listener;
	}

	/**
	 * Used at the next openVideo instead of the URI, although openVideo still needs a non-null uri
	 * to proceed.
	 */
	public final void setDataSource(StreamDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public final void setDecoderListener(DecoderListener decoderListener) {
		this.decoderListener = decoderListener;
	}

	/**
	 * Affects only the next openVideo and does not reopen the current decoder. The software type
	 * or an omap4 platform (read on Gingerbread and later) switches to a normal surface, and
	 * RGBA_8888 is added only for the omap4 case with a non-software decoder.
	 */
	public final void setDecoderType(DecoderType playerType) {
		this.playerType = playerType;
		boolean OmapSDP = false;
		if (MediaUtils.isGingerbread()) {
			try {
				String value = DiceLoadLibrary.getBuildProperty("ro.board.platform");
				if (value != null && value.equalsIgnoreCase("omap4")) {
					OmapSDP = true;
				}
			} catch (Exception e) {
				OmapSDP = false;
			}
		}

		if ((playerType == DecoderType.SOFTWARE) || (OmapSDP)) {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL); 
			if ((playerType != DecoderType.SOFTWARE) && (OmapSDP)) {
				getHolder().setFormat(PixelFormat.RGBA_8888); 
			}
		}
	}

	/**
	 * Clears headers and any start position, then opens at once if a surface holder is already
	 * available.
	 */
	public final void setPath(String path) {
		this.uri = Uri.parse(path);
		headers = null;
		seekPosition = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public final void showMessage(String text, float fontSize) {
		if (mediaController != null) {
			mediaController.showMessage(text, fontSize);
		}
	}

	public final void setSeekActive(boolean locked) {
		if (mediaController != null) {
			mediaController.setSeekActive(locked);
		}
	}

	/**
	 * Hides the controller if it is showing; otherwise shows it in lock or unlock style according
	 * to the settings.
	 */
	public final void toggleController() {
		Log.d(TAG, "toggleMediaControlsVisiblity");
		if (mediaController == null) return;

		if (mediaController.isShowing()) {
			mediaController.showWithType(ShowType.HIDE);
			controlsHidden = true;
		} else {
			mediaController.showWithType(controllerSettings.isLockScreen()?ShowType.LOCK_SHOW:ShowType.UNLOCK_SHOW);
		}
	}

	public final void setAudioLatency(float latency) {
		if (mediaPlayer != null) {
			mediaPlayer.setAudioLatency(latency);
		}
	}

	/**
	 * Inside a playback state it seeks now and clears the pending position; otherwise it keeps the
	 * position for later. The subtitle listener is told in whole seconds either way: 90500 ms
	 * becomes 90.
	 */
	public final void seekTo(int currentPosition) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(currentPosition);
			seekPosition = 0;
		} else {
			seekPosition = currentPosition;
		}
		if (subtitleListener != null) {
			subtitleListener.onSeek(currentPosition / 1000);
		}
	}

	/**
	 * Turning auto-resume on replays savedState through resume; the pending position is cleared in
	 * either case.
	 */
	public final void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
		if (autoResume) {
			resume();
		}
		seekPosition = 0;
	}

	public final void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			if (mediaController != null) {
				mediaController.updatePlayPauseIcon();
			}
			currentState = 3;
		}
		// The request is recorded even when the decoder cannot start yet.
		targetState = 3;
		// Continues only for audio files with a controller when getPlayerState() is negative, and
		// then shows the controls.
		if (!controllerSettings.isAudioFile() || mediaController == null || controllerSettings == null || controllerSettings.getPlayerState() >= 0) {
			return;
		}
		mediaController.showWithType(controllerSettings.isLockScreen()?ShowType.LOCK_SHOW:ShowType.UNLOCK_SHOW);
	}

	/**
	 * Example: a delta of 45 gives an offset of 45, 2 steps and 110 percent, so the scale becomes
	 * 1.10. An offset of -30 truncates to -1 step, giving 95 percent.
	 */
	public final void zoomBy(float delta) {

		scaleOffset += delta;
		// every 20 units of offset make one step
		int steps = (int)(scaleOffset / 20);
		// each step is 5 percents of default
		int percent = 100 + 5 * steps;
		if (percent > 200) percent = 200;
		else if (percent < 10) percent = 10;

		// Skips applyZoom when the percentage has not changed, so no repeated size change or
		// message occurs.
		if (percent == scale * 100) return;
		applyZoom(percent/100f);
	}

	/**
	 * Stores the mode and resets the layout to MATCH_PARENT; setting the layout params requests a
	 * new layout, so onMeasure reruns with the new mode.
	 */
	public final void setScreenSize(int aspectMode) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		this.aspectMode = aspectMode;
		setLayoutParams(layoutParams);
	}

	/**
	 * Stored as well as applied, so openVideo passes it to each later decoder.
	 */
	public final void setMonoSound(boolean mono) {
		if (mediaPlayer != null) {
			mediaPlayer.setUseMonoSound(mono);
		}
		monoSound = mono;
	}

	/**
	 * Pauses only when the decoder is actually playing, but always records pause as the target
	 * state.
	 */
	public final void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			if (mediaController != null) {
				mediaController.updatePlayPauseIcon();
				mediaController.showWithType(ShowType.UNLOCK_SHOW);
			}
			currentState = 4;
		}
		targetState = 4;
	}

	public final void setAudioTrack(int audioTrack) {
		if (mediaPlayer != null) {
			mediaPlayer.setAudioTrack(audioTrack);
		}
	}

	/**
	 * Saves position and state for resume. Without background play the video is paused unless
	 * autoResume is set; with it both states become 6.
	 */
	public final void suspend() {
		// The position is captured before pause can change state, so resume can continue from the
		// same point.
		if (mediaPlayer != null) {
			seekPosition = mediaPlayer.getCurrentPosition();
		}
		savedState = currentState;
		if (!controllerSettings.isBackgroundPlay()) {
			if (!autoResume) {
				pause();
			}
		}
		else
		{
			// State 6 still counts as a playback state, so getters keep reading the decoder while
			// in the background.
			currentState = 6;
			targetState = 6;
		}
	}

	public final void setSubtitleIndex(int index) {
		if (mediaPlayer != null) {
			mediaPlayer.setSubtitleIndex(index);
		}
	}

	/**
	 * Saved states other than 3 and 4 do nothing.
	 */
	public final void resume() {
		if (savedState == 3) {
			start();
		}
		else if (savedState == 4) {
			pause();
		}
	}

	public final void setSpeed(int speed) {
		if (mediaPlayer != null) {
			mediaPlayer.setSpeed(speed);
		}
	}

	/**
	 * A positive duration is read from the decoder once per source; outside a playback state the
	 * cache resets to -1.
	 */
	public final int getDuration() {
		if (isInPlaybackState()) {
			if (cachedDuration > 0) return cachedDuration;
			cachedDuration = mediaPlayer.getDuration();
			return cachedDuration;
		}
		cachedDuration = -1;
		return cachedDuration;
	}

	public final void setSpeedStep(int step) {
		if (mediaController != null) {
			mediaController.setSpeedStep(step);
		}
	}

	public final int getCurrentPosition() {
		return isInPlaybackState()?mediaPlayer.getCurrentPosition():0;
	}

	public final boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	/**
	 * bufferedPercent starts at zero in openVideo for each source; without a decoder this returns
	 * 0.
	 */
	public final int getBufferPercentage() {
		return mediaPlayer!=null?bufferedPercent:0;
	}

	public final boolean canPause() {
		return pausable;
	}

	public final void syncSubtitle() {
		if (mediaController != null) {
			mediaController.showWithType(ShowType.HIDE_WITHOUT_SYSTEMUI);
			mediaController.showSubtitleSync();
		}
	}

	public final void showController() {
		if (mediaController != null) {
			mediaController.showWithType(controllerSettings.isLockScreen()?ShowType.LOCK_SHOW:ShowType.UNLOCK_SHOW);
		}
	}

	public final void showAudioTrackMenu() {
		if (subtitleListener != null) {
			subtitleListener.onShowAudioTrackDialog();
		}
	}

	public final void selectSubtitle() {
		if (subtitleListener != null) {
			subtitleListener.onShowSelectSubtitleDialog();
		}
	}

	public final void openPopupPlayer() {
		if (decoderListener != null) {
			decoderListener.onDecoderReset();
		}
	}

	/**
	 * In TV UI mode nothing is handled here, and the event goes straight to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean toggleControls = false;
		boolean handleKeys = true;

		if (SettingsActivity.isTvUiMode(context))
			handleKeys = false;

		if (isInPlaybackState() && (handleKeys) && mediaController != null) {
			Log.d(TAG, "onKeyDown() Type1, KeyCode : " + keyCode);
			if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
				if (mediaPlayer.isPlaying()) {
					pause();
					if (mediaController != null) {
						mediaController.showWithType(controllerSettings.isLockScreen()?ShowType.LOCK_SHOW:ShowType.UNLOCK_SHOW);
					}
				}
				else {
					start();
					if (mediaController != null) {
						mediaController.showWithType(ShowType.HIDE);
					}
				}
				// handleKeys is true at this point, so play/pause keys are consumed and never
				// reach the superclass.
				return handleKeys;
			}
			else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
				pause();
				if (mediaController != null) {
					mediaController.showWithType(controllerSettings.isLockScreen()?ShowType.LOCK_SHOW:ShowType.UNLOCK_SHOW);
				}
			}
			else if ((keyCode != KeyEvent.KEYCODE_SPACE) && (keyCode != KeyEvent.KEYCODE_HEADSETHOOK) && (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
			{
				// With no settings or a negative player state any key toggles; otherwise letter
				// and digit keys do not. Volume and D-pad keys never toggle.
				if ((controllerSettings == null) || (controllerSettings.getPlayerState() < 0)) {
					toggleControls = true;
				}
				else if (keyCode < KeyEvent.KEYCODE_A || keyCode > KeyEvent.KEYCODE_Z) {
					if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) {
						toggleControls = true;
					}
				}
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || 
					keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					toggleControls = false;
				}
				if (toggleControls) {
					toggleController();
				}
			} else {
				mediaController.showWithType(controllerSettings.isLockScreen()?ShowType.LOCK_SHOW:ShowType.UNLOCK_SHOW);
			}
		}
		else {
			Log.d(TAG, "onKeyDown() Type2");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * i and j start as the default sizes for the video dimensions, and sW and sH are those sizes
	 * times the zoom scale. The video is then fitted into sW by sH: a 1920x1080 video in a
	 * 1280x1280 box gives 1280x720.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int i = 0, j = 0;
		int sW = 0, sH = 0;

		try {
			WindowManager wmanager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			wmanager.getDefaultDisplay().getWidth();
			wmanager.getDefaultDisplay().getHeight();
		} catch (Exception e) {}

		i = getDefaultSize(videoWidth, widthMeasureSpec);
		j = getDefaultSize(videoHeight, heightMeasureSpec);
		sW = (int)(i * scale);
		sH = (int)(j * scale);
		if ((videoWidth > 0) && (videoHeight > 0)) {
			if (videoWidth * sH > sW * videoHeight) {
				j = videoHeight * sW / videoWidth;
				i = sW;
			} else if (videoWidth * sH < sW * videoHeight) {
				i = videoWidth * sH / videoHeight;
				j = sH;
			} else {
				i = sW;
				j = sH;
			}
		} else {
			i = sW;
			j = sH;
		}

		// In locked layout, modes 1, 2 and 3 derive the height from the fitted width at 4:3, 16:9
		// and 2.35:1; for example, width 1280 in mode 2 gives 720.
		if (layoutLocked) {
			if ((videoWidth == 0) || (videoHeight == 0)) {
				setMeasuredDimension(i, j);
			} else {
				switch (aspectMode) {
					case 0:
						setMeasuredDimension(i, j);
						break;
					case 4:
						setMeasuredDimension(i, j);
						break;
					case 1:
						setMeasuredDimension(i, i * 3 / 4);
						break;
					case 2:
						setMeasuredDimension(i, i * 9 / 16);
						break;
					case 3:
						setMeasuredDimension(i, i * 100 / 235);
						break;
					case 5:
						setMeasuredDimension(i, j);
				}
			}

			if (mediaController != null && autoShowControls) {
				if (controllerSettings.getPlayerState() < 0) {
					mediaController.showWithType(controllerSettings.isLockScreen()?ShowType.LOCK_SHOW:ShowType.UNLOCK_SHOW);
				}
				autoShowControls = false;
			}
		}
		else if ((videoWidth != 0) && (videoHeight != 0)) {
			// Mode 0 uses the fitted size unless a known aspect ratio fits within the box height.
			// For 16:9 with sW 1280 and sH 1000, the derived height is 720, so the view becomes
			// 1280x720.
			if (aspectMode == 0) {
				if (playerType == DecoderType.STOCK) {
					setMeasuredDimension(i, j);
				} else if (videoAspectNum == 0 || videoAspectDen == 0) {
					setMeasuredDimension(i, j);
				} else if (sH < videoAspectDen * sW / videoAspectNum) {
					setMeasuredDimension(i, j);
				} else { 
					setMeasuredDimension(sW, videoAspectDen * sW / videoAspectNum);
				}
			} else if (aspectMode == 1) {
				if (i >= sW) {
					if (sW >= sH * 4 / 3) {
						setMeasuredDimension(sH * 4 / 3, sH);
					} else {
						setMeasuredDimension(i, j);
					}
				} else {
					if (sH >= sW * 3 / 4) {
						setMeasuredDimension(sW, sW * 3 / 4);
					} else {
						setMeasuredDimension(i, j);
					}
				}
			} else if (aspectMode == 2) {
				if (i >= sW) {
					if (sW >= sH * 16 / 9) {
						setMeasuredDimension(sH * 16 / 9, sH);
					} else {
						setMeasuredDimension(i, i * 9 / 16);
					}
				} else {
					if (sH >= sW * 9 / 16) {
						setMeasuredDimension(sW, sW * 9 / 16);
					} else {
						setMeasuredDimension(i, j);
					}
				}
			} else if (aspectMode == 3) {
				if (i >= sW) {
					if (sW >= sH * 235 / 100) {
						setMeasuredDimension(sH * 235 / 100, sH);
					} else {
						setMeasuredDimension(i, i * 100 / 235);
					}
				} else {
					if (sH >= sW * 100 / 235) {
						setMeasuredDimension(sW, sW * 100 / 235);
					} else {
						setMeasuredDimension(i, j);
					}
				}
			} else if (aspectMode == 4) {
				if (videoWidth <= sW && videoHeight <= sH) {
					setMeasuredDimension(videoWidth, videoHeight);
				} else {
					setMeasuredDimension(i, j);
				}
			} else if (Build.VERSION.SDK_INT < 11) {
				setMeasuredDimension(sW, sH);
			} else if (Build.MODEL.toLowerCase().startsWith("nexus s")) {
				setMeasuredDimension(sW, sH);
			} else {
				if (videoAspectNum == 0 || videoAspectDen == 0) {
					if (i * sH > sW * j) {
						setMeasuredDimension(i * sH / j, sH);
					} else {
						setMeasuredDimension(sW, j * sW / i);
					}
				} else if (sH >= videoAspectDen * sW / videoAspectNum) {
					setMeasuredDimension(videoAspectNum * sH / videoAspectDen, sH);
				} else {
					setMeasuredDimension(sW, videoAspectDen * sW / videoAspectNum);
				}
			}

			if (mediaController != null && autoShowControls) {
				if (controllerSettings.getPlayerState() < 0) {
					mediaController.showWithType(controllerSettings.isLockScreen()?ShowType.LOCK_SHOW:ShowType.UNLOCK_SHOW);
				}
				autoShowControls = false;
			}
		} else {
			// Until the video size is known, the view takes the fitted default size.
			setMeasuredDimension(i, j);
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Returns false on both branches, so this view never consumes a touch.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (!controllerSettings.isDecodeNative()) {
			return false;
		}
		return false;
	}

	/**
	 * Toggles the controls but returns false, leaving the event unconsumed.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
		if ((isInPlaybackState()) && (mediaController != null)) {
			toggleController();
		}
		return false;
	}

	/**
	 * Takes effect at the next measure.
	 */
	public final void lockLayout() {
		layoutLocked = true;
	}

	public final int getVideoWidth() {
		return videoWidth;
	}

	public final int getVideoHeight() {
		return videoHeight;
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	/**
	 * The result is true only if zoom was already at default before the reset. applyZoom always
	 * shows the "100%" message.
	 */
	public final boolean resetZoom() {
		boolean result = (scaleOffset == 0.0F) && (scale == 1.0F);
		scaleOffset = 0.0F;
		scale = 1.0F;
		getHolder().setFixedSize((int)(videoWidth * scale), (int)(videoHeight * scale));
		applyZoom(scale);
		return result;
	}

	public final void clearSizeListener() {
		listener = null;
	}

	/**
	 * Returns 0 until the view has been measured.
	 */
	public final float getViewHeight() {
		return getMeasuredHeight();
	}
	public final View getView() {
		return this;
	}

	public final void subtitlePosition() {
		if (mediaController != null) {
			mediaController.showSubtitlePositionDialog();
		}
	}
}
