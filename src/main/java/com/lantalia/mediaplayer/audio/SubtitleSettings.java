/*
 * Subtitle options panel that loads saved values from the DICE_SETTINGS preferences when
 * constructed and builds its layout in createView. It wires each widget to a small listener class,
 * and that class writes back into this object's package-private fields, saves to preferences and
 * calls the SettingsListener. updateViews shows or hides the dependent widgets according to
 * subtitleEnabled and relabels the three order slots. highlightOrder marks the slot chosen by
 * orderPosition. createView must run before updateViews or highlightOrder, because both use widget
 * fields that only createView assigns.
 */
package com.lantalia.mediaplayer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

/**
 * UI for setting subtitles enabled and subtitle order
 *
 */
public final class SubtitleSettings implements SettingsPanel {
	/**
	 * Used both to read resources and, by the listener classes, to open the shared preferences.
	 */
	Context context;

	/**
	 * Stays null until setListener is called, and each listener class checks for null before
	 * calling it.
	 */
	SettingsListener listener = null;

	// Variables for Subtitle Order
	int orderPosition = 0;
	/**
	 * Holds three decimal digits, each an index into the subtitle_extension array, read from the
	 * hundreds digit down. The default 12 means order 0, 1, 2, because the leading zero does not
	 * show.
	 */
	int subtitleOrder = 12;
	private TextView subtitleOrder1;
	private TextView subtitleOrder2;
	private TextView subtitleOrder3;
	private TextView subtitleOrderLabel;
	/**
	 * Holds the default colors taken from the first order label in createView, which are used to
	 * undo the green highlight.
	 */
	private ColorStateList textColors;
	private ImageButton subtitleOrderButton1;
	private ImageButton subtitleOrderButton2;

	// Variables for Save Position Option
	int subtitleSavePosition = 0;
	private TextView savePositionLabel;
	private Spinner savePositionSpinner;

	// Variables for Gravity
	int subtitleGravity = 0;
	private TextView gravityLabel;
	private Spinner gravitySpinner;

	// Variables for Line Separator
	private ImageView dividerImage;

	// Variables for Use Subtitles Option
	boolean subtitleEnabled = true;
	/**
	 * Restored from preferences here and changed by EmbeddedToggleListener; inside this class only
	 * the embedded checkbox reads it.
	 */
	boolean embeddedSubtitleEnabled = true;
	private CheckBox embeddedSubtitleCheckbox;

	// Variables for Synchronizing Time Option
	String subtitleSynctimes = "500";
	private TextView synctimeLabel;
	private Spinner  synctimeSpinner;

	// Variables for Encoding
	String subtitleEncoding = "Default";
    private TextView encodingLabel;
    private Spinner encodingSpinner;

	/**
	 * Starts from the field defaults and replaces each with its stored value when one exists. If
	 * anything throws, the values loaded before that point are kept and the rest keep their
	 * defaults.
	 */
	public SubtitleSettings(Context context) {
		this.context = context;
		SharedPreferences settings =
				context.getSharedPreferences("DICE_SETTINGS", 0);
		try {
			this.subtitleEnabled = settings.getBoolean("subtitle", this.subtitleEnabled);
			this.embeddedSubtitleEnabled  = settings.getBoolean("embeddedSubtitle" , this.embeddedSubtitleEnabled);
			this.subtitleOrder = settings.getInt("subtitle_order", this.subtitleOrder);
			this.subtitleSavePosition = settings.getInt("subtitle_save_position", this.subtitleSavePosition);
            this.subtitleGravity = settings.getInt("subtitle_gravity", this.subtitleGravity);
            this.subtitleSynctimes = settings.getString("subtitle_synctimes", this.subtitleSynctimes);
            this.subtitleEncoding = settings.getString("subtitle_encodings", this.subtitleEncoding);

            // A stored "Default" is replaced by the localized default title, so indexOfString can
            // match it against the encoding spinner's entries; EncodingSelectListener reverses
            // this when saving.
            if (this.subtitleEncoding.equalsIgnoreCase("Default")) {
                this.subtitleEncoding = MediaUtils.getStringOrDefault(context, R.string.default_title, "Default"); 
            }
		} catch (Exception e) {
		}
	}

