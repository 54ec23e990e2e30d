/*
 * Shows an integer setting as a dialog with a large value label above a seek bar. Its suffix,
 * default and maximum come from the preference's android attributes. Each change the bar reports
 * updates the label, is persisted and is passed to change listeners at once, not when the dialog
 * closes. currentValue is the value a newly built or bound dialog starts at.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
	private int currentValue = 0;
	
	private int maxValue;
	private int defaultValue;
	private String unitSuffix;
	private Context context;
	
	private SeekBar seekBar;
	private TextView valueText;

	
	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		
		// The android:text attribute is used as a suffix after the number; when it is absent there
		// is no suffix.
		unitSuffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		// Missing attributes give a default of 0 and a maximum of 100.
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
		
		if (shouldPersist())
			currentValue = getPersistedInt(defaultValue);
	}

	
	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		
		// Binding reapplies the maximum and the kept value to the bar built in onCreateDialogView.
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
	}

	@Override
	protected View onCreateDialogView()
	{
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);
		
		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER_HORIZONTAL);
		valueText.setTextSize(32);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueText, params);
		
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// The maximum is set before the progress because SeekBar clamps progress to its current
		// maximum. With max 200 and a kept value of 150, setting progress first under the default
		// maximum of 100 would leave 100.
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);

		return layout;
	}

	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch)
	{
		// Only the user's moves are kept as the value the next dialog opens at; setting up the bar
		// (its max, then the kept value) reports changes too.
		if (fromTouch)
			currentValue = newValue;
		// The label shows the number followed by the suffix, for example 42 with suffix "%"
		// becomes "42%".
		String t = String.valueOf(newValue);
		valueText.setText(unitSuffix == null ? t : t.concat(unitSuffix));
		
		if (shouldPersist())
			persistInt(newValue);
		callChangeListener(new Integer(newValue));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		super.onSetInitialValue(restore, defaultValue);
		
		// Restoring reads the persisted value, falling back to the android:defaultValue read in
		// the constructor, or uses 0 when nothing is persisted. Otherwise the passed default is
		// used, and it must be an Integer.
		if(restore)
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else
			currentValue = (Integer) defaultValue;
	}

	public void onStartTrackingTouch(SeekBar seek) {}

	public void onStopTrackingTouch(SeekBar seek) {}

}
