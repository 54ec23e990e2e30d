package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lantalia.mediaplayer.activity.SettingsActivity;

import java.io.IOException;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;

/**
 * GLSurfaceView that plays video through the software player and controls
 * the media controller, the zoom and the aspect mode of the picture.
 */
public class GLVideoView extends GLSurfaceView implements PlayerControls2, VideoPlayer {
	/**
	 * Logs every pending EGL error for the given call.
	 */
	static void checkEglError(String prompt, EGL10 egl)
	{
		int error;
		// Drains the whole error queue, because EGL can hold more than one pending error and a
		// later check would otherwise report a stale one.
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	/** accumulated zoom gesture distance */
	private float accumulatedScroll = 0;
	/** whether the controller still has to be shown after the first layout */
	boolean initialLayout = true;
	/** this media controller */
	PlayerControls mediaController = null;
	private int pausedState;
	private boolean controllerHiddenFlag = false;
	/** video data */
	private Uri dataUri;
	/** app context */
	Context context;
	/** decoder type */
	private DecoderType decoderType;
	/** media source of file or stream input type */
	StreamDataSource dataSource = null;
	boolean pausable;
	private float scale = 1.0f;
	private int cachedDuration;
	int videoSarNum = 0, videoSarDen = 0;
	private Map headers;
	ProgressDialog2 bufferingDialog;

	/** Current state */
	int playState = 0;
	/** Target state, same values as the current state: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 background */
	int targetState = 0;
	/** player instance */
	SoftwarePlayer mediaPlayer = null;
	/** error listener */
	ErrorListener onErrorListener;
	/** completion listener */
	CompletionListener onCompletionListener;
	/** subtitle update listener */
	private SubtitleListener subtitleListener;
	/** prepared listener */
	PreparedListener preparedListener;
	/** current buffered percent */
	int bufferPercent;
	/** whether or not SurfaceView is created */
	boolean surfaceReady;
	/** auto play flag */
	private boolean autoResume;
	/** mono sound flag */
	private boolean monoSound = false;
	/** video width */
	int videoWidth;
	/** video height */
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	private SizeListener sizeListener;
	private int aspectMode;
	PlayerSettings config = null;
	/** listener that opens the popup player */
	private DecoderListener hostListener;

	/** whether or not prepare is finished */
	boolean prepared;
	/** position to seek to once playback is ready */
	int seekPosition;
	VideoSizeListener videoSizeListener = new VideoSizeChangeHandler(this);
	VideoAspectRatioListener aspectRatioListener = new AspectRatioHandler(this);
	PreparedListener preparedCallback = new PreparedHandler(this);
	private CompletionListener completionListener = new CompletionHandler(this);
	private ErrorListener errorListener = new ErrorHandler(this);
	private BufferingUpdateListener bufferingListener = new BufferPercentHandler(this);
	private InfoListener infoListener = new VideoInfoListener(this);
	private View.OnClickListener prevClickListener = new PrevClickListener(this);
	private View.OnClickListener nextClickListener = new NextClickListener(this);

	public GLVideoView(Context context)
	{
		super(context);
		this.context = context;
		config = null;
		initVideoView();
	}

	public GLVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initVideoView();
	}

	public GLVideoView(Context context, PlayerSettings config)
	{
		super(context);
		this.context = context;
		this.config = config;
		initVideoView();
	}

	// ----------------------------------------------------------------------
	// GL View Constructor and initalization
	// ----------------------------------------------------------------------
	static final String TAG = GLVideoView.class.getSimpleName();
	/**
	 * Shared by all constructors. Installs the EGL factory, config chooser and renderer;
	 * GLSurfaceView accepts these only before its render thread starts, so they must stay in
	 * initialisation.
	 */
	private void initVideoView()
	{
		Log.d(TAG, "[initVideoView]");
		videoWidth = 0;
		videoHeight = 0;
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		playState = 0;
		targetState = 0;
		pausedState = 0;
		bufferingDialog = null;
		aspectMode = 0;
		decoderType = DecoderType.SOFTWARE;
		dataSource = null;
		autoResume = false;
		scale = 1.0f;
		accumulatedScroll = 0.0f;

		Log.d(TAG, "[init]");
		setEGLContextFactory(new OpenGlContextFactory());
		setEGLConfigChooser(new RgbEglConfigChooser());
		setRenderer(new VideoRenderer(this));
		updateRenderMode(false);
	}