	/**
	 * Finds the stored synctime in the value array and returns -1 when it is not listed.
	 * SynctimeSelectListener indexes this same array by spinner position, so it runs parallel to
	 * the display array.
	 */
	private int findSynctimeIndex(String synctime) {
		String[] synctimeArray = context.getResources().getStringArray(R.array.subtitle_synctimes_value);
		for (int i = 0; i < synctimeArray.length; i++) {
			if(synctime.equals(synctimeArray[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first index whose entry equals target, or -1 when the array is null or nothing
	 * matches; target is dereferenced, so it must not be null when the array has entries.
	 */
	private static int indexOfString(String[] array, String target) {
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				if (target.equals(array[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Picks the extension name for a slot from the hundreds, tens or units digit of subtitleOrder.
	 * For example, order 102 gives extensions[1], [0] and [2] for slots 0, 1 and 2. Any other
	 * position gives null.
	 */
	private String getOrderLabel(int position) {
		String result;
		String[] extensions = context.getResources().getStringArray(R.array.subtitle_extension);
		switch (position) {
		case 0:
			result = extensions[this.subtitleOrder / 100];
			break;
		case 1:
			result = extensions[this.subtitleOrder % 100 / 10];
			break;
		case 2:
			result = extensions[this.subtitleOrder % 10];
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	/**
	 * Every dependent widget field switches between VISIBLE and GONE together with
	 * subtitleEnabled, while the use-subtitles checkbox itself is not a field and stays visible.
	 */
	final void updateViews() {
		if (this.subtitleEnabled) {
		    embeddedSubtitleCheckbox.setVisibility(View.VISIBLE);
			subtitleOrderLabel.setVisibility(View.VISIBLE);
			subtitleOrder1.setVisibility(View.VISIBLE);
			subtitleOrder2.setVisibility(View.VISIBLE);
			subtitleOrder3.setVisibility(View.VISIBLE);
			subtitleOrderButton1.setVisibility(View.VISIBLE);
			subtitleOrderButton2.setVisibility(View.VISIBLE);
			savePositionLabel.setVisibility(View.VISIBLE);
			savePositionSpinner.setVisibility(View.VISIBLE);
			gravityLabel.setVisibility(View.VISIBLE);
			gravitySpinner.setVisibility(View.VISIBLE);
			dividerImage.setVisibility(View.VISIBLE);
			synctimeLabel.setVisibility(View.VISIBLE);
			synctimeSpinner.setVisibility(View.VISIBLE);
			encodingLabel.setVisibility(View.VISIBLE);
			encodingSpinner.setVisibility(View.VISIBLE);
		} else {
		    embeddedSubtitleCheckbox.setVisibility(View.GONE);
			subtitleOrderLabel.setVisibility(View.GONE);
			subtitleOrder1.setVisibility(View.GONE);
			subtitleOrder2.setVisibility(View.GONE);
			subtitleOrder3.setVisibility(View.GONE);
			subtitleOrderButton1.setVisibility(View.GONE);
			subtitleOrderButton2.setVisibility(View.GONE);
			savePositionLabel.setVisibility(View.GONE);
			savePositionSpinner.setVisibility(View.GONE);
			gravityLabel.setVisibility(View.GONE);
			gravitySpinner.setVisibility(View.GONE);
			dividerImage.setVisibility(View.GONE);
			synctimeLabel.setVisibility(View.GONE);
			synctimeSpinner.setVisibility(View.GONE);
			encodingLabel.setVisibility(View.GONE);
			encodingSpinner.setVisibility(View.GONE);
		}
		// Each label is rewritten and reset to the default colors, which clears any earlier green
		// highlight before highlightOrder applies it again.
		String label = getOrderLabel(0);
		if (label != null) {
			this.subtitleOrder1.setText(label);
			this.subtitleOrder1.setTextColor(textColors);
		}
		label = getOrderLabel(1);
		if (label != null) {
			this.subtitleOrder2.setText(label);
			this.subtitleOrder2.setTextColor(textColors);
		}
		label = getOrderLabel(2);
		if (label != null) {
			this.subtitleOrder3.setText(label);
			this.subtitleOrder3.setTextColor(textColors);
		}
		// The highlight is applied again only while subtitles are enabled, so no slot is marked
		// while the order rows are hidden.
		if (subtitleEnabled) {
			highlightOrder(this.orderPosition);
		}
	}

	/**
	 * Colors the chosen slot green and the other two with the captured default colors; a position
	 * other than 0, 1 or 2 changes nothing.
	 */
	final void highlightOrder(int position) {
		switch (position) {
		case 0:
			this.subtitleOrder1.setTextColor(Color.GREEN);
			this.subtitleOrder2.setTextColor(textColors);
			this.subtitleOrder3.setTextColor(textColors);
			break;
		case 1:
			this.subtitleOrder1.setTextColor(textColors);
			this.subtitleOrder2.setTextColor(Color.GREEN);
			this.subtitleOrder3.setTextColor(textColors);
			break;
		case 2:
			this.subtitleOrder1.setTextColor(textColors);
			this.subtitleOrder2.setTextColor(textColors);
			this.subtitleOrder3.setTextColor(Color.GREEN);
			break;
		}
	}

	// UI Configuration.
	@Override
	public final View createView(View viewPanel) {
		// A view passed in is reused, and only null causes layout_subtitle to be inflated.
		View result = viewPanel;
		if (result == null) {
			LayoutInflater inflater =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			result = inflater.inflate(R.layout.layout_subtitle, null);
		}
		// Every findViewById result is cast and used without a null check, so the layout has to
		// contain each of these ids.
		if (result != null) {
			CheckBox subtitleUseCheckbox = (CheckBox)result
					.findViewById(R.id.subtitle_use_checkbox);
			embeddedSubtitleCheckbox = (CheckBox)result
			        .findViewById(R.id.embededsubtitle_options_checkbox);
			subtitleOrderLabel = (TextView)result
					.findViewById(R.id.subtitle_order);
			subtitleOrder1 = (TextView)result
					.findViewById(R.id.subtitle_order1);
			subtitleOrder2 = (TextView)result
					.findViewById(R.id.subtitle_order2);
			subtitleOrder3 = (TextView)result
					.findViewById(R.id.subtitle_order3);
			subtitleOrderButton1 = (ImageButton)result
					.findViewById(R.id.subtitle_order_button1);
			subtitleOrderButton2 = (ImageButton)result
					.findViewById(R.id.subtitle_order_button2);
			savePositionLabel= (TextView)result
					.findViewById(R.id.subtitle_save_position);
			savePositionSpinner = (Spinner)result
					.findViewById(R.id.subtitle_save_position_spinner);
			gravityLabel= (TextView)result
					.findViewById(R.id.subtitle_gravity);
			gravitySpinner = (Spinner)result
					.findViewById(R.id.subtitle_gravity_spinner);
			dividerImage = (ImageView)result
			.findViewById(R.id.divider_horizontal_dark);
			synctimeLabel = (TextView)result
					.findViewById(R.id.subtitle_synctime);
			synctimeSpinner = (Spinner)result
					.findViewById(R.id.subtitle_synctime_spinner);
			encodingLabel = (TextView)result
			        .findViewById(R.id.subtitle_setting_encoding);
			encodingSpinner = (Spinner)result
			        .findViewById(R.id.subtitle_setting_encoding_spinner);

			subtitleOrderButton1.setImageResource(R.drawable.arrow_up_float);
			subtitleOrderButton2.setImageResource(R.drawable.arrow_down_float);
			// Captured before any highlighting, so it holds the label's unchanged colors.
			textColors = subtitleOrder1.getTextColors();

			// Setting Use Subtitles Option
			subtitleUseCheckbox.setChecked(subtitleEnabled);
			// setChecked runs before the listener is attached, so restoring the saved state does
			// not trigger a save or a listener call.
			subtitleUseCheckbox
					.setOnCheckedChangeListener(new SubtitleToggleListener(this));

			// Setting Use Embedded Subtitles Option
			embeddedSubtitleCheckbox.setChecked(embeddedSubtitleEnabled);
			embeddedSubtitleCheckbox
				.setOnCheckedChangeListener(new EmbeddedToggleListener(this));

			// Setting Subtitle Order Option
            subtitleOrder1.setOnClickListener(new OrderFirstClickListener(this));
            subtitleOrder2.setOnClickListener(new OrderSecondClickListener(this));
            subtitleOrder3.setOnClickListener(new OrderThirdClickListener(this));
            subtitleOrderButton1.setOnClickListener(new MoveOrderUpListener(this));
			subtitleOrderButton2.setOnClickListener(new MoveOrderDownListener(this));

			// Setting Subtitle's Save Position Option
			String[] arr = context.getResources().getStringArray(R.array.subtitle_save_position);
			ArrayAdapter<String> savePositionAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, arr);
			savePositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			savePositionSpinner.setAdapter(savePositionAdapter);
			savePositionSpinner.setSelection(subtitleSavePosition);
			savePositionSpinner.setOnItemSelectedListener(new SavePositionSelectListener(this));

			// Setting Subtitle's Gravity Option
			arr =context.getResources().getStringArray(R.array.subtitle_gravity);
			ArrayAdapter<String> gravityAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, arr);
			gravityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			gravitySpinner.setAdapter(gravityAdapter);
			// Maps the stored Gravity constant back to its spinner position; any other stored
			// value, including the initial 0, selects position 0, the center entry.
			int idx = 0;
			switch (subtitleGravity) {
				case Gravity.CENTER :
					idx = 0;
					break;
				case Gravity.LEFT :
					idx = 1;
					break;
				case Gravity.RIGHT :
					idx = 2;
					break;
			}
			gravitySpinner.setSelection(idx);

			gravitySpinner.setOnItemSelectedListener(new GravitySelectListener(this));
			// Setting Synchronizing Time Option
			arr =context.getResources().getStringArray(R.array.subtitle_synctimes);
			ArrayAdapter<String> synctimeAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, arr);
			synctimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			synctimeSpinner.setAdapter(synctimeAdapter);
			synctimeSpinner.setSelection(findSynctimeIndex(subtitleSynctimes));
			synctimeSpinner.setOnItemSelectedListener(new SynctimeSelectListener(this));

	        // Setting Encoding Option
            arr = MediaUtils.getSubtitleEncodings(context);
            ArrayAdapter<String> encodingAdapter = new ArrayAdapter<String>(context, 
                    android.R.layout.simple_spinner_item, arr);
            encodingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            encodingSpinner.setAdapter(encodingAdapter);
            // This match works for a saved "Default" only because the constructor swapped it for
            // the localized default title.
            encodingSpinner.setSelection(indexOfString(arr, subtitleEncoding));
            encodingSpinner.setOnItemSelectedListener(new EncodingSelectListener(this));
            
			// Applies visibility, labels and highlight now that every widget field has been
			// assigned.
			updateViews();
		}
		return result;
	}

	/**
	 * SettingsDialog calls this before createView, so the widget callbacks created there already
	 * see the listener.
	 */
	@Override
	public final void setListener(SettingsListener listener) {
		this.listener = listener;
	}
}
