/*
 * Coordinates the video controller view, the info overlay and the system bars around them for the
 * player activity. Show and hide requests become handler messages: sendMessage posts codes to
 * ControlsHandler, which hides things after a delay, and codes 1 and 6 also restart a 7001 timer
 * on AutoHideHandler that hides the system UI. applySystemUiFlags uses the container stored by
 * attachTo without a null check, so attachTo must run before that path does. Progress refresh goes
 * through ProgressUpdateHandler, and most other public methods forward to controlsView when it is
 * not null.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantalia.mediaplayer.util.MediaUtils;

public class PlayerControls {
	static final String TAG = PlayerControls.class.getSimpleName();

	private PlayerActivity activity;
	/**
	 * The three handlers are built with no looper argument, so they bind to the constructing
	 * thread's looper and every message runs there.
	 */
	private Handler hideHandler = new ControlsHandler(this);
	private Handler progressHandler = new ProgressUpdateHandler(this);
	private Handler timeoutHandler = new AutoHideHandler(this);
	private View anchorView;

	// list of views
	VideoController controlsView;
	InfoOverlayView infoView;

	// Data shared with other components
	PlayerSettings session = null;
	private FrameLayout systemUiContainer;
	/**
	 * Last visibility bits reported to SystemUiVisibilityListener, compared with the next report
	 * to find which bits changed.
	 */
	int lastSystemUiVisibility;
	/**
	 * While true, ControlsHandler skips the hide work of codes 1 and 5.
	 */
	boolean locked = false;

	/**
	 * Create the media controller
	 *
	 * @param playerActivity
	 *            Player activity context
	 */
	public PlayerControls(PlayerActivity playerActivity) {
		activity = playerActivity;
		session = activity.getActivityData();

		anchorView = null;
		controlsView = new VideoController(activity, session);
		controlsView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		controlsView.setScreenType(session.getScreenSizeSetting());

		infoView = new InfoOverlayView(activity, session);
		infoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		controlsView.bringToFront();
		infoView.bringToFront();

		// With a player state of zero or more, a hide (code 5) is queued at once and runs after
		// the constructor returns.
		if (session != null && session.getPlayerState() >= 0) {
			sendMessage(5, 0);
		}
	}

	/**
	 * Posts the code to hideHandler after dropping any pending message with the same code, so a
	 * repeat call restarts the countdown. Example: code 1 at 0 ms with delay 3000, then again at
	 * 2000 ms, fires only at 5000 ms. Codes 1 and 6 also restart a 7001 message on timeoutHandler
	 * for AUTO_HIDE_DELAY, which hides the system UI. A delay of 0 sends the message without a
	 * delay.
	 */
	private void sendMessage(int message, int delay) {
		Message msg = new Message();
		msg.what = message;
		hideHandler.removeMessages(message);
		if (delay != 0) {
			hideHandler.sendMessageDelayed(msg, delay);
		} else {
			hideHandler.sendMessage(msg);
		}

		// showing the controls or the center overlay also schedules hiding the system UI
		if (message == 1 || message == 6) {
			if (timeoutHandler != null) {
				Message timeoutMessage = new Message();
				timeoutMessage.what = 7001;
				timeoutHandler.removeMessages(timeoutMessage.what);
				timeoutHandler.sendMessageDelayed(timeoutMessage, AUTO_HIDE_DELAY);
			}
		}
	}

	/**
	 * Acts only when MediaUtils reports Jelly Bean but not KitKat or later. With show true the
	 * bars stay visible while content lays out behind them. With show false it adds low profile
	 * and hidden navigation, plus the fullscreen flag when hideStatusBar is true.
	 */
	private void applySystemUiFlags(boolean show, boolean hideStatusBar) {
		if (MediaUtils.isJellyBean() && !MediaUtils.isKitKatOrLater()) {
			systemUiContainer.setSystemUiVisibility(show ? 
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION :
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						(hideStatusBar ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0));
		}
	}

	/**
	 * The first matching branch wins. On Jelly Bean the flags go through applySystemUiFlags, where
	 * hideSystemUi decides the status bar. With a permanent menu key or KitKat nothing changes.
	 * Tablets get low profile, and Ice Cream Sandwich phones get hidden navigation only when
	 * hardware decoding is allowed.
	 */
	final void applyUiVisibility(boolean hideSystemUi) {
		if (MediaUtils.isJellyBean()) {
			applySystemUiFlags(false, hideSystemUi);
		} else if (MediaUtils.hasPermanentMenuKey(activity) || MediaUtils.isKitKatOrLater()) {
			// no op
		} else if (MediaUtils.isTablet()) {
			if (systemUiContainer != null) {
				if (MediaUtils.isHoneycomb()) {
					systemUiContainer.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
				} else {
					systemUiContainer.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			}
		} else if (MediaUtils.isIceCreamSandwich() && systemUiContainer != null) {
			if (MediaUtils.isHardwareDecodeAllowed()) {
				systemUiContainer.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	public static void noOp() {
	}
	
	/**
	 * Makes the system bars visible again with the same branch order as applyUiVisibility. Any
	 * exception is printed and swallowed, so callers such as AutoHideHandler never see it.
	 */
	final void showActionBar() {
        try {
            if (MediaUtils.isJellyBean()) {
                applySystemUiFlags(true, false);
            } else if (MediaUtils.hasPermanentMenuKey(activity) || MediaUtils.isKitKatOrLater()) {
                // no op
            } else if (systemUiContainer != null) {
                if (MediaUtils.isHoneycomb()) {
                    systemUiContainer.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_VISIBLE);
                } else if (MediaUtils.isIceCreamSandwich()) {
                    systemUiContainer.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public final float seekBy(float offset) {
		if (controlsView != null) {
			return controlsView.seekBy(offset);
		}
		return 0;
	}

	public final void showPopupMenu() {
		if (controlsView != null)
			controlsView.showPopupMenu();
	}

	public final void setScreenType(int type) {
		if (controlsView != null)
			controlsView.setScreenType(type);
	}

	public final void setAnchorView(View view) {
		anchorView = view;
		if (controlsView != null) {
			controlsView.setControllerView(view);
		}
		if (infoView != null) {
			infoView.setCustomView(view);
		}
	}

	public final void setControlsListener(ControlsListener controlsListener) {
		if (controlsListener != null && controlsView != null) {
			controlsView.setVisibilityListener(controlsListener);
		}
	}

	public final void setTimeBarShown(boolean shown) {
		if (controlsView != null)
			controlsView.setTimeBarShown(shown);
		sendMessage(4, 0);
	}

	public final void setSubtitleVisible(boolean enable) {
		if (controlsView != null)
			controlsView.setSubtitleVisible(enable);
	}

	/**
	 * With show false, any pending refresh is cancelled. With show true, it is replaced by one
	 * after timeout ms, or one right away for 0. Removing after obtainMessage leaves the new
	 * message intact because it is not queued yet.
	 */
	public final void scheduleProgressUpdate(boolean show, int timeout) {
		if (!show) {
			progressHandler.removeMessages(2);
		} else {
			Message message = progressHandler.obtainMessage(2);
			progressHandler.removeMessages(2);
			if (timeout != 0) {
				progressHandler.sendMessageDelayed(message, timeout);
			} else {
				progressHandler.sendMessage(message);
			}
		}
	}

	public final void applySeekOffset() {
		if (controlsView != null) {
			controlsView.applySeekOffset();
		}
	}

	public final void setSpeedStep(int step) {
		if (controlsView != null)
			controlsView.setSpeedStep(step);
	}

	public final void setEnabledState(boolean enable) {
		if (controlsView != null)
			controlsView.setEnabled(enable);
	}

	public final void setClickListeners(android.view.View.OnClickListener nextHandler,
			android.view.View.OnClickListener prevHandler) {
		if (controlsView != null)
			controlsView.setNavListeners(nextHandler, prevHandler);
	}

	public final void toggleScreenSize(boolean toggle) {
		if (controlsView != null) {
			controlsView.toggleScreenSize(toggle);
		}
	}

	/**
	 * Stores the container that all system UI flags are set on. The visibility listener is
	 * registered only on Jelly Bean, so only there does the return of the bars show the controls.
	 */
	public final void attachTo(FrameLayout systemUiLayout) {
		systemUiContainer = systemUiLayout;
		systemUiContainer.addView(infoView);
		// Added after infoView, so the controller draws above the overlay in the FrameLayout.
		systemUiContainer.addView(controlsView);

		if (MediaUtils.isJellyBean()) {
			systemUiContainer.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(PlayerControls.this));
		}
	}

	public final void setPlayerCallback(MenuItemListener2 menuItemListener2) {
		if (controlsView != null) {
			controlsView.setPlayerCallback(menuItemListener2);
		}
	}

	public final void setPlayer(PlayerControls2 player) {
		if (controlsView != null) {
			controlsView.setPlayer(player);
		}
	}

	/**
	 * The session's lock setting picks the show type, and the delay is AUTO_HIDE_DELAY.
	 */
	public final void showControls() {
		Log.d(TAG, "show()");

		ShowType type = session.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW;
		showWithType(type);
	}

	public final void showWithType(ShowType type) {
		Log.d(TAG, "show(ShowType showType)");

		int delay = AUTO_HIDE_DELAY;
		showWithDelay(type, delay);
	}

	/**
	 * UNLOCK_SHOW brings the bars back, while LOCK_SHOW keeps navigation hidden but not the status
	 * bar. Both show the controller and queue hide code 1 after delay. SHOW_CENTER only queues
	 * code 6. HIDE_WITHOUT_SYSTEMUI hides the controller at once whatever the lock state, and HIDE
	 * queues code 5, which is skipped while locked.
	 */
	public final void showWithDelay(ShowType type, int delay) {
		switch (type) {
		case UNLOCK_SHOW:
			Log.d(TAG, "UNLOCK_SHOW");
			showActionBar();
			Log.d(TAG, "[showActionBar]");
			{
				if (controlsView != null)
					controlsView.show();
			}
			sendMessage(1, delay);
			break;
		case LOCK_SHOW:
			Log.d(TAG, "LOCK_SHOW");
			applyUiVisibility(false);
			{
				if (controlsView != null)
					controlsView.show();
			}
			sendMessage(1, delay);
			break;
		case SHOW_CENTER:
			Log.d(TAG, "SHOW_CENTER");
			sendMessage(6, delay);
			break;
		case HIDE_WITHOUT_SYSTEMUI:
			Log.d(TAG, "HIDE_WITHOUT_SYSTEMUI");
			if (controlsView != null)
				controlsView.hide();
			break;
		case HIDE:
			Log.d(TAG, "HIDE");
			sendMessage(5, 0);
			break;
		default:
			break;
		}
	}

	public final void showMessage(String caption, float fontSize) {
		showMessageDelayed(caption, fontSize, MESSAGE_DELAY);
	}

	/**
	 * Shows the caption and queues code 6 to clear it after delay ms, which also hides idle
	 * controls. A visible controller gets code 1 re-queued for the full AUTO_HIDE_DELAY. Example:
	 * showMessage gives code 6 at 500 ms and code 1 at 3000 ms.
	 */
	public final void showMessageDelayed(String caption, float fontSize, int delay) {
		if (infoView != null) {
			infoView.setText(caption, fontSize);
			infoView.show();
			sendMessage(6, delay);

			if (controlsView.isControllerVisible()) {
				sendMessage(1, AUTO_HIDE_DELAY);
			}
		}
	}

	/**
	 * Same flow as showMessage, but with styled text and a fixed MESSAGE_DELAY.
	 */
	public final void showStyledMessage(Spannable caption, float fontSize) {
		if (infoView != null) {
			infoView.setSpannableText(caption, fontSize);
			infoView.show();
			sendMessage(6, MESSAGE_DELAY);

			if (controlsView.isControllerVisible()) {
				sendMessage(1, AUTO_HIDE_DELAY);
			}
		}
	}

	public final void hideMessage() {
		if (infoView != null) {
			infoView.dismissIfReady();
		}
	}

	public final void setSeekActive(boolean seekActive) {
		if (controlsView != null)
			controlsView.setTimeBarLocked(seekActive);
		sendMessage(3, 0);
	}

	public final void hideImmediately() {
		sendMessage(5, 0);
	}

	public final void showSubtitleSync() {
		if (controlsView != null) {
			controlsView.showSubtitleSync();
		}
	}

	/**
	 * Milliseconds: controls and system UI hide after 3000, and info messages clear after 500.
	 */
	private static final int AUTO_HIDE_DELAY = 3000;
	private static final int MESSAGE_DELAY = 500;

	public final boolean isShowing() {
		return controlsView.isControllerVisible();
	}

	public final void updatePlayPauseIcon() {
		if (controlsView != null) {
			controlsView.updatePlayPauseIcon();
		}
	}

	public final void showSubtitlePositionDialog() {
		if (controlsView != null) {
			controlsView.showSubtitlePositionDialog();
		}
	}

}