	private void updateRenderMode(boolean updateGui)
	{
		Log.d(TAG, "[updateGLScreen]");
		// Continuous rendering is used only while playing; paused and stopped views redraw only on
		// request.
		int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
		if (updateGui == true)
		{
			renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
		}
		try {
			setRenderMode(renderMode);
		} catch(Exception e) {
			Log.e(TAG, "[updateGLScreen] ERROR");
			e.printStackTrace();
		}
	}

	/**
	 * Hands this view, its parent and the prev/next listeners to the media controller.
	 */
	void attachController()
	{
		if (mediaPlayer != null && mediaController != null)
		{
			mediaController.setPlayer(this);
			View anchorView = getParent() instanceof View ? (View) getParent() : this;
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabledState(isInPlaybackState());
			mediaController.setClickListeners(nextClickListener, prevClickListener);
		}
	}

	// ----------------------------------------------------------------------
	// Public Functions of GL VideoView Class
	// ----------------------------------------------------------------------
	/**
	 * Returns the data URI without its scheme.
	 * @return the URI text after the scheme
	 */
	final String getPathWithoutScheme()
	{
		String path = "";
		try
		{
			if (dataUri.getScheme() == null)
				path = dataUri.toString();
			else
				path = dataUri.toString().substring(dataUri.getScheme().length());
		}
		catch (Exception ign)
		{
		}
		return path;
	}

	/**
	 * Check whether the player exists and is neither in error, idle nor preparing.
	 *
	 * @return playback state flag
	 */
	private boolean isInPlaybackState()
	{
		return (mediaPlayer != null && playState != -1 && playState != 0 && playState != 1);
	}

	/**
	 * Sets the scale rate for the image
	 *
	 * @param scale scale rate
	 */
	private void applyZoom(float scale)
	{
		this.scale = scale;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// Layout size follows the video size times the zoom, e.g. 640x360 at 1.5 gives 960x540.
		// Throws if the view has no layout params yet.
		lp.width = (int) (videoWidth * this.scale);
		lp.height = (int) (videoHeight * this.scale);
		this.setLayoutParams(lp);
		showMessage(String.format("%3.0f%%", this.scale * 100), context.getResources().getDimension(com.ygjh.ytuhbj.R.dimen.update_message_text_size));
	}

	// -------------------------------------------------------------------------
	// PlayerControls interface.
	// -------------------------------------------------------------------------

	boolean useAspectMode;
	@Override
	public final void lockLayout()
	{
		useAspectMode = true;
	}

	/**
	 * Resets the zoom to 100%.
	 *
	 * @return whether the zoom was already at its default
	 */
	@Override
	public final boolean resetZoom()
	{
		// Returns true only when no zoom was applied. The zoom is reset in both cases and the new
		// percentage is shown as a message.
		boolean wasDefault = accumulatedScroll == 0.0f && scale == 1.0f;
		accumulatedScroll = 0.0f;
		scale = 1.0f;
		getHolder().setFixedSize((int) (videoWidth * scale), (int) (videoHeight * scale));
		applyZoom(scale);
		return wasDefault;
	}

	@Override
	public final void clearSizeListener()
	{
		sizeListener = null;
	}

