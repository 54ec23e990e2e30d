/*
 * Shows a single-choice dialog of the subtitle tracks and saves the picked one in PlayerSettings.
 * start walks the track list, building a MediaPosition choice and a label for each subtitle row;
 * onClick takes the choice at the clicked row, saves it and tells the listener. The resume flag
 * given to start comes back to the listener only on a pick, not on cancel.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.ygjh.ytuhbj.R;

import java.util.Vector;

/**
 * The subtitle-track picker. It lists the "Subtitle" entries of the track list and stores the
 * choice with setSubtitleSelection: embedded tracks are counted among the embedded ones, loaded tracks
 * among the loaded ones, and a loaded track keeps the current secondary index.
 */
final class SubtitleTrackPicker implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private final PlayerSettings settings;
	private SubtitleTrackPickerListener listener = null;
	private final Vector<MediaPosition> choices = new Vector<MediaPosition>();
	private boolean resume = false;

	SubtitleTrackPicker(PlayerSettings settings) {
		this.settings = settings;
	}

	final void setListener(SubtitleTrackPickerListener listener) {
		this.listener = listener;
	}

	final void start(PlayerActivity activity, boolean resume) {
		this.resume = resume;

		TrackList tracks = settings.getSubtitleTrack();
		MediaPosition current = settings.getSubtitleSelection();
		// The current selection's endValue, or -1 when nothing is selected; every loaded choice
		// carries it as its third value.
		int secondary = current != null ? current.endValue : -1;
		Vector<String> items = new Vector<String>();
		// Stays -1, which checks no row, when no choice matches the current selection.
		int checked = -1;
		int embeddedIndex = 0;
		int loadedIndex = 0;

		for (int i = 0; tracks != null && i < tracks.tracks.size(); i++) {
			TrackEntry entry = tracks.getTrack(i);

			if (entry == null || !entry.type.equals("Subtitle")) {
				continue;
			}

			MediaPosition choice;

			// Example: Audio, external Subtitle, loaded Subtitle, external Subtitle give
			// (true,0,-1), (false,0,secondary), (true,1,-1). A non-subtitle row advances neither
			// counter.
			if (entry.external) {
				choice = new MediaPosition(true, embeddedIndex++, -1);
			} else {
				choice = new MediaPosition(false, loadedIndex++, secondary);
			}

			// A row matches on kind and index only, so a different secondary value still checks
			// it.
			if (current != null && current.enabled == choice.enabled && current.startValue == choice.startValue) {
				checked = choices.size();
			}

			// The choice and its label are added in the same step, keeping them at the same
			// position.
			choices.add(choice);
			items.add(entry.language + " ( " + entry.codec + " )");
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.subtitle_title);
		builder.setOnCancelListener(this);
		builder.setSingleChoiceItems(adapter, checked, this).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MediaPosition choice = choices.get(which);
		settings.setSubtitleSelection(choice.enabled, choice.startValue, choice.endValue);
		dialog.dismiss();

		if (listener != null) {
			listener.onTrackPicked(resume);
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onPickerCancelled();
		}
	}
}
