/*
 * Stand-in for the colour-picker library's dialog (afzkl.development.mColorPicker), which no
 * registry serves: red, green and blue sliders over a panel that shows the chosen colour.
 */
package afzkl.development.mColorPicker;

import afzkl.development.mColorPicker.views.ColorPanelView;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks by three RGB sliders, unlike the library's dialog, which picks by hue, saturation and
 * value.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
	private final ColorPanelView panel;
	private final SeekBar[] channels = new SeekBar[3];

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		panel = new ColorPanelView(context);
		panel.setColor(initialColor);
		layout.addView(panel, LinearLayout.LayoutParams.MATCH_PARENT, 96);
		int[] values = { Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			channels[i].setProgress(values[i]);
			channels[i].setOnSeekBarChangeListener(this);
			layout.addView(channels[i]);
		}
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
	}

	public int getColor() {
		return panel.getColor();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		panel.setColor(Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
