/*
 * Builds the on-screen playback controller as a full-size overlay and keeps it in step with a
 * player interface and a shared PlayerSettings object. The constructor stores the settings and
 * sets the speed-step limit. setControllerView then inflates the controller layout, and
 * bindControls wires each button to listener objects that call back into this class. show and hide
 * switch the overlay and ask the visibility listener to start or stop progress updates.
 * updateProgress turns player position, duration and buffer level into seek bar and time labels.
 * Seeking builds up a pending offset in seekOffset through seekBy, which is displayed at once and
 * sent to the player only by applySeekOffset; binding calls updateSpeedLabel, which uses the
 * player, so setPlayer is expected first.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;

public class VideoController extends FrameLayout
{
  /**
   * Tag for the log lines written by toggleScreenLock and hide.
   */
  static String TAG = VideoController.class.getSimpleName();
  Context context;
  /**
   * Settings shared with the rest of the player; screen size, speed step, lock state, decoder type
   * and track counts are read and written through it.
   */
  PlayerSettings data;
  private boolean subtitleShown;
  /**
   * When false, bindControls and setNavListeners set the visibility of the nav, rewind,
   * fast-forward and resize buttons themselves; when true those buttons keep whatever the layout
   * gives them.
   */
  private boolean compactLayout;
  /**
   * Set to true in the constructor; in the non-compact layout it decides whether rewind and
   * fast-forward are VISIBLE or GONE.
   */
  private boolean fastForwardEnabled;
  /**
   * Set by setNavListeners; while false, bindControls hides prev and next in the non-compact
   * layout.
   */
  private boolean hasExternalNavigation;
  /**
   * Tracks whether show has made the overlay visible; show runs its one-time setup only while this
   * is false, and hide clears it.
   */
  private boolean controllerVisible;
  /**
   * The view handed to setControllerView; until it is set, show skips making the overlay visible.
   */
  private View anchorView;
  View controllerView;
  /**
   * Backing buffer for formatter; formatTime empties it before each call so results do not pile
   * up. Both are created in bindControls, so formatTime needs a bound view.
   */
  private StringBuilder formatBuilder;
  private Formatter formatter;
  private TextView titleView;
  private TextView playerTypeView;

  private ImageButton menuButton;
  private ImageButton lockButton;
  ImageButton unlockButton;
  
  private ImageButton speedUpButton;
  private ImageButton speedDownButton;
  
  private ImageButton popupButton;
  private ImageButton subtitleButton;
  private ImageButton audioTrackButton;
  
  private ImageButton prevButton;
  private ImageButton nextButton;
  private TextView endTimeView;
  private ImageButton resizeButton;
  private ImageButton rewindButton;
  private ImageButton fastForwardButton;
  private ImageButton pauseButton;

  TextView currentTimeView;
  
  private TextView speedPopupText;
  private LinearLayout speedControlLayout;
  
  Button speedButton;
  ImageButton subtitleSelectButton;
  ImageButton subtitleSyncButton;
  ImageButton subtitlePosButton;
  /**
   * Typed as ProgressBar; it gets the change listener only when the layout supplies a real
   * SeekBar. Its max is 1000, so progress is in per-mille of the duration.
   */
  private ProgressBar seekBar;

  /**
   * Created lazily by toggleSubtitlePopup and reused; hide dismisses it along with optionsPopup.
   */
  PopupWindow subtitlePopup;
  PopupWindow optionsPopup;
  
  Dialog speedDialog; 
  Dialog syncDialogSeconds;
  Dialog positionDialog;

  /**
   * Receives onControlsShown and scheduleProgressUpdate requests; it may be null, and every use
   * here checks for that.
   */
  ControlsListener visibilityListener = null;
  MenuItemListener2 playerCallback;
  PlayerControls2 player;

  /**
   * Milliseconds of pending seek built up by seekBy and kept within the playable range;
   * applySeekOffset adds it to the position and resets it to 0.
   */
  private float seekOffset = 0;
  private boolean flag = false;
  /**
   * Package-private and not set in this class; while true, updateProgress returns 0 without
   * touching any view and scheduleProgressUpdate does not reschedule.
   */
  boolean userSeeking;

  /**
   * Supplied by setNavListeners; while null, updateNavButtons and setEnabled keep the matching
   * button disabled.
   */
  private android.view.View.OnClickListener nextClickListener;
  private android.view.View.OnClickListener prevClickListener;

  public VideoController(Context context, PlayerSettings settings)
  {
    super(context);
    
    this.context = context;
    
    data = settings;
    fastForwardEnabled = true;
    subtitleShown = false; // subtitle setting
    if (data != null)
      data.setScreenSizeSetting(data.getScreenSizeSetting());
    
    // Focusable in touch mode so key events arrive at dispatchKeyEvent; FOCUS_AFTER_DESCENDANTS
    // lets the child buttons take focus before this container does.
    setFocusable(true);
    setFocusableInTouchMode(true);
    setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    // In landscape the settings are marked as showing the time bar; portrait leaves the stored
    // value as it is.
    if(data != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      data.setTimeBarShown(true);
    }
    
    if (data == null) {
      Log.d("View","[initSpeedControl] mActivityData is null");
    } else {
      // The maximum speed step bounds setSpeedStep. It is 20 in state 0, 10 for non-software
      // modes, and 30 or 5 in software mode depending on whether the file is audio.
      if (data.getPlayerState() == 0) {
        data.setMaxSpeedStep(20);
      } else if (data.getDecoderType() != DecoderType.SOFTWARE) {
        data.setMaxSpeedStep(10);
      } else {
        // If isAudioFile throws, the limit falls back to 5, the same value used for video.
        try {
          if (data.isAudioFile()) {
            data.setMaxSpeedStep(30);
          } else {
            data.setMaxSpeedStep(5);
          }
        } catch (Exception e) {
          data.setMaxSpeedStep(5);
        }
      }
    }
  }

  /**
   * Calling this again replaces the old controller, because removeAllViews runs before the new
   * layout is added. The -1, -1 layout params are MATCH_PARENT, so the overlay fills this frame.
   */
  public final void setControllerView(View view) {
    anchorView = view;

    LayoutParams localLayoutParams = new LayoutParams(-1, -1);
    removeAllViews();

    // Inflated with no parent and added afterwards; bindControls runs before addView, so the
    // buttons are wired before the view is attached.
    controllerView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.video_player_controller, null);
    bindControls(controllerView);
    addView(controllerView, localLayoutParams);
  }

  @Override
  public void onFinishInflate() {
    // Rebinds only when a controller view already exists, so inflating this frame from XML without
    // setControllerView does nothing here.
    if(controllerView != null) {
      bindControls(controllerView);
    }
  }

  public final void setVisibilityListener(ControlsListener listener) {
    visibilityListener = listener;
  }

  public final void setPlayerCallback(MenuItemListener2 player2) {
    playerCallback = player2;
  }

  /**
   * Refreshes the play/pause icon for the new player; that does nothing until a controller view is
   * bound.
   */
  public final void setPlayer(PlayerControls2 player) {
    this.player = player;
    updatePlayPauseIcon();
  }

  /**
   * Reapplies the stored listeners and enables each button only when its listener is non-null.
   */
  private void updateNavButtons() {
    if (nextButton != null) {
      nextButton.setOnClickListener(nextClickListener);
      nextButton.setEnabled(nextClickListener != null);
    }
    if (prevButton != null) {
      prevButton.setOnClickListener(prevClickListener);
      prevButton.setEnabled(prevClickListener != null);
    }
  }

  /**
   * Splits milliseconds into h:mm:ss, dropping the hour field when it is zero. For example,
   * 3725000 gives 3725 seconds, so 1 hour, 2 minutes and 5 seconds, or "1:02:05"; 65000 gives
   * "01:05".
   */
  String formatTime(int time) {
    int seconds = (time / 1000) % 60;
    int minutes = ((time / 1000) / 60) % 60;
    int hours = ((time / 1000) / 3600);
    formatBuilder.setLength(0);
    return (hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds) : formatter.format("%02d:%02d", minutes, seconds))
        .toString();
  }

  /**
   * A second call while the popup is showing dismisses it, so the subtitle button toggles.
   * Otherwise the popup is built once (-2 is WRAP_CONTENT), any open options popup is closed so
   * only one shows, and it drops below the anchor.
   */
  final void toggleSubtitlePopup(View anchor) {
    if (anchor == null) {
      return;
    }
    if (subtitlePopup != null && subtitlePopup.isShowing()) {
      subtitlePopup.dismiss();
      return;
    }
    if (subtitlePopup == null) {
      View popupView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.video_player_subtitle_popup, null);
      subtitlePopup = new PopupWindow(popupView, -2, -2);
      subtitlePopup.setAnimationStyle(-1);
      subtitleSelectButton = (ImageButton) subtitlePopup.getContentView().findViewById(R.id.video_controller_subtitle_popup_select_btn);
      subtitleSyncButton = (ImageButton) subtitlePopup.getContentView().findViewById(R.id.video_controller_subtitle_popup_sync_btn);
      subtitlePosButton = (ImageButton) subtitlePopup.getContentView().findViewById(R.id.video_controller_subtitle_popup_pos_btn);
      subtitleSelectButton.setOnClickListener(controlClickListener);
      subtitleSyncButton.setOnClickListener(controlClickListener);
      subtitlePosButton.setOnClickListener(controlClickListener);
    }
    if (optionsPopup != null && optionsPopup.isShowing()) {
      optionsPopup.dismiss();
    }
    subtitlePopup.showAsDropDown(anchor);
  }

  /**
   * The chosen row index goes to subtitleItemListener; the rows come from a string array resource.
   */
  final void showSubtitleSettingDialog() {
    String[] items = getResources().getStringArray(R.array.player_setting_subtitle_items);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, items);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.subtitle_setting_subtitle));
    builder.setAdapter(adapter, subtitleItemListener);
    builder.show();
  }

  // cycle through the screen sizes
  final void changeScreenSize() {
    int nextSize;
    // Steps 0→1→2→3→4→5; 5 and any value outside 0–4 wrap to 0. The icon is updated and the player
    // is told afterwards, so player must be set.
    switch (data.getScreenSizeSetting()) {
      case 0:
        nextSize = 1;
        break;
      case 1:
        nextSize = 2;
        break;
      case 2:
        nextSize = 3;
        break;
      case 3:
        nextSize = 4;
        break;
      case 4:
        nextSize = 5;
        break;
      default:
        nextSize = 0;
        break;
    }
    data.setScreenSizeSetting(nextSize);
    updateResizeIcon();
    player.setScreenSize(data.getScreenSizeSetting());
  }

  /**
   * Reads the lock flag before flipping it: a locked screen gets its controls back and the unlock
   * button hidden; an unlocked one loses its controls and shows only the unlock button. INVISIBLE
   * keeps the unlock button's space in the layout.
   */
  final void toggleScreenLock() {
    Log.d(TAG, "setScreenLock");
    if (data != null && controllerView != null) {
      if (data.isLockScreen()) {
        setControlsVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.INVISIBLE);
      } else {
        setControlsVisibility(View.GONE);
        unlockButton.setVisibility(View.VISIBLE);
      }
      data.setLockScreen(!data.isLockScreen());
      updateInfoPanel();
    }
  }

  /**
   * Passing a null receiver returns the last sticky BATTERY_CHANGED intent without registering
   * anything; the "level" extra is returned, or -1 if it is missing.
   */
  private int getBatteryLevel()
  {
    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
    Intent localIntent = context.registerReceiver(null, localIntentFilter);
    return localIntent.getIntExtra("level", -1);
  }
  
  /**
   * Refreshes the clock, battery text and battery icon each time it is called, reloading the mono
   * font from assets on every call.
   */
  final void updateInfoPanel()
  {
    if(controllerView != null) {
      View localView = controllerView.findViewById(R.id.video_controller_info_lLayout);
      TextView localTextView1 = (TextView)controllerView.findViewById(R.id.video_controller_info_battery_tView);
      TextView localTextView2 = (TextView)controllerView.findViewById(R.id.video_controller_info_time_tView);
      ImageView iconView = (ImageView)controllerView.findViewById(R.id.video_controller_info_battery_iView);
      AssetManager localAssetManager = this.context.getAssets();
      Typeface localTypeface = Typeface.createFromAsset(localAssetManager, "fonts/android_clock_mono_light.ttf");
      localTextView1.setTypeface(localTypeface);
      localTextView2.setTypeface(localTypeface);
      
      int level =  getBatteryLevel();
      localTextView1.setText(level + "%");
      long l = System.currentTimeMillis();
      Date localDate = new Date(l);
      // "kk" is the 1–24 hour field, so the clock is 24-hour.
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("kk:mm");
      localTextView2.setText(localSimpleDateFormat.format(localDate));
      
      
      int batteryResId = 0;
      // Integer division puts the level into buckets of 14. For example, 50 gives 3 and the 43
      // icon, 100 gives 7 and the 100 icon, and -1 truncates to 0 and gets the 15 icon.
      switch (level / 14) {
        case 0:
        case 1:
          batteryResId = R.drawable.ic_qs_stat_sys_battery_15;
          break;
        case 2:
          batteryResId = R.drawable.ic_qs_stat_sys_battery_28;
          break;
        case 3:
          batteryResId = R.drawable.ic_qs_stat_sys_battery_43;
          break;
        case 4:
          batteryResId = R.drawable.ic_qs_stat_sys_battery_57;
          break;
        case 5:
          batteryResId = R.drawable.ic_qs_stat_sys_battery_71;
          break;
        case 6:
          batteryResId = R.drawable.ic_qs_stat_sys_battery_85;
          break;
        case 7:
          batteryResId = R.drawable.ic_qs_stat_sys_battery_100;
          break;
        default:
          break;
      }
      
      iconView.setBackgroundResource(batteryResId);
      
      // On the TV UI the battery text and icon are hidden and only the clock stays.
      if (com.lantalia.mediaplayer.activity.SettingsActivity.isTvUiMode(context)) {
        localTextView1.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Returns the position it displayed, including the pending offset, which scheduleProgressUpdate
   * uses to time the next refresh; it returns 0 when there is no player or the user is dragging.
   */
  final int updateProgress()
  {
    if ((player == null) || (userSeeking)) {
      return 0;
    }
    int position = player.getCurrentPosition();
    // The pending offset from seekBy is shown before it is committed by applySeekOffset.
    position += (int) seekOffset;
    int duration = player.getDuration();
    // Clamped so a pending offset can never show a position past the end.
    if (position > duration) {
      position = duration;
    }
    
    if (seekBar != null) {
      if (duration > 0) {
        // The seek bar max is set to 1000 in bindControls, so this scales the ratio to per-mille.
        // For example, 30000 and 60000 give progress 500. The duration > 0 check guards the
        // division.
        long pos = 1000L * position / duration;
        seekBar.setProgress((int)pos);
      }
      int percent = player.getBufferPercentage();
      // The buffer percentage 0–100 is scaled by 10 to match the 1000 max, so 45% gives 450.
      seekBar.setSecondaryProgress(percent * 10);
    }
    if (endTimeView != null) {
      endTimeView.setText(formatTime(duration));
    }
    if (currentTimeView != null) {
      currentTimeView.setText(formatTime(position));
    }
    return position;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    boolean controlEvent = true;
    
    if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
      if (player.isPlaying()) {
        player.pause();
        updatePlayPauseIcon();
      }
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || 
               keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      return super.dispatchKeyEvent(event);
    } else if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
      this.hide();
    } else {

      // With a non-negative player state, letter and digit keys go on without counting as control
      // use, so they do not tell the listener the controls were shown.
      if (data != null && data.getPlayerState() >= 0) {
        // letter and digit keys are not control events
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
          controlEvent = false;
        else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
          controlEvent = false;
      }
      
      if (controlEvent && visibilityListener != null)
        visibilityListener.onControlsShown();
      return super.dispatchKeyEvent(event);
    }
    
    return true;
  }
  
  /**
   * Always returns false, so touches on the overlay's empty area are not consumed here.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  /**
   * Trackball movement counts as control use but is not consumed.
   */
  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    if(visibilityListener != null)
      visibilityListener.onControlsShown();
    return false;
  }

  /**
   * This only disables the pause button, never re-enables it. A player class lacking canPause at
   * run time raises IncompatibleClassChangeError, which is printed and leaves the button as it
   * was.
   */
  private void disablePauseIfUnsupported() {
    try {
      if (this.pauseButton != null && player.canPause() == false) {
        this.pauseButton.setEnabled(false);
      }
    } catch (IncompatibleClassChangeError e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (this.pauseButton != null) {
      this.pauseButton.setEnabled(enabled);
    }
    if (this.nextButton != null) {
      this.nextButton.setEnabled(enabled && this.nextClickListener != null);
    }
    if (this.prevButton != null) {
      this.prevButton.setEnabled((enabled) && (prevClickListener != null));
    }
    
    if(seekBar != null) {
      // The seek bar follows the enabled flag only while landscape is locked; otherwise it stays
      // disabled whatever is passed in.
      if(!data.isLandscapeLocked()) {
        seekBar.setEnabled(false);
      } else {
        seekBar.setEnabled(enabled);
      }
    }
    
    disablePauseIfUnsupported();
    super.setEnabled(enabled);
  }
  
  /**
   * Shows the pause icon while playing and the play icon otherwise, so the icon names the action a
   * tap would take.
   */
  public final void updatePlayPauseIcon() {
    if (controllerView == null || pauseButton == null) {
      return;
    }
    if (player.isPlaying()) {
      this.pauseButton.setImageResource(R.drawable.tv_indicator_pause);
    } else {
      this.pauseButton.setImageResource(R.drawable.tv_indicator_play);
    }
  }
  
  /**
   * Field initializers run after super(context) and before the constructor body, so these
   * listeners are created before context and data are assigned.
   */
  private android.view.View.OnClickListener pauseClickListener = new ToggleListener(this);

  /**
   * Flips playback and refreshes the icon; player must be set.
   */
  protected final void doPauseToggle() {
    if(player.isPlaying())
      player.pause();
    else
      player.start();

    updatePlayPauseIcon();
  }
  
  private SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekListener(this);

  private OnClickListener rewindClickListener = new RewindListener(this);

  private android.view.View.OnClickListener fastForwardClickListener = new ForwardListener(this);

  /**
   * The setup part runs only on the first show while the overlay is hidden and an anchor exists.
   * The track button, progress scheduling, lock state and info panel are refreshed on every call.
   */
  public final void show() {
    getBatteryLevel();
    if (!controllerVisible && anchorView != null) {
      updateProgress();
      disablePauseIfUnsupported();

      int[] pos = new int[2];
      anchorView.getLocationOnScreen(pos);

      // 0 is View.VISIBLE.
      setVisibility(0);
      controllerVisible = true;
      
      // show default focus on tv ui
      if (com.lantalia.mediaplayer.activity.SettingsActivity.isTvUiMode(context))
        menuButton.requestFocus();
    }

    updatePlayPauseIcon();
    if (audioTrackButton != null) {
      // 8 is View.GONE; the track button shows only when audio tracks are enabled and there are at
      // least two.
      if (data != null && ((data.isAudioTrackEnabled() == false) || (data.getAudioTrackCount() <= 1))) {
        audioTrackButton.setVisibility(8);
      } else {
        audioTrackButton.setVisibility(View.VISIBLE);
      }
    }
    
    if (visibilityListener != null) {
      // A delay of 0 asks for an immediate progress refresh.
      visibilityListener.scheduleProgressUpdate(true, 0);
    }

    // for screen lock
    if (data != null && data.isLockScreen() == true) { // if locked, hide all
      setControlsVisibility(View.GONE);
      if (unlockButton != null)
        unlockButton.setVisibility(View.VISIBLE);
    } else {
      setControlsVisibility(View.VISIBLE);
      if (unlockButton != null)
        unlockButton.setVisibility(View.INVISIBLE);
    }
    
    updateInfoPanel();
  }
  
  /**
   * Both popups are dismissed on every call, even when the overlay was already hidden.
   */
  public final void hide()
  { 
    Log.d(TAG,"[hide]");

    // A view that is still VISIBLE is treated as shown, so it gets hidden even if
    // controllerVisible says otherwise.
    if (getVisibility() == View.VISIBLE)
      controllerVisible = true;
      
    if (controllerVisible) {
      try {
        if (visibilityListener != null) 
          visibilityListener.scheduleProgressUpdate(false, 0);
        setVisibility(View.INVISIBLE);
      } catch (IllegalArgumentException ex) {
        Log.w("INIMediaController", "already removed");
      }
      controllerVisible = false;
    }
    
    if (subtitlePopup != null && subtitlePopup.isShowing()) {
      subtitlePopup.dismiss();
    }
    
    if(optionsPopup != null && optionsPopup.isShowing()) {
      optionsPopup.dismiss();
    }
  }

  public boolean isControllerVisible() {
    return controllerVisible;
  }

  /**
   * Hides only while playback runs or when there is no player, so a paused player keeps its
   * controls on screen.
   */
  public final void hideIfIdle() {
    if (player == null || player.isPlaying()) {
      hide();
    }
  }

  public final void scheduleProgressUpdate() {
    int state = updateProgress();
    // Reschedules only while the overlay is shown and playback runs. The delay lines the next
    // update up with the next whole second: position 12340 leaves 340, so the wait is 660 ms.
    if (!userSeeking && controllerVisible && player.isPlaying() && visibilityListener != null) {
      visibilityListener.scheduleProgressUpdate(true, 1000 - state % 1000);
    }
  }

  public final void setTimeBarShown(boolean shown) {
    // Writes only when the value changes.
    if (this.data.isTimeBarShown() != shown) {
      this.data.setTimeBarShown(shown);
    }
  }

  /**
   * Marks navigation as external even when both listeners are null; the buttons then become
   * visible but stay disabled.
   */
  public final void setNavListeners(android.view.View.OnClickListener next, android.view.View.OnClickListener prev) {
    this.nextClickListener = next;
    this.prevClickListener = prev;
    
    hasExternalNavigation = true;

    if (controllerView != null) {
      updateNavButtons();

      if (nextButton != null && !compactLayout) {
        nextButton.setVisibility(View.VISIBLE);
      }
      if (prevButton != null && !compactLayout) {
        prevButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * bind the views for controller actions
   */
  private void bindControls(View view) {   
    // Every lookup result here is used without a null check except where one is shown, so the
    // layout must contain these views.
    this.playerTypeView = (TextView)view.findViewById(R.id.video_controller_info_player_type_tView);
    this.titleView = (TextView)view.findViewById(R.id.video_controller_info_title_tView);
    this.menuButton = (ImageButton) view.findViewById(R.id.video_controller_menu_btn);
    menuButton.setOnClickListener(menuClickListener);
    
    this.lockButton = (ImageButton) view.findViewById(R.id.video_controller_lock_btn);
    this.unlockButton = (ImageButton) view.findViewById(R.id.video_controller_unlock_btn);
    lockButton.setOnClickListener(this.controlClickListener);
    unlockButton.setOnClickListener(this.controlClickListener);
    
    
    this.speedPopupText = (TextView)view.findViewById(R.id.video_controller_speed_control_popup_tView);
    this.speedUpButton = (ImageButton)view.findViewById(R.id.video_controller_speed_control_popup_speed_up_btn);
    this.speedDownButton = (ImageButton)view.findViewById(R.id.video_controller_speed_control_popup_speed_down_btn);
    speedUpButton.setOnClickListener(this.controlClickListener);
    speedDownButton.setOnClickListener(this.controlClickListener);
    updateSpeedLabel();
    
    
    this.popupButton = (ImageButton) view.findViewById(R.id.video_controller_popup_btn);
    this.subtitleButton = (ImageButton) view.findViewById(R.id.video_controller_subtitle_select_btn);
    this.audioTrackButton = (ImageButton)view.findViewById(R.id.video_controller_audio_track_btn);
    this.speedButton = (Button)view.findViewById(R.id.video_controller_speed_btn);
    speedControlLayout = (LinearLayout)view.findViewById(R.id.video_controller_speed_control_lLayout);
    
    if (data != null) {
      int speed = data.getSpeedStep();
      // A step becomes a speed percentage, 100 plus 10 per step: step 5 gives 150 and "x1.5", and
      // step -5 gives 50 and "x0.5".
      speed = speed * 10 + 100;
      String format = String.format("x%1.1f", new Object[] { Float.valueOf(speed / 100.0F) });
      speedButton.setText(format);
      
      // The STOCK decoder gets no speed controls; the speed button is then hidden for every
      // decoder once settings exist.
      if (data.getDecoderType() == DecoderType.STOCK) {
        speedButton.setVisibility(View.GONE);
        speedControlLayout.setVisibility(View.GONE);
      }
      
      speedButton.setVisibility(View.GONE);
    }
    
    popupButton.setOnClickListener(this.controlClickListener);
    subtitleButton.setOnClickListener(this.controlClickListener);
    audioTrackButton.setOnClickListener(this.controlClickListener);
    speedButton.setOnClickListener(this.controlClickListener);


    // The audio track button needs tracks enabled and at least two tracks; the subtitle button
    // needs subtitles enabled and at least one track.
    if (data != null && ((data.isAudioTrackEnabled() == false) ||
                         data.getAudioTrackCount() <= 1)) {
      this.audioTrackButton.setVisibility(View.GONE);
    }
    if (data != null && ((data.isSubtitleEnabled() == false) ||
                         data.getSubtitleTrackCount() <= 0)) {
      this.subtitleButton.setVisibility(View.GONE);
    }
    
    prevButton = (ImageButton)view.findViewById(R.id.video_controller_prev_btn);
    // In the non-compact layout prev is hidden until setNavListeners has been called.
    if (prevButton != null && !compactLayout && !hasExternalNavigation) {
      prevButton.setVisibility(View.GONE);
    }
    
    rewindButton = (ImageButton)view.findViewById(R.id.video_controller_rwd_btn);
    if (rewindButton != null) {
      rewindButton.setOnClickListener(rewindClickListener);
      rewindButton.setVisibility(View.VISIBLE);
      if (!compactLayout) {
        rewindButton.setVisibility(fastForwardEnabled ? View.VISIBLE : View.GONE);
      }
    }
    this.pauseButton = ((ImageButton)view.findViewById(R.id.video_controller_pause_btn));
    if (pauseButton != null) {
      // The pause button takes initial focus so D-pad users start on it.
      pauseButton.requestFocus();
      pauseButton.setOnClickListener(pauseClickListener);
    }
    
    fastForwardButton = (ImageButton)view.findViewById(R.id.video_controller_ff_btn);
    if (fastForwardButton != null) {
      fastForwardButton.setOnClickListener(fastForwardClickListener);
      if (!compactLayout) {
        fastForwardButton.setVisibility(fastForwardEnabled ? View.VISIBLE : View.GONE);
      }
    }
    
    nextButton = ((ImageButton)view.findViewById(R.id.video_controller_next_btn));
    if (nextButton != null && !compactLayout && !hasExternalNavigation) {
      nextButton.setVisibility(View.GONE);
    }
    
    // seekbar
    seekBar = (ProgressBar)view.findViewById(R.id.video_controller_seekBar);
    if (seekBar != null) {
      if (seekBar instanceof SeekBar) {
        SeekBar seeker = (SeekBar)seekBar;
        seeker.setOnSeekBarChangeListener(seekChangeListener);
      }
      // A max of 1000 makes updateProgress work in per-mille units.
      seekBar.setMax(1000);
    }

    // resize
    resizeButton = (ImageButton)view.findViewById(R.id.video_controller_resize_btn);
    if (resizeButton != null) {
      resizeButton.setOnClickListener(controlClickListener);
      if (!compactLayout) {
        resizeButton.setVisibility(View.VISIBLE);
      }
      updateResizeIcon();
    }

    endTimeView = (TextView)view.findViewById(R.id.video_controller_end_time_tView);
    currentTimeView = (TextView)view.findViewById(R.id.video_controller_current_time_tView);
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());
    
    // Both time labels start at zero until the first updateProgress.
    endTimeView.setText("00:00");
    currentTimeView.setText("00:00");
    String str = "UNKNOWN";
    // data is used here without a check, so binding needs non-null settings. DEFAULT and STOCK
    // both count as hardware decoding.
    switch(data.getDecoderType()) {
      case UNKNOWN:
        str = "UNKNOWN";
        break;
      case DEFAULT: // hw
      case STOCK:
        str = "HW";
        break;
      case SOFTWARE: // sw
        str = "SW";
        break;
    }
    playerTypeView.setText(str);
    titleView.setText(data.getMediaFileName());
    
    updateNavButtons();
    
    if (this.data != null) {
      // A locked screen hides the overlay right after binding.
      if (data.isLockScreen() == true) { // check screen lock
        hide(); // dismiss all
      }
    }
      
    // apply android clock mono font
    AssetManager assetManager = context.getAssets();
    Typeface clockTypeface = Typeface.createFromAsset(assetManager, "fonts/android_clock_mono_light.ttf");
    endTimeView.setTypeface(clockTypeface);
    currentTimeView.setTypeface(clockTypeface);
    speedButton.setTypeface(clockTypeface);
    speedPopupText.setTypeface(clockTypeface);
    
    // hide lock and popup buttons on tv ui
    if (com.lantalia.mediaplayer.activity.SettingsActivity.isTvUiMode(context)) {
      this.lockButton.setVisibility(View.GONE);
      this.popupButton.setVisibility(View.GONE);
    }
    
  }

  private android.view.View.OnClickListener menuClickListener = new ControlClickListener2(this);

  
  View.OnClickListener controlClickListener = new ControllerClickListener(this);

  /**
   * Only stores the flag in the shared settings.
   */
  public final void setTimeBarLocked(boolean locked) {
    this.data.setTimeBarLocked(locked);
  }

  /**
   * Reuses the sync dialog layout with the position listener on its arrows and shows the stored
   * subtitle offset. A new Dialog is built on each call and replaces the previous reference.
   */
  public final void showSubtitlePositionDialog() {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = layoutInflater.inflate(R.layout.dialog_subtitle_sync,
        (ViewGroup) findViewById(R.id.layout_root));
    TextView textView = (TextView) layout.findViewById(R.id.dialog_subtitle_sync_tView);
    ImageButton leftButton = (ImageButton) layout.findViewById(R.id.dialog_subtitle_left_btn);
    ImageButton rightButton = (ImageButton) layout.findViewById(R.id.dialog_subtitle_right_btn);
    
    leftButton.setOnClickListener(positionClickListener);
    rightButton.setOnClickListener(positionClickListener);
    
    // apply android clock mono font
    AssetManager assetManager = context.getAssets();
    Typeface clockTypeface = Typeface.createFromAsset(assetManager, "fonts/android_clock_mono_light.ttf");
    textView.setTypeface(clockTypeface);
    
    if (data != null) {
      textView.setText(String.valueOf(data.getSubtitleOffset()));
    }

    positionDialog = new Dialog(context, R.style.SubtitleSyncDialog);
    // Clearing FLAG_DIM_BEHIND keeps the video undimmed behind the dialog; requestWindowFeature
    // runs before setContentView, as Android requires.
    positionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    positionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    positionDialog.setContentView(layout);
    positionDialog.setCanceledOnTouchOutside(true);
    positionDialog.show();
  }

  /**
   * Applies one visibility to every controller group, skipping any id the layout lacks; the info
   * panel and unlock button are not part of it.
   */
  private void setControlsVisibility(int visibility) {
     if(controllerView != null) {
       if(controllerView.findViewById(R.id.video_controller_actionbar_rLayout) != null) {
         controllerView.findViewById(R.id.video_controller_actionbar_rLayout).setVisibility(visibility);
       }
       if(controllerView.findViewById(R.id.video_controller_control_rLayout) != null) {
         controllerView.findViewById(R.id.video_controller_control_rLayout).setVisibility(visibility);
       }
       if(controllerView.findViewById(R.id.video_controller_seekBar_time_rLayout) != null) {
         controllerView.findViewById(R.id.video_controller_seekBar_time_rLayout).setVisibility(visibility);
       }
       if(controllerView.findViewById(R.id.video_controller_seekBar_background_view) != null) {
         controllerView.findViewById(R.id.video_controller_seekBar_background_view).setVisibility(visibility);
       }
       if(controllerView.findViewById(R.id.video_controller_seekBar) != null) {
         controllerView.findViewById(R.id.video_controller_seekBar).setVisibility(visibility);
       }
       
       // The speed control group is left alone for the STOCK decoder, so it stays hidden as
       // bindControls set it.
       if(controllerView.findViewById(R.id.video_controller_speed_control_lLayout) != null
           && data.getDecoderType() != DecoderType.STOCK) {
         controllerView.findViewById(R.id.video_controller_speed_control_lLayout).setVisibility(visibility);
       }
       
       if(controllerView.findViewById(R.id.video_controller_seekbar_left_view) != null) {
         controllerView.findViewById(R.id.video_controller_seekbar_left_view).setVisibility(visibility);
       }
       if(controllerView.findViewById(R.id.video_controller_seekbar_right_view) != null) {
         controllerView.findViewById(R.id.video_controller_seekbar_right_view).setVisibility(visibility);
       }

       if(controllerView.findViewById(R.id.video_controller_control_bottom_rLayout) != null) {
         controllerView.findViewById(R.id.video_controller_control_bottom_rLayout).setVisibility(visibility);
       }
    }
  }

  /**
   * Only stores the size; the icon and player are not updated here.
   */
  public final void setScreenType(int type) {
    data.setScreenSizeSetting(type);
  }

  /**
   * With toggle true, 0 becomes 5 and every other value becomes 0, so 3 jumps straight to 0. With
   * toggle false the current size is simply reapplied to the player; the resize icon is not
   * refreshed either way.
   */
  public final void toggleScreenSize(boolean toggle) {
    int fix = data.getScreenSizeSetting();
    if (toggle) { // max <--> full screen
      switch (fix) {
      case 0:
        data.setScreenSizeSetting(5);
        break;
      case 5:
        data.setScreenSizeSetting(0);
        break;
      default:
        data.setScreenSizeSetting(0);
      }
    }
    if (player != null) {
      player.setScreenSize(data.getScreenSizeSetting());
    }
  }

  public final String setSpeedStep(int step) {
    // A step is accepted only from -5 up to getMaxSpeedStep, inclusive. Outside that range,
    // nothing changes and null is returned.
    if (data.getMaxSpeedStep() >= step && step >= -5) {
      this.data.setSpeedStep(step);
      // For example, with a maximum of 10, step 11 returns null and step 3 returns "x1.3".
      return updateSpeedLabel();
    }
    return null;
  }

  /**
   * Returns the clamped pending offset; player must be set.
   */
  public final float seekBy(float offset) {

    int max = player.getDuration();
    // The upper bound is taken 10 seconds below the end once the duration passes 10 seconds.
    if (max > 10000) {
      max -= 10000;
    }
    
    int position = player.getCurrentPosition();
    seekOffset += offset;
    // seekOffset is clamped so that position + seekOffset stays between 0 and max. For example,
    // max 60000 becomes 50000; with position 45000 and an accumulated offset of 8000, 53000
    // exceeds it, so the offset becomes 5000.
    if (position + seekOffset > max) {
      seekOffset = max - position;
    } else if ((position + seekOffset < 0)) {
      // Clamps at the start: with position 3000 and an offset of -5000 the sum is -2000, so the
      // offset becomes -3000 and the target becomes 0.
      seekOffset = position * -1;
    }

    updateProgress();
    return seekOffset;
  }

  public final void applySeekOffset() {
    if(player != null) {
      // The position is read again at commit time, so playback that ran on since seekBy shifts the
      // target by the same amount.
      int position = player.getCurrentPosition();
      position += (int) seekOffset;
      this.player.seekTo(position);
      seekOffset = 0;

      updateProgress();
      
      if(visibilityListener != null)
        visibilityListener.onControlsShown();
    }
  }

  /**
   * Shows or removes the subtitle button and records the choice.
   */
  public final void setSubtitleVisible(boolean isShow) {
    int state = isShow ? View.VISIBLE : View.GONE;
    subtitleShown = isShow;
    if (subtitleButton != null) {
      subtitleButton.setVisibility(state);
    }
  }

  public final void showPopupMenu() {
    if (menuButton == null || context == null)
      return;
    // A new popup menu is built on each call, anchored on the menu button, with item clicks going
    // to a MenuItemListener.
    android.widget.PopupMenu videoPlayerPopup = new android.widget.PopupMenu(context, menuButton);
    Menu popupMenu = videoPlayerPopup.getMenu();
    MenuInflater menuInflater = videoPlayerPopup.getMenuInflater();
    menuInflater.inflate(R.menu.video_player_popup, popupMenu);
    videoPlayerPopup.setOnMenuItemClickListener(new MenuItemListener(this));
    videoPlayerPopup.show();
  }

  /**
   * Writes the label to both speed views and sends the percentage to the player, for example step
   * 2 gives 120 and "x1.2"; player must be set.
   */
  public final String updateSpeedLabel() {
    int speed = this.data.getSpeedStep();
    speed = speed * 10 + 100;
    String format = String.format("x%1.1f", new Object[] { Float.valueOf(speed / 100.0F) });
    if (speedButton != null) {
      speedButton.setText(format);
    }

    if (this.speedPopupText != null) {
      this.speedPopupText.setText(format);
    }
    player.setSpeed(speed);
    
    return format;
  }

  public final void updateResizeIcon() {
    if (resizeButton == null || data == null) {
      return;
    }
    // Screen sizes 0–5 each have an icon; any other value leaves the current icon in place.
    switch (data.getScreenSizeSetting()) {
    case 4:
      resizeButton.setImageResource(R.drawable.ic_screen_org);
      break;
    case 1:
      resizeButton.setImageResource(R.drawable.ic_screen_43);
      break;

    case 2:
      resizeButton.setImageResource(R.drawable.ic_screen_196);
      break;

    case 3:
      resizeButton.setImageResource(R.drawable.ic_screen_235);
      break;

    case 5:
      resizeButton.setImageResource(R.drawable.ic_screen_full);
      break;

    case 0:
      resizeButton.setImageResource(R.drawable.ic_screen_max);
      break;

    default:
      break;
    }
  }

  /**
   * Public entry point for the package-private sync dialog.
   */
  public final void showSubtitleSync() {
    showSubtitleSyncDialog();
  }

  final void showSubtitleSyncDialog() {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = layoutInflater.inflate(R.layout.dialog_subtitle_sync,
        (ViewGroup) findViewById(R.id.layout_root));
    TextView textView = (TextView) layout.findViewById(R.id.dialog_subtitle_sync_tView);
    ImageButton leftButton = (ImageButton) layout.findViewById(R.id.dialog_subtitle_left_btn);
    ImageButton rightButton = (ImageButton) layout.findViewById(R.id.dialog_subtitle_right_btn);
    
    leftButton.setOnClickListener(syncLeftRightListener);
    rightButton.setOnClickListener(syncLeftRightListener);
    
    // apply android clock mono font
    AssetManager assetManager = context.getAssets();
    Typeface clockTypeface = Typeface.createFromAsset(assetManager, "fonts/android_clock_mono_light.ttf");
    textView.setTypeface(clockTypeface);
    
    // Shows the static SubtitleController.timeOffset with one decimal, for example 0.5 gives "0.5
    // sec".
    textView.setText(String.format("%02.1f sec", SubtitleController.timeOffset));

    syncDialogSeconds = new Dialog(context, R.style.SubtitleSyncDialog);
    syncDialogSeconds.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    syncDialogSeconds.requestWindowFeature(Window.FEATURE_NO_TITLE);

    syncDialogSeconds.setContentView(layout);
    syncDialogSeconds.setCanceledOnTouchOutside(true);
    syncDialogSeconds.show();
  }

  /**
   * Attached to the left and right arrows of the sync dialog.
   */
  View.OnClickListener syncLeftRightListener = new SubtitleSyncPopupListener(this);

  android.view.View.OnClickListener syncMsClickListener = new SubtitleSyncButtonListener(this);

  /**
   * Attached to the left and right arrows of the position dialog.
   */
  android.view.View.OnClickListener positionClickListener = new SubtitleDelayPopupListener(this);

  /**
   * Receives the row index chosen in the subtitle setting dialog.
   */
  android.content.DialogInterface.OnClickListener subtitleItemListener = new DialogClickListener(this);

}
