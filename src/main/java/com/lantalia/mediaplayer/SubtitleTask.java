package com.lantalia.mediaplayer;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Runs every 200 ms on the "subtitle" timer while a subtitle file or a VobSub track is selected.
 * It shows the cue that belongs to the playback position, moved by the sync offset: a positive
 * SubtitleController.timeOffset (seconds) shows the subtitles later.
 *
 * The controller's cursor is the index of the next primary cue, nextCueTime its time and nextCue
 * the cue itself. The view work is posted to the main thread.
 */
final class SubtitleTask extends TimerTask {
	final SubtitleController owner;
	/**
	 * Index of the next secondary cue. It is kept here and reset together with the controller's
	 * cursor.
	 */
	private int secondaryCursor = 0;
	/**
	 * True for one extra search pass after a reported seek.
	 */
	private boolean seeking = false;

	SubtitleTask(SubtitleController controller) {
		this.owner = controller;
	}

	@Override
	public final void run() {
		if (!owner.enabled || owner.player == null)
			return;
		try {
			int position = owner.player.getCurrentPosition();
			// VobSub frames use the raw position; the sync offset applies only to text cues.
			if (owner.vobSubtitle != null && owner.hasVobTrack) {
				showVobFrame(position);
				return;
			}

			// For example, with an offset of 1.5 s at position 10000, cues up to 8500 are due.
			position -= (int) (SubtitleController.timeOffset * 1000);
			// A seek was reported, or the position went back before the cue on screen: search again
			// from the first cue. After a seek this runs once more, since the player clears the text
			// when the seek completes (clearText), which can come after the first search.
			boolean seek = owner.seekSeconds != -1;
			if (seek || seeking || isBefore(owner.primaryLines, owner.cursor, position)
					|| isBefore(owner.secondaryLines, secondaryCursor, position)) {
				seeking = seek;
				owner.seekSeconds = -1;
				owner.cursor = 0;
				secondaryCursor = 0;
				// Clears the screen. The secondary text is given only when a secondary file is
				// loaded, and null otherwise.
				post("", owner.secondaryLines != null ? "" : null);
			}

			if (owner.primaryLines != null) {
				Vector lines = owner.primaryLines;
				String text = null;
				// Steps past every cue already due and keeps only the last text, so a jump forward
				// shows the current cue.
				while (owner.cursor < lines.size() && ((SubtitleCue) lines.get(owner.cursor)).getTime() <= position) {
					text = ((SubtitleCue) lines.get(owner.cursor)).getText();
					owner.cursor++;
				}
				// After the last cue, nextCue and nextCueTime keep their old values.
				if (owner.cursor < lines.size()) {
					owner.nextCue = (SubtitleCue) lines.get(owner.cursor);
					owner.nextCueTime = owner.nextCue.getTime();
				}
				// null means no cue came due on this tick, so nothing is posted.
				if (text != null)
					post(text, null);
			}

			if (owner.secondaryLines != null) {
				Vector lines = owner.secondaryLines;
				String text = null;
				while (secondaryCursor < lines.size() && ((SubtitleCue) lines.get(secondaryCursor)).getTime() <= position) {
					text = ((SubtitleCue) lines.get(secondaryCursor)).getText();
					secondaryCursor++;
				}
				if (text != null)
					post(null, text);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True when the last cue passed starts after the position.
	 */
	private static boolean isBefore(Vector lines, int cursor, int position) {
		// A cursor of 0 means nothing has been shown. For example, a cue at 5000 passed and a
		// rewind to 4000 gives true.
		return lines != null && cursor > 0 && cursor <= lines.size()
				&& ((SubtitleCue) lines.get(cursor - 1)).getTime() > position;
	}

	/**
	 * The timer thread doesn't touch views; showText runs on the main thread through the view's
	 * queue.
	 */
	private void post(final String primary, final String secondary) {
		owner.subtitleView.post(new Runnable() {
			@Override
			public void run() {
				owner.showText(primary, secondary);
			}
		});
	}

	/**
	 * Asks the VobSub reader for the picture at the position and shows it when it is another one;
	 * the frame it replaces is recycled once the view no longer shows it.
	 */
	private void showVobFrame(int position) {
		owner.vobSubtitle.seek(position);
		final VobSubtitleFrame frame = owner.vobSubtitle.getFrame();
		final VobSubtitleFrame old = owner.vobSubtitleFrame;
		// The same start and end means the same picture. The new copy is recycled and the view
		// keeps the old one.
		if (frame == null ? old == null
				: (old != null && old.getStart() == frame.getStart() && old.getEnd() == frame.getEnd())) {
			if (frame != null)
				frame.recycle();
			return;
		}
		owner.vobSubtitleFrame = frame;
		owner.subtitleView.post(new Runnable() {
			@Override
			public void run() {
				owner.subtitleView.setImageBitmap(frame != null ? frame.getBitmap() : null);
				// The old frame is recycled only after the view has switched bitmaps, so a
				// recycled bitmap is never shown.
				if (old != null)
					old.recycle();
			}
		});
	}
}
