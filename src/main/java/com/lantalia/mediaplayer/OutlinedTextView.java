/*
 * A TextView that draws with round stroke caps and joins and puts the span from
 * SpannableTextView.getSpan(owner) over any non-empty text it is given.
 */
package com.lantalia.mediaplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.widget.TextView;

final class OutlinedTextView extends TextView {
    private final SpannableTextView owner;

    public OutlinedTextView(SpannableTextView owner) {
        super(owner.getContext());
        this.owner = owner;
        TextPaint paint = super.getPaint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // setFlags replaces every flag on the paint rather than adding to the existing ones.
        paint.setFlags(257);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text keeps the caller's buffer type; other text is wrapped whole and
        // stored as SPANNABLE, whatever type was asked for.
        if ((text != null) && (text.length() > 0)) {
            SpannableString span = new SpannableString(text);
            span.setSpan(SpannableTextView.getSpan(owner), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            super.setText(text, type);
        }
    }
}
