/*
 * Draws a thin playback progress bar: a background stripe with a filled stripe over it, whose
 * length follows position over duration.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ygjh.ytuhbj.R;

public class ProgressDrawView extends View {
	Paint progressPaint;
	Paint backgroundPaint;
	int scale;
	long duration;
	long position;

	public ProgressDrawView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		progressPaint = new Paint();
		progressPaint.setColor(0xff55aaff);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeJoin(Paint.Join.ROUND);
		progressPaint.setStrokeWidth(6F);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xffc0d0ee);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
		backgroundPaint.setStrokeWidth(6F);

		// -1 means no progress is known yet; onDraw draws nothing until setProgress supplies a
		// positive duration.
		duration = -1;
		position = -1;
	}

	public final void setScale(int scale) {
		this.scale = scale;
	}

	public final void setProgress(long position, long duration) {
		this.duration = duration;
		this.position = position;
	}

	@Override
	public void onDraw(Canvas canvas) {
		int maximum;
		int x;
		
		if (duration > 0) {
			maximum = R.dimen.progress_drawview_width;
			if (getContext() != null)
				maximum = (int) getContext().getResources().getDimension(maximum);
			else
				maximum = 96; // default size

			// The width comes from the dimension resource, or 96 without a context, times
			// scale/160. For example, 96 at scale 240 gives 144. With scale left at 0, both
			// stripes are zero wide.
			maximum = maximum * scale / 160;
			canvas.drawRect(0F, 0F, maximum, 3, backgroundPaint);
			// maximum times position is computed as a long, so large positions don't overflow int.
			// Position 30 of duration 120 fills 144*30/120 = 36 pixels.
			x = (int) (maximum * position / duration);
			canvas.drawRect(0F, 0F, x, 3, progressPaint);
		}
	}
}
