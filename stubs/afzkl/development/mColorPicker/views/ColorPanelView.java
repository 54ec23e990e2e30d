/*
 * Stand-in for the colour-picker library's panel view (afzkl.development.mColorPicker), which no
 * registry serves: a view that fills itself with its colour inside a grey border.
 */
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {
	private final Paint paint = new Paint();
	private int color = Color.BLACK;

	public ColorPanelView(Context context) {
		this(context, null);
	}

	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(color);
		// No alpha checker pattern is drawn, unlike the library's panel.
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
	}
}
