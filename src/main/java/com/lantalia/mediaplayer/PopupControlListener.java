package com.lantalia.mediaplayer;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

import com.lantalia.mediaplayer.util.MediaUtils;

/**
 * Routes popup control callbacks to the service's player, session and controls; each method checks
 * the handles it touches before use.
 */
final class PopupControlListener implements PlayerControl {
    final PopupService sendMessageToService;

    PopupControlListener(PopupService service) {
        sendMessageToService = service;
    }

    @Override
    public final void play() {
        // Player and controls are replaced or cleared by the service's handler, so either may be
        // null here.
        if (sendMessageToService.player != null) {
            sendMessageToService.player.start();
        }

        if (sendMessageToService.helper != null) {
            sendMessageToService.helper.updatePauseButton();
            sendMessageToService.helper.show2();
        }
    }

    @Override
    public final void pause() {
        if (sendMessageToService.player != null) {
            sendMessageToService.player.pause();
        }

        if (sendMessageToService.helper != null) {
            sendMessageToService.helper.updatePauseButton();
            sendMessageToService.helper.show2();
        }
    }

    @Override
    public final void rewind() {
        // Seeking happens only while this service-side check passes and the session reports
        // landscape lock.
        if (PopupService.isPlayerPlaying(sendMessageToService) && sendMessageToService.session.isLandscapeLocked()) {
            int seekInterval = sendMessageToService.session.getSeekInterval();

            // never rewind by less than 12 seconds
            if (seekInterval < 12) {
                seekInterval = 12;
            }

            if (sendMessageToService.player != null) {
                // The interval is in seconds and the player position in milliseconds, e.g. 12 s
                // from 30000 gives 18000; the result can fall below zero.
                int seekPosition = sendMessageToService.player.getCurrentPosition() - (seekInterval * 1000);

                sendMessageToService.player.seekTo(seekPosition);

                // The formatted string is discarded, so this line has no effect on playback.
                String.format("rew (current : %s)", new Object[]{MediaUtils.formatDurationOrUnknown(seekPosition)});
            }
        }
    }

    @Override
    public final void fastForward() {
        if (PopupService.isPlayerPlaying(sendMessageToService) && sendMessageToService.session.isLandscapeLocked() && sendMessageToService.player != null) {
            // No lower bound applies to forward seeks, and the target is not clamped to the
            // duration.
            int seekPosition = sendMessageToService.player.getCurrentPosition() + (sendMessageToService.session.getSeekInterval() * 1000);

            sendMessageToService.player.seekTo(seekPosition);
            String.format("ff (current : %s)", new Object[]{MediaUtils.formatDurationOrUnknown(seekPosition)});
        }
    }

    @Override
    public final void speedUp() {
        // Speed changes need a player, a session with a media source and a decoder mode other than
        // STOCK.
        if (PopupService.isPlayerPlaying(sendMessageToService)
                && (sendMessageToService.player != null) && (sendMessageToService.session != null) && (sendMessageToService.session.getMediaSource() != null)
                && (sendMessageToService.session.getDecoderType() != DecoderType.STOCK)) {

            int key = sendMessageToService.session.getSpeedStep();

            // The step is the session's speed step plus one; the popup has no on-screen controller
            // to apply it, so the step is stored here and the speed (100 plus 10 per step) is set.
            sendMessageToService.session.setSpeedStep(key + 1);
            sendMessageToService.player.setSpeed((key + 1) * 10 + 100);

            // Each count step is 10 percent, e.g. a count of 3 reads as x1.3.
            String.format("speed up(current : x%1.1f)", new Object[]{Float.valueOf((sendMessageToService.session.getSpeedStep() * 10 + 100) / 100.0F)});
        }
    }

    @Override
    public final void speedDown() {
        if (PopupService.isPlayerPlaying(sendMessageToService)
                && (sendMessageToService.player != null) && (sendMessageToService.session != null) && (sendMessageToService.session.getMediaSource() != null)
                && (sendMessageToService.session.getDecoderType() != DecoderType.STOCK)) {

            int key = sendMessageToService.session.getSpeedStep();

            sendMessageToService.session.setSpeedStep(key - 1);
            sendMessageToService.player.setSpeed((key - 1) * 10 + 100);

            String.format("speed down(current : x%1.1f)", new Object[]{Float.valueOf((sendMessageToService.session.getSpeedStep() * 10 + 100) / 100.0F)});
        }
    }

    @Override
    public final void stop() {
        if (PopupService.isPlayerPlaying(sendMessageToService) && (sendMessageToService.controller != null)) {
            if (sendMessageToService.controller.isShowing()) {
                PopupService.openInPlayerActivity(sendMessageToService);
            }
        }
    }

    @Override
    public final void volumeUp() {
        // Raises the volume and clears mute first so the change can be heard.
        if (PopupService.isPlayerPlaying(sendMessageToService)) {
            sendMessageToService.session.setMute(false);
            sendMessageToService.session.volumeUp();
        }
    }

    @Override
    public final void volumeDown() {
        // Lowers the volume and clears mute first.
        if (PopupService.isPlayerPlaying(sendMessageToService)) {
            sendMessageToService.session.setMute(false);
            sendMessageToService.session.volumeDown();
        }
    }

    @Override
    public final void muteOn() {
        if (PopupService.isPlayerPlaying(sendMessageToService)) {
            sendMessageToService.session.setMute(true);
        }
    }

    @Override
    public final void muteOff() {
        if (PopupService.isPlayerPlaying(sendMessageToService)) {
            sendMessageToService.session.setMute(false);
        }
    }

    @Override
    public final void popupPlayOn() {
    }

    @Override
    public final void requestFileName() {
        if (PopupService.isPlayerPlaying(sendMessageToService)) {

        }
    }

    @Override
    public final void requestFileSize() {
        if (PopupService.isPlayerPlaying(sendMessageToService)) {

        }
    }

    @Override
    public final void requestCurrentTime() {
        if (PopupService.isPlayerPlaying(sendMessageToService)) {

        }
    }

    @Override
    public final void setScreenOff(boolean enabled) {
    }

    @Override
    public final void handleIntent(Intent intent) {
    }

    @Override
    public final void setSubtitle(String text) {
    }

    @Override
    public final void subtitleSyncUp() {
    }

    @Override
    public final void subtitleSyncDown() {
    }

    @Override
    public final void popupPlayOff() {
        if (PopupService.isPlayerPlaying(sendMessageToService) && (sendMessageToService.messenger != null)) {
            // Code 1001 makes the service handler stop the controller, leave the foreground and
            // run its final step.
            Message message = Message.obtain(null, 1001, 0, 0);
            try {
                sendMessageToService.messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void seekTo(int percent) {
        if (PopupService.isPlayerPlaying(sendMessageToService) && sendMessageToService.session.isLandscapeLocked() && (sendMessageToService.player != null)
                && (percent >= 0) && (percent <= 100)) {

            // Dividing by 100 before multiplying drops precision, e.g. 12345 ms at 50 percent
            // gives 123 * 50 = 6150.
            int percentDuration = sendMessageToService.player.getDuration() / 100 * percent;

            sendMessageToService.player.seekTo(percentDuration);

            String.format("seek (%d percent)", new Object[]{Integer.valueOf(percent)});
        }
    }
}
