/*
 * Holds the subtitle style for a settings panel: color, bold, border type, shadow, font size and
 * font. The constructor loads each value from the DICE_SETTINGS preferences. createView binds the
 * layout's widgets to those values and attaches one listener object per widget. Those listeners
 * share this object's package-private fields; they update them, save them and forward them to the
 * SettingsListener given to setListener. createView has to run before the listeners fire, since
 * they use the widgets and adapter it assigns.
 */
package com.lantalia.mediaplayer.audio;

import afzkl.development.mColorPicker.views.ColorPanelView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.FileSelectionCallback;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 자막 설정 패널
 */
public final class SubtitleSettings2 implements SettingsPanel {
	/**
	 * Non-null only while a picker exists; ColorPanelClickListener creates it and
	 * ColorDialogDismissListener clears it.
	 */
	afzkl.development.mColorPicker.ColorPickerDialog colorDialog = null;
	ColorPanelView colorPanel;
	int color = Color.WHITE;
	boolean bold = false;
	int borders = 0;
	boolean shadow = true;
	int fontSize = 0;
	/**
	 * Holds either a built-in entry of subtitle_fonts, which may be the localized default title,
	 * or a file path chosen in the browser; preferences keep "Default" in place of that title.
	 */
	String fontPath = "Default";
	boolean customFont = false;
	Context context;
	SettingsListener listener = null;

	private CheckBox boldCheckBox;
	private Spinner borderSpinner;
	private CheckBox shadowCheckBox;
	private SeekBar sizeSeekBar;
	TextView sizeText;
	Spinner fontSpinner;
	ArrayAdapter fontAdapter;
	/**
	 * Spinner position of the current font; fonts.length denotes the appended custom entry.
	 */
	int fontIndex;
	FileSelectionCallback fontListener = new SubtitleFontListener(this);

	public SubtitleSettings2(Context context) {
		this.context = context;
		SharedPreferences preferences = context.getSharedPreferences(
				"DICE_SETTINGS",
				Context.MODE_PRIVATE
				);
		color = preferences.getInt("subtitle_color", this.color);
		bold = preferences.getBoolean("subtitle_bold", this.bold);
		borders = preferences.getInt("subtitle_borders", this.borders);
		shadow = preferences.getBoolean("subtitle_shadow", this.shadow);
		// getDimension returns pixels for this display, and the cast drops any fraction.
		int fontSizeInt = (int)this.context.getResources().getDimension(R.dimen.subtitle_font_size);
		fontSize = preferences.getInt("subtitle_fontsize", fontSizeInt);
		fontPath = preferences.getString("subtitle_fonts", fontPath);

		// A stored "Default" becomes the localized default title, so createView can match it
		// against the font entries.
		if (fontPath.equalsIgnoreCase("Default")) {
			fontPath = MediaUtils.getStringOrDefault(context, R.string.default_title, "Default");
		}
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is none:
	 * "/sdcard/fonts/a.ttf" gives "a.ttf".
	 */
	static String fileName(String path) {
		int pos = path.lastIndexOf("/");
		String fileName = path.substring(pos + 1);
		return fileName;
	}

	@Override
	public View createView(View view) {
		// A passed-in view is reused, and its widgets are rebound with fresh listeners.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_subtitle_text, null);
		}

		if (null != view) {
			colorPanel = (ColorPanelView)view.findViewById(R.id.subtitle_setting_color_colorpanelview);
			boldCheckBox = (CheckBox) view
					.findViewById(R.id.subtitle_setting_bold);
			borderSpinner = (Spinner) view
					.findViewById(R.id.subtitle_setting_border_spinner);
			shadowCheckBox = (CheckBox) view.findViewById(R.id.subtitle_setting_shadow);
			sizeSeekBar = (SeekBar) view.findViewById(R.id.subtitle_setting_size_progress);
			sizeText = (TextView)view.findViewById(R.id.subtitle_setting_size_textview);
			fontSpinner = (Spinner)view.findViewById(R.id.subtitle_setting_font_spinner);

			colorPanel.setColor(color);
			colorPanel.setOnClickListener(new ColorPanelClickListener(this));

			boldCheckBox.setChecked(bold);
			boldCheckBox
					.setOnCheckedChangeListener(new BoldCheckListener(this));

			// This local array shadows the borders field, so the field is read as this.borders
			// below.
			String[] borders = context.getResources().getStringArray(
					R.array.subtitle_borders);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, borders);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			borderSpinner.setAdapter(adapter);
			borderSpinner.setSelection(this.borders);
			borderSpinner
					.setOnItemSelectedListener(new BorderSelectListener(this));
			
			shadowCheckBox.setChecked(shadow);
			shadowCheckBox.setOnCheckedChangeListener(new ShadowCheckListener(this));

			sizeText.setText(Integer.toString(fontSize));
			// Progress 0 to 50 maps to sizes 10 to 60, matching SizeSeekListener: size 24 sets
			// progress 14.
			sizeSeekBar.setMax(50);
			sizeSeekBar.setProgress(fontSize - 10);
			sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));

			String[] fonts = context.getResources().getStringArray(R.array.subtitle_fonts);
			List<String> fontList = new ArrayList<String>();
			fontIndex = fonts.length;
			for (int i = 0 ; i < fonts.length ; i++) {
				if (fontPath.equals(fonts[i])) {
					fontIndex = i;
				}
				fontList.add(fonts[i]);
			}
			// A font outside the built-in list is shown as an extra entry by its file name
			if (fonts.length == fontIndex) {
				customFont = true;
				fontList.add(fileName(fontPath));
			}

			// Built on an ArrayList because the font listeners later add, remove and clear
			// entries; an ArrayAdapter over a plain array would reject those changes.
			fontAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, fontList);
			fontAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			fontSpinner.setAdapter(fontAdapter);
			fontSpinner.setSelection(fontIndex);
			fontSpinner
					.setOnItemSelectedListener(new FontSelectListener(this));
		}

		return view;
	}

	@Override
	public void setListener(SettingsListener listener) {
		// With no listener set, changes are still saved but not forwarded.
		this.listener = listener;
	}
}
