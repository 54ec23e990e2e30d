package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * One subtitle cell of RubyTextView: a filled text layer over an OutlinedTextView that strokes the
 * same text, and an image layer for VobSub bitmaps.
 *
 * The colours follow RubyTextView's callers: applyBorder takes the subtitle_borders value
 * (0 = no outline, 1 = black, 2 = white, any other value is the outline colour itself, e.g. -256
 * while the subtitle is dragged), and applyTextColor takes subtitle_color, the colour the
 * text is filled with.
 */
final class SpannableTextView extends RelativeLayout {
	/**
	 * The outline colour lives in this span, not on a view; applyOutlineColor and applyRendered
	 * read it back, and getSpan hands it out.
	 */
	private final OutlineSpan outlineSpan = new OutlineSpan();
	private final OutlinedTextView outlineView;
	private final TextView fillView;
	private final ImageView imageView;
	private Typeface typeface = Typeface.DEFAULT;
	private boolean bold = false;

	public SpannableTextView(Context context) {
		super(context);
		outlineView = new OutlinedTextView(this);
		// The outline layer strokes its text 4 pixels wide; the fill layer keeps its default
		// paint.
		outlineView.getPaint().setStrokeWidth(4.0f);
		fillView = new TextView(context);
		imageView = new ImageView(context);
		imageView.setVisibility(View.GONE);
		// Children draw in the order they are added: the outline first, the fill over it, and the
		// image on top.
		addView(outlineView);
		addView(fillView);
		addView(imageView);
	}

	static CharacterStyle getSpan(SpannableTextView view) {
		return view.outlineSpan;
	}

	/**
	 * Both text layers get the same face and style so the stroke stays lined up with the fill.
	 */
	public final void applyTypeface(Typeface tf) {
		typeface = tf;
		outlineView.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
		fillView.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
	}

	/**
	 * Bold is only applied through applyTypeface, so the stored face is applied again.
	 */
	public final void applyBold(boolean enabled) {
		bold = enabled;
		applyTypeface(typeface);
	}

	/**
	 * 1 gives black and 2 gives white. 0 and every other value pass through as the colour, so 0 is
	 * fully transparent and hides the outline.
	 */
	public final void applyBorder(int border) {
		applyOutlineColor(border == 1 ? Color.BLACK : (border == 2 ? Color.WHITE : border));
	}

	public final void applyOutlineColor(int color) {
		outlineSpan.setColor(color);
		// The stroke layer re-wraps its text so the span's new colour is drawn.
		outlineView.setText(fillView.getText(), TextView.BufferType.SPANNABLE);
		// A fully transparent colour hides the stroke layer. INVISIBLE keeps its place in the
		// layout.
		outlineView.setVisibility(Color.alpha(color) != 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public final void applyTextColor(int color) {
		fillView.setTextColor(color);
	}

	public final void applyTextSize(float size) {
		outlineView.setTextSize(size);
		fillView.setTextSize(size);
	}

	public final void applyShadow(boolean enabled) {
		if (enabled)
			fillView.setShadowLayer(3.0f, 1.5f, 1.5f, Color.BLACK);
		else
			fillView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
	}

	/**
	 * 1 wraps the text (ruby table cells), 2 spans the width (video subtitles at the bottom), 5
	 * fills the parent (audio files, centred on the screen).
	 */
	public final void applyAlignment(int mode) {
		// Mode 1 gives wrap × wrap, 5 gives match × match, and 2 or any other mode gives match
		// width × wrap height.
		int width = (mode == 1) ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
		int height = (mode == 5) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		// A ruby cell sits in a TableRow, which gives plain ViewGroup params a span of 0 and so no width.
		setLayoutParams(mode == 1 ? new TableRow.LayoutParams(width, height) : new ViewGroup.LayoutParams(width, height));
		outlineView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		fillView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		// The image layer is centred and wraps its bitmap whatever the mode.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(imageParams);
	}

	@Override
	public final void setGravity(int gravity) {
		super.setGravity(gravity);
		// If the superclass constructor calls this, the final fields are still null, so the
		// children are skipped then.
		if (fillView != null) {
			outlineView.setGravity(gravity);
			fillView.setGravity(gravity);
		}
	}

	public final void applyBufferedText(CharSequence text, TextView.BufferType type) {
		// Both layers always get the same text so the outline matches the fill.
		fillView.setText(text, type);
		outlineView.setText(text, type);
	}

	public final void applyText(CharSequence text) {
		fillView.setText(text);
		outlineView.setText(text);
	}

	/**
	 * Shows the image layer with the bitmap; null leaves it empty.
	 */
	public final void applyBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// The text layers stay as they are; applyRendered switches between the layers.
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * true shows the image layer (VobSub), false the text layers.
	 */
	public final void applyRendered(boolean rendered) {
		imageView.setVisibility(rendered ? View.VISIBLE : View.GONE);
		fillView.setVisibility(rendered ? View.GONE : View.VISIBLE);
		// When leaving image mode, the outline comes back only if its colour is not fully
		// transparent.
		outlineView.setVisibility(rendered ? View.GONE : (Color.alpha(outlineSpan.getColor()) != 0 ? View.VISIBLE : View.INVISIBLE));
	}

	/**
	 * A negative value clears the image layer; otherwise the spacing is in hundredths of an em.
	 */
	public final void applyLetterSpacing(int spacing) {
		// A negative value clears the bitmap and leaves the letter spacing as it was.
		if (spacing < 0) {
			imageView.setImageBitmap(null);
			return;
		}
		// For example, 5 gives 0.05 em on both layers.
		outlineView.setLetterSpacing(spacing / 100.0f);
		fillView.setLetterSpacing(spacing / 100.0f);
	}

	/**
	 * Extra space, in pixels, between the lines of the text.
	 */
	public final void applyRubyGap(int gap) {
		// Adds gap pixels to each line; the multiplier of 1.0 keeps the normal line height.
		outlineView.setLineSpacing(gap, 1.0f);
		fillView.setLineSpacing(gap, 1.0f);
	}

	/**
	 * The count is read from the fill layer, which holds the same text, size and spacing as the
	 * outline.
	 */
	public final int getDisplayLineCount() {
		return fillView.getLineCount();
	}

	public final int getLineHeight() {
		return fillView.getLineHeight();
	}
}
