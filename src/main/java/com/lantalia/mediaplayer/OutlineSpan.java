/*
 * Character span that draws text as an outline, painting in stroke style with its color, which
 * defaults to black.
 */
package com.lantalia.mediaplayer;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

final class OutlineSpan extends CharacterStyle {
    private int color = Color.BLACK;

    public OutlineSpan() {

    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final int getColor() {
        return this.color;
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint tp) {
        tp.setColor(this.color);
        tp.setStyle(Paint.Style.STROKE);
        // -25 is ~24, so this clears the flag bits 8 and 16 and keeps all others.
        tp.setFlags(tp.getFlags() & -25);
    }
}