	/**
	 * Stop playing the video and release the player.
	 */
	@Override
	public final void reset()
	{
		Log.d(TAG, "stopPlayback()");
		// Does nothing when no player exists, so state flags are only reset alongside an actual
		// release.
		if (mediaPlayer != null)
		{
			try
			{
				updateRenderMode(false);
				// Stop, reset and release run in that order; a failed stop still resets and releases,
				// any exception is only logged, and the player is still dropped.
				try
				{
					mediaPlayer.stop();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mediaPlayer = null;
			playState = 0;
			targetState = 0;
			this.pausedState = 0;
			monoSound = false;
		}
	}

	/**
	 * Asks the host to open the popup player.
	 */
	@Override
	public final void openPopupPlayer()
	{
		if (hostListener != null)
			hostListener.onDecoderReset();
	}

	/**
	 * Sets the volume boost factor of the player.
	 *
	 * @param boost boost factor
	 */
	@Override
	public final void setVolumeBooster(float boost)
	{
		// Zero and negative factors are ignored.
		if (boost > 0)
		{
			if (mediaPlayer != null)
				mediaPlayer.setVolumeBooster(boost);
		}
	}

	/**
	 * Sets the position to seek to once playback is ready.
	 *
	 * @param position position
	 */
	@Override
	public final void setStartPosition(int position)
	{
		this.seekPosition = position;
	}

	/**
	 * Sets the fixed size of the surface.
	 *
	 * @param width width
	 * @param height height
	 */
	@Override
	public final void setVideoSize(int width, int height)
	{
		getHolder().setFixedSize(width, height);
	}

	/**
	 * Displays the spannable subtitles with the specified font size
	 *
	 * @param subtitle The subtitle string to display
	 * @param fontSize font size
	 */
	@Override
	public final void setSpannableText(Spannable subtitle, float fontSize)
	{
		if (mediaController != null)
			mediaController.showStyledMessage(subtitle, fontSize);
	}

	/**
	 * Sets the completion listener.
	 *
	 * @param listener completion listener
	 */
	@Override
	public final void setCompletionListener(CompletionListener listener)
	{
		this.onCompletionListener = listener;
	}

	/**
	 * Specify the error listener
	 *
	 * @param listener
	 */
	@Override
	public final void setErrorListener(ErrorListener listener)
	{
		this.onErrorListener = listener;
	}

	/**
	 * Set the preparation completion listener
	 *
	 * @param listener
	 */
	@Override
	public final void setPreparedListener(PreparedListener listener)
	{
		this.preparedListener = listener;
	}

	/**
	 * Sets the subtitle update listener.
	 *
	 * @param listener
	 */
	@Override
	public final void setSubtitleListener(SubtitleListener listener)
	{
		this.subtitleListener = listener;
	}

	/**
	 * Sets the media controller and attaches it.
	 *
	 * @param controller media controller
	 */
	@Override
	public final void setPlayerControls(PlayerControls controller)
	{
		if (mediaController != null)
			mediaController.showWithType(ShowType.HIDE);
		mediaController = controller;
		attachController();
	}

	/**
	 * Sets the player configuration.
	 *
	 * @param settings
	 */
	@Override
	public final void setPlayerSettings(PlayerSettings settings)
	{
		this.config = settings;
	}

	/**
	 * Sets the surface-size listener.
	 *
	 * @param listener
	 */
	@Override
	public final void setSizeListener(SizeListener listener)
	{
		sizeListener = listener;
	}

	/**
	 * Set the data source of the file.
	 *
	 * @param dataSource file data source
	 */
	@Override
	public final void setDataSource(StreamDataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	/**
	 * Sets the listener that opens the popup player.
	 *
	 * @param listener
	 */
	@Override
	public final void setDecoderListener(DecoderListener listener)
	{
		this.hostListener = listener;
	}

	/**
	 * Sets the decoder type; only the software decoder is used.
	 *
	 * @param decoderType
	 */
	@Override
	public final void setDecoderType(DecoderType decoderType)
	{
		this.decoderType = DecoderType.SOFTWARE;
	}

	/**
	 * Set the path for playing video.
	 *
	 * @param path Path setting to play video
	 */
	@Override
	public final void setPath(String path)
	{
		dataUri = Uri.parse(path);
		headers = null;
		seekPosition = 0;
		if (dataUri != null)
		{
			// Broadcasts a pause command to the music service so that other audio does not keep
			// playing over the video.
			Intent commandIntent = new Intent("com.android.music.musicservicecommand");
			commandIntent.putExtra("command", "pause");
			context.sendBroadcast(commandIntent);
			// A previous player is released before a new one is made, so only one native player
			// exists per view.
			if (this.mediaPlayer != null)
			{
				this.mediaPlayer.reset();
				this.mediaPlayer.release();
				this.mediaPlayer = null;
				playState = 0;
			}
			try
			{
				this.mediaPlayer = new SoftwarePlayer();
				this.mediaPlayer.setUseMonoSound(monoSound);
				this.mediaPlayer.setOnPreparedListener(this.preparedCallback);
				this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
				this.mediaPlayer.setOnVideoAspectRatioChangedListener(aspectRatioListener);
				// The cached duration is cleared so getDuration() reads it again from the
				// new source.
				cachedDuration = -1;

				this.mediaPlayer.setOnCompletionListener(this.completionListener);
				this.mediaPlayer.setOnErrorListener(this.errorListener);
				this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
				this.mediaPlayer.setOnInfoListener(this.infoListener);
				this.mediaPlayer.setOnSubtitleUpdateListener(this.subtitleListener);
				bufferPercent = 0;
				// A custom data source takes priority over the URI; headers are always null here.
				if (dataSource != null) {
					this.mediaPlayer.setDataSource(dataSource);
				} else {
					this.mediaPlayer.setDataSource(context, dataUri, headers);
				}
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.mediaPlayer.setScreenOnWhilePlaying(true);
				this.mediaPlayer.prepareAsync();

				// The state is set to preparing only after prepareAsync() returned; any failure
				// before this reports error code 1, or 110706 for a SecurityException.
				playState = 1;
				attachController();
			}
			catch (IOException ex)
			{
				Log.w(TAG, "Unable to open content: " + dataUri, ex);
				errorListener.onError(1, 0);
			}
			catch (IllegalArgumentException ex)
			{
				Log.w(TAG, "Unable to open content: " + dataUri, ex);
				errorListener.onError(1, 0);
			}
			catch (SecurityException e)
			{
				errorListener.onError(110706, 0);
			}
			catch (RuntimeException e)
			{
				errorListener.onError(1, 0);
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Shows the text with the given font size.
	 *
	 * @param subtitle text
	 * @param fontSize font size
	 */
	@Override
	public final void showMessage(String subtitle, float fontSize)
	{
		if (mediaController != null)
			mediaController.showMessage(subtitle, fontSize);
	}

	/**
	 * Passes the seek-active state to the controller.
	 *
	 * @param seekActive seek-active state
	 */
	@Override
	public final void setSeekActive(boolean seekActive)
	{
		if (mediaController != null)
			mediaController.setSeekActive(seekActive);
	}

	/**
	 * Toggles the controller between hidden and shown.
	 */
	@Override
	public final void toggleController()
	{
		// Throws if no controller is set. Hiding also sets controllerHiddenFlag.
		if (mediaController.isShowing())
		{
			mediaController.showWithType(ShowType.HIDE);
			this.controllerHiddenFlag = true;
		} else
			mediaController.showWithType(config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
	}

	/**
	 * Sets the audio latency of the player.
	 *
	 * @param latency latency
	 */
	@Override
	public final void setAudioLatency(float latency)
	{
		if (mediaPlayer != null)
			mediaPlayer.setAudioLatency(latency);
	}

	/**
	 * Seeks to the given position, or stores it until playback is ready.
	 *
	 * @param size position
	 */
	@Override
	public final void seekTo(int size)
	{
		// Seeks now when possible, otherwise stores the position for onPrepared. The subtitle
		// listener gets the position divided by 1000, e.g. 65500 becomes 65.
		if (isInPlaybackState())
		{
			mediaPlayer.seekTo(size);
			seekPosition = 0;
		}
		else
		{
			seekPosition = size;
		}
		if(subtitleListener != null)
		{
			subtitleListener.onSeek(size/1000);
		}
	}

	/**
	 * Sets the auto-resume flag and restores the previous state when it is enabled.
	 *
	 * @param autoResume auto-resume flag
	 */
	@Override
	public final void setAutoResume(boolean autoResume)
	{
		this.autoResume = autoResume;
		if (autoResume)
			resume();
		seekPosition = 0;
	}

	// Starts playback.
	@Override
	public final void start()
	{
		Log.d(TAG, "[start()]");
		// targetState is set to playing even when the player is not ready, so onPrepared starts
		// playback later.
		if (isInPlaybackState())
		{
			mediaPlayer.start();
			Log.d(TAG, "[start()] MediaPlayer start");
			if (mediaController != null)
				mediaController.updatePlayPauseIcon();
			playState = 3;
		}
		targetState = 3;
		// The controller auto-shows only for an audio file outside road play, i.e. when the
		// player state is negative.
		if (this.config != null && config.isAudioFile() && this.mediaController != null && config.getPlayerState() < 0)
		{
			mediaController.showWithType(config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
		}
		updateRenderMode(true);
	}

	/**
	 * Zooms the picture by a gesture distance.
	 *
	 * @param scale gesture distance
	 */
	@Override
	public final void zoomBy(float scale)
	{
		// Each 20 units of accumulated gesture change the zoom by 5%, clamped to 10..200%. For
		// example, an accumulated 47 gives 100 + 2*5 = 110%. The scale is only reapplied when the
		// percentage changes.
		accumulatedScroll += scale;
		scale = ((int) (accumulatedScroll / 20)) * 5 + 100;
		if (scale > 200)
			scale = 200;
		else
		if (scale < 10)
			scale = 10;
		if (scale != (this.scale * 100))
		{
			applyZoom(scale / 100.0f);
		}
	}

	/**
	 * Sets the aspect mode and resets the layout size.
	 */
	@Override
	public final void setScreenSize(int mode)
	{
		ViewGroup.LayoutParams lp = GLVideoView.this.getLayoutParams();
		// Layout returns to match parent so that onMeasure computes the size for the new aspect
		// mode.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		aspectMode = mode;
		GLVideoView.this.setLayoutParams(lp);
	}

	/**
	 * Mono / stereo decision
	 *
	 * @param mono true: mono, false: stereo
	 */
	@Override
	public final void setMonoSound(boolean mono)
	{
		if (mediaPlayer != null)
			mediaPlayer.setUseMonoSound(mono);
		monoSound = mono;
	}

	// Pauses playback.
	@Override
	public final void pause()
	{
		// Pauses only a player that is actually playing, but always records pause as the target,
		// so a pending prepare will not auto-start.
		if (isInPlaybackState() && (mediaPlayer.isPlaying()))
		{
			mediaPlayer.pause();
			if (mediaController != null)
				mediaController.updatePlayPauseIcon();
			playState = 4;
		}
		targetState = 4;
		updateRenderMode(false);
	}

	/**
	 * Change the selected audio track.
	 *
	 * @param index selected audio track of index
	 */
	@Override
	public final void setAudioTrack(int index)
	{
		if (mediaPlayer != null)
			mediaPlayer.setAudioTrack(index);
	}

	@Override
	public final void suspend()
	{
		// Saves the position and state for resume(). Throws if config is null.
		if (mediaPlayer != null)
			seekPosition = mediaPlayer.getCurrentPosition();
		pausedState = playState;
		if (!config.isBackgroundPlay())
		{
			if (!autoResume)
				pause();
		}
		else
		{
			playState = 6;
			targetState = 6;
		}
	}

	/**
	 * Selects the subtitle track by index.
	 *
	 * @param index subtitle index
	 */
	@Override
	public final void setSubtitleIndex(int index)
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.setSubtitleIndex(index);
		}
	}

	@Override
	public final void resume()
	{
		// Restores only the playing or paused states saved by suspend(); any other state leaves
		// playback untouched.
		if (pausedState == 3)
			start();
		else if (pausedState == 4)
			pause();
	}

	@Override
	// Sets the playback speed.
	public final void setSpeed(int speed)
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.setSpeed(speed);
		}
	}

	/**
	 * Gets the total duration, cached after the first query.
	 *
	 * @return duration, or -1 when not in playback state
	 */
	@Override
	public final int getDuration()
	{
		int ret;
		if (isInPlaybackState())
		{
			// Only a positive duration is cached, so zero or unknown durations are queried again
			// each time.
			if (cachedDuration > 0)
				ret = cachedDuration;
			else
			{
				cachedDuration = mediaPlayer.getDuration();
				ret = cachedDuration;
			}
		} else
		{
			cachedDuration = -1;
			ret = cachedDuration;
		}
		return ret;
	}

	/**
	 * Passes the speed step to the controller.
	 *
	 * @param step
	 */
	@Override
	public final void setSpeedStep(int step)
	{
		if (mediaController != null)
			mediaController.setSpeedStep(step);
	}

	/**
	 * Gets the current playback position.
	 *
	 * @return playing position
	 */
	@Override
	public final int getCurrentPosition()
	{
		if (isInPlaybackState())
			return mediaPlayer.getCurrentPosition();
		else
			return 0;
	}

	/**
	 * Check if it is playing.
	 *
	 * @return playing state
	 */
	@Override
	public final boolean isPlaying()
	{
		if (isInPlaybackState() && (mediaPlayer.isPlaying()))
			return true;
		else
			return false;
	}

	/**
	 * Get the buffered data rate.
	 *
	 * @return buffering rate
	 */
	@Override
	public final int getBufferPercentage()
	{
		if (mediaPlayer != null)
		{
			return bufferPercent;
		}
		else
			return 0;
	}

	/**
	 * Get the seek enabled status
	 *
	 * @return seek enabled status
	 */
	@Override
	public final boolean canPause()
	{
		return (pausable);
	}

	@Override
	public final View getView()
	{
		return GLVideoView.this;
	}

	@Override
	public final void syncSubtitle()
	{
		if (mediaController != null)
		{
			mediaController.showWithType(ShowType.HIDE_WITHOUT_SYSTEMUI);
			mediaController.showSubtitleSync();
		}
	}

	@Override
	public final void showController()
	{
		if (mediaController != null)
			mediaController.showWithType(config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
	}

	@Override
	public final void showAudioTrackMenu() {
		if (subtitleListener != null) {
			subtitleListener.onShowAudioTrackDialog();
		}
	}

	@Override
	public final void selectSubtitle()
	{
		if (subtitleListener != null) {
			subtitleListener.onShowSelectSubtitleDialog();
		}
	}

	/**
	 * Gets the video width.
	 *
	 * @return video width
	 */
	@Override
	public final int getVideoWidth()
	{
		return this.videoWidth;
	}

	@Override
	public final int getVideoHeight()
	{
		return this.videoHeight;
	}

	@Override
	public final float getViewHeight()
	{
		return getMeasuredHeight();
	}

	@Override
	public final void subtitlePosition()
	{
		if (mediaController != null)
			mediaController.showSubtitlePositionDialog();
	}

	/** Key Down event **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys are handled only when key input is not disabled in settings, and all keys still go
		// on to the superclass.
		boolean isKeyCodeSupported = SettingsActivity.isTvUiMode(context) == false;
		if (isInPlaybackState() && isKeyCodeSupported && mediaController != null)
		{
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
			{
				if (mediaPlayer.isPlaying())
				{
					pause();
					if (mediaController != null)
						mediaController.showWithType(config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
					return true;
				}
				else
				{
					start();
					if (mediaController != null)
						mediaController.showWithType(ShowType.HIDE);
					return true;
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying())
			{
				pause();
				if (mediaController != null)
					mediaController.showWithType(config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
			}
			else if (!(keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
			{
				// Letter, digit, d-pad and volume keys do not toggle the controller in road play
				boolean toggleController = true;
				if (config != null && config.getPlayerState() >= 0 && ((keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) || (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)))
				{
					toggleController = false;
				}
				if (toggleController)
				{
					toggleController();
				}
			}
			else
			{
				mediaController.showWithType(config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Sizes the view according to the video size, the zoom and the aspect mode.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getWidth();
			windowManager.getDefaultDisplay().getHeight();
		} catch (Exception ign)
		{
		}
		int width;
		int height;
		// getDefaultSize takes the spec size for AT_MOST and EXACTLY, so the zoom multiplies the
		// available area and not the video size.
		width = getDefaultSize(videoWidth, widthMeasureSpec);
		height = getDefaultSize(videoHeight, heightMeasureSpec);
		width = (int) (width * scale);
		height = (int) (height * scale);
		int w, h;
		if (videoWidth > 0 && videoHeight > 0)
		{
			// Fits the video ratio inside width x height by cross-multiplying, e.g. a 1280x720
			// video in 1000x1000 gives w=1000, h=562.
			if (videoWidth * height > videoHeight * width)
			{
				w = width;
				h = (videoHeight * width) / videoWidth;
			}
			else if (videoWidth * height < videoHeight * width)
			{
				w = (videoWidth * height) / videoHeight;
				h = height;
			}
			else
			{
				w = width;
				h = height;
			}
		}
		else
		{
			w = width;
			h = height;
		}

		if (this.useAspectMode)
		{
			if (videoWidth == 0 || videoHeight == 0)
			{
				setMeasuredDimension(w, h);
			}
			else
			{
				if (aspectMode == 0)
				{
					setMeasuredDimension(w, h);
				}
				else if (aspectMode == 1)
				{
					// The height derives from w; e.g. for w=1000, mode 1 gives 750 and mode 2
					// gives 562.
					setMeasuredDimension(w, (w * 3) / 4);
				}
				else if (aspectMode == 2)
				{
					setMeasuredDimension(w, (w * 9) / 16);
				}
				else if (aspectMode == 3)
				{
					setMeasuredDimension(w, (w * 100) / 235);
				}
				else if (aspectMode == 4)
				{
					setMeasuredDimension(w, h);
					setMeasuredDimension(w, h);
				}
				else if (aspectMode == 5)
				{
					setMeasuredDimension(w, h);
				}
			}

			if (mediaController != null && this.initialLayout)
			{
				if (config.getPlayerState() < 0)
					mediaController.showWithType(config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
				this.initialLayout = false;
			}
		}
		else
		{
			if (videoWidth == 0 || videoHeight == 0)
			{
				setMeasuredDimension(w, h);
			}
			else
			{
				if (aspectMode == 0)
				{
					if (videoSarNum == 0 || videoSarDen == 0)
					{
						setMeasuredDimension(w, h);
					}
					else
					{
						// The sample aspect ratio sets the height from the full width, e.g. width
						// 1000 with SAR 4:3 gives 750; if that does not fit, the fitted w x h is
						// kept.
						if (height < (width * videoSarDen) / videoSarNum)
						{
							setMeasuredDimension(w, h);
						}
						else
						{
							setMeasuredDimension(width, ((width * videoSarDen) / videoSarNum));
						}
					}
				}
				else if (aspectMode == 1)
				{
					// w >= width means the video is wider than the area, so the 4:3 box is fitted
					// by height when the area is wide enough, else by width.
					if (w >= width)
					{
						if (width >= (height * 4) / 3)
							setMeasuredDimension(((height * 4) / 3), height);
						else
							setMeasuredDimension(w, h);
					}
					else
					{
						if (height >= (width * 3) / 4)
							setMeasuredDimension(width, ((width * 3) / 4));
						else
							setMeasuredDimension(w, h);
					}
				}
				else if (aspectMode == 2)
				{
					if (w >= width)
					{
						if (width >= (height * 16) / 9)
							setMeasuredDimension(((height * 16) / 9), height);
						else
							setMeasuredDimension(w, (w * 9) / 16);
					}
					else
					{
						if (height >= (width * 9) / 16)
							setMeasuredDimension(width, ((width * 9) / 16));
						else
							setMeasuredDimension(w, h);
					}
				}
				else if (aspectMode == 3)
				{

					if (w >= width)
					{
						if (width >= (height * 235) / 100)
							setMeasuredDimension(((height * 235) / 100), height);
						else
							setMeasuredDimension(w, (w * 100) / 235);
					}
					else
					{
						if (height >= (width * 100) / 235)
							setMeasuredDimension(width, ((width * 100) / 235));
						else
							setMeasuredDimension(w, h);
					}
				}
				else if (aspectMode == 4)
				{
					// Original-size mode shows the video unscaled when it fits and fits it to the
					// area when it does not.
					if (videoWidth <= width && videoHeight <= height)
					{
						setMeasuredDimension(videoWidth, videoHeight);
					}
					else
					{
						setMeasuredDimension(w, h);
					}
				}
				else if (aspectMode == 5)
				{
					// Fill mode. Before API 11 and on the named model the view takes the whole
					// area; otherwise the size grows past the area to keep the ratio, which crops
					// the picture.
					if (android.os.Build.VERSION.SDK_INT < 11)
					{
						setMeasuredDimension(width, height);
					}
					else
					{
						if (android.os.Build.MODEL.toLowerCase().startsWith("nexus s"))
						{
							setMeasuredDimension(width, height);
						}
						else
						{
							if (videoSarNum == 0 || videoSarDen == 0)
							{
								if (w * height > width * h)
									setMeasuredDimension((w * height) / h, height);
								else
									setMeasuredDimension(width, (h * width) / w);
							}
							else
							{
								if (height >= (width * videoSarDen) / videoSarNum)
									setMeasuredDimension(((height * videoSarNum) / videoSarDen), height);
								else
									setMeasuredDimension(width, ((width * videoSarDen) / videoSarNum));
							}
						}
					}
				}
				else
				{
					if (android.os.Build.VERSION.SDK_INT < 11)
					{
						setMeasuredDimension(width, height);
					}
					else
					{
						if (android.os.Build.MODEL.toLowerCase().startsWith("nexus s"))
						{
							setMeasuredDimension(width, height);
						}
						else
						{
							if (videoSarNum == 0 || videoSarDen == 0)
							{
								if (w * height > width * h)
									setMeasuredDimension((w * height) / h, height);
								else
									setMeasuredDimension(width, (h * width) / w);
							}
							else
							{
								if (height >= (width * videoSarDen) / videoSarNum)
									setMeasuredDimension(((height * videoSarNum) / videoSarDen), height);
								else
									setMeasuredDimension(width, ((width * videoSarDen) / videoSarNum));
							}
						}
					}
				}

				// The controller is shown once on the first layout with a known video size, and
				// never in road play.
				if (mediaController != null && this.initialLayout)
				{
					if (config.getPlayerState() < 0)
						mediaController.showWithType(config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
					this.initialLayout = false;
				}

			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.e(TAG, "onPause");
		pause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.e(TAG, "onResume");
		resume();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams lp)
	{
		super.setLayoutParams(lp);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent evt)
	{

		if (isInPlaybackState() && mediaController != null)
		{
			toggleController();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Throws if config is null; touches are never consumed here.
		if(config.isDecodeNative())
		{
			//do nothing
		}

		return false;

	}
}
