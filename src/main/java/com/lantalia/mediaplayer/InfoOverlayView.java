/*
 * Overlay frame that shows a styled text message over the video. The message is kept in infoText
 * and pushed into the inner text view whenever one exists. That text view exists only after
 * setCustomView inflates the info layout, so text set earlier is applied by show(). show() and
 * hide() switch visibility, guarded by the visible flag. Touch and trackball events return false,
 * so the overlay never consumes them.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

public final class InfoOverlayView extends FrameLayout {
    private Context context;
    private View customView;
    private View infoView;
    private TextView infoTextView;
    private Spannable infoText = null;
    private ControlsListener hider = null;
    private PlayerSettings player;
    private boolean visible;

    public InfoOverlayView(Context context, PlayerSettings player) {
        super(context);
        this.context = context;
        this.player = player;
        // Until setCustomView runs, infoView refers to the overlay itself.
        this.infoView = this;
        // Starts false without calling setVisibility, so the first show() always runs its body.
        this.visible = false;
    }

    public final void dismissIfReady() {
        // Only clears the player's pending-seek flag; the overlay's visibility is left unchanged.
        if (player.isSeekPending()) {
            player.clearSeekPending();
        }
    }

    public final void setSpannableText(Spannable text, float fontSize) {
        this.infoText = text;
        if (this.infoTextView != null) {
            this.infoTextView.setTextSize(fontSize);
            this.infoTextView.setText(this.infoText);
        }
    }

    public final void setCustomView(View v) {
        this.customView = v;
        // -1 for both sizes is MATCH_PARENT, so the inflated info layout fills the overlay.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        // Clearing first keeps repeated calls from stacking inflated layouts.
        removeAllViews();
        infoView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.video_player_info_viewer, null);
        infoTextView = (TextView) infoView.findViewById(R.id.video_info_viewer_tView);
        // The font is loaded from assets again on every call.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/android_clock_mono_light.ttf");
        infoTextView.setTypeface(font);
        addView(infoView, params);
    }

    public final void setText(CharSequence text, float fontSize) {
        this.infoText = new SpannableString(text);
        if (this.infoTextView != null) {
            this.infoTextView.setTextSize(fontSize);
            this.infoTextView.setText(this.infoText);
        }
    }

    public final void show() {
        if (!this.visible) {
            if (this.infoTextView != null && this.infoText != null) {
                this.infoTextView.setText(this.infoText);
            }
            setVisibility(View.VISIBLE);
            this.visible = true;
        }
    }

    public final void hide() {
        // The hider is notified on every call, even when the overlay is already hidden.
        if (this.hider != null) {
            hider.onControlsHidden();
        }
        if (this.visible) {
            // INVISIBLE keeps the overlay's layout space, unlike GONE.
            setVisibility(View.INVISIBLE);
            this.visible = false;
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override // android.view.View
    public final boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }
}
