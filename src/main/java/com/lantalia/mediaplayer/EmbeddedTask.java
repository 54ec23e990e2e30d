package com.lantalia.mediaplayer;

import java.util.TimerTask;

/**
 * Runs every 200 ms on the "embeded subtitle" timer and clears the last embedded subtitle once it
 * has been shown for its display time. The view work is posted to the main thread.
 */
final class EmbeddedTask extends TimerTask {
	final SubtitleController owner;

	EmbeddedTask(SubtitleController controller) {
		this.owner = controller;
	}

	@Override
	public final void run() {
		// Below zero means nothing is left to clear. The cue stays while the elapsed time is at
		// most displayTime.
		if (owner.lastFrameTime < 0 || System.currentTimeMillis() - owner.lastTime <= owner.displayTime)
			return;
		// Reset before posting, so the next tick does not post a second clear.
		owner.lastFrameTime = -1;
		final SubtitleParser parser = owner.embeddedParser;
		owner.subtitleView.post(new Runnable() {
			@Override
			public void run() {
				if (parser != null && parser.getFormat() == SubtitleFormat.IMAGE)
					owner.subtitleView.setImageBitmap(null);
				else
					owner.showText("", null);
			}
		});
	}
}
