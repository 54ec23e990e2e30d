/*
 * Overlay of controls for the popup player. setController inflates the media_popup layout and
 * wires the seek bar, time label, pause button and exit button; before that call the view has no
 * children. Timed work runs through PopupViewHandler. show posts message 2, which refreshes
 * progress and re-posts itself while playing, and postToggle debounces message 3, which flips
 * visibility. The seek bar uses a 0..1000 scale that updateProgress maps onto the media duration.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

import java.util.Formatter;
import java.util.Locale;

public final class PopupView extends FrameLayout {
	private Context context;
	private PlayerSettings settings;
	private ImageButton pauseButton;
	private ImageButton exitButton;
	private View rootView;
	boolean visible;
	VideoPlayer controller;
	/**
	 * While true, updateProgress returns 0 without touching the bar or label, and the refresh loop
	 * stops re-posting.
	 */
	boolean userSeeking;
	ProgressBar progressBar;
	TextView timeText;
	private StringBuilder formatBuilder;
	private Formatter formatter;
	private Handler handler;
	private SeekBar.OnSeekBarChangeListener seekListener;
	Messenger messenger;

	public PopupView(Context context, PlayerSettings settings, Messenger messenger) {
		super(context);
		this.handler = new PopupViewHandler(this);
		this.seekListener = new ProgressSeekListener(this);
		this.context = context;
		this.settings = settings;
		this.rootView = this;
		this.visible = false;
		this.controller = null;
		this.messenger = messenger;
	}

	// Refreshes the seek bar and the time label; returns the shown value in ms.
	final int updateProgress() {
		// Clamps the position to the duration and scales it to 0..1000. For example, 45000 ms of
		// 180000 ms sets the bar to 250 and the label to "00:45 / 03:00". Returns 0 when there is
		// no controller or the user is seeking.
		int progress;
		if(this.controller != null && !this.userSeeking) {
			progress = this.controller.getCurrentPosition();
			int max = this.controller.getDuration();
			if(progress > max) {
				progress = max;
			}

			if(this.progressBar != null && max > 0) {
				// The long multiply avoids int overflow, since 1000 * progress would pass
				// Integer.MAX_VALUE after about 2,147,483 ms (roughly 35.8 minutes).
				long level = 1000L * progress / max;
				this.progressBar.setProgress((int)level);
			}

			if(this.timeText != null) {
				this.timeText.setText(this.formatTime(progress) + " / " + this.formatTime(max));
			}
		} else {
			progress = 0;
		}

		return progress;
	}

	/**
	 * Splits milliseconds into h:mm:ss, or mm:ss under an hour, e.g. 3725000 gives "1:02:05" and
	 * 65000 gives "01:05". The shared builder is cleared first because the Formatter appends to
	 * it; formatter exists only after setController.
	 */
	private String formatTime(int millis) {
		int totalSeconds = millis / 1000;
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		this.formatBuilder.setLength(0);
		String result;
		if(hours > 0) {
			result = this.formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
		} else {
			result = this.formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
		}

		return result;
	}

	/**
	 * Needs a controller, and refreshes the button icon after switching state.
	 */
	protected final void togglePlayPause() {
		VideoPlayer player = this.controller;
		if(player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}

		this.updatePauseButton();
	}

	public final void setController(VideoPlayer controller) {
		this.controller = controller;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Clearing first means repeated calls replace the inflated layout instead of stacking
		// copies.
		this.removeAllViews();
		this.rootView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.media_popup, null);
		this.progressBar = (ProgressBar)this.rootView.findViewById(R.id.popup_seekbar);
		if(this.progressBar != null) {
			// Only a SeekBar takes a drag listener; a plain ProgressBar just displays progress.
			if(this.progressBar instanceof SeekBar) {
				((SeekBar)this.progressBar).setOnSeekBarChangeListener(this.seekListener);
			}

			// 1000 matches the per-mille scale used by updateProgress.
			this.progressBar.setMax(1000);
		}

		this.timeText = (TextView)this.rootView.findViewById(R.id.timeTextView);
		this.formatBuilder = new StringBuilder();
		this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
		this.timeText.setText("00:00 / 00:00");
		this.pauseButton = (ImageButton)this.rootView.findViewById(R.id.popup_pauseAndResume);
		// Starts with the pause icon; updatePauseButton corrects it from the player's state.
		this.pauseButton.setImageResource(R.drawable.ic_media_pause);
		this.pauseButton.setOnClickListener(new ControlClickListener(this));
		this.exitButton = (ImageButton)this.rootView.findViewById(R.id.popup_exit);
		this.exitButton.setImageResource(R.drawable.ic_close_window_holo_dark);
		this.exitButton.setOnClickListener(new MessageClickListener(this));
		this.addView(this.rootView, params);
	}

	public final void updatePauseButton() {
		if(this.rootView != null && this.pauseButton != null) {
			if(this.controller.isPlaying()) {
				this.pauseButton.setImageResource(R.drawable.ic_media_pause);
				this.pauseButton.setBackgroundResource(R.drawable.ic_media_pause);
			} else {
				this.pauseButton.setImageResource(R.drawable.ic_media_play);
				this.pauseButton.setBackgroundResource(R.drawable.ic_media_play);
			}
		}

	}

	public final void show() {
		Log.d("Popup", "show()");
		if(!this.visible) {
			// Message 2 starts the progress refresh loop.
			this.setVisibility(View.VISIBLE);
			this.visible = true;
		}

		// Posted on every call, even when already visible, so a refresh loop that stopped (for
		// example while paused) restarts.
		this.handler.sendEmptyMessage(2);
	}

	public final void hide() {
		Log.d("Popup", "hide()");
		// Forces the flag to match an actually visible view, so the next block hides it even if
		// the flag was out of sync.
		if(this.getVisibility() == View.VISIBLE) {
			this.visible = true;
		}

		if(this.visible) {
			this.setVisibility(View.GONE);
			this.visible = false;
		}

	}

	/**
	 * Pending toggles are removed first, so only one toggle fires 100 ms after the last call.
	 */
	public final void postToggle() {
		if(this.handler != null) {
			this.handler.removeMessages(3);
			this.handler.sendEmptyMessageDelayed(3, 100L);
		}

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed, so this view receives no further events of
		// that gesture.
		this.show();
		return false;
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent event) {
		this.show();
		return false;
	}
}
