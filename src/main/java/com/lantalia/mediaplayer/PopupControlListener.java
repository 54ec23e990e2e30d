/*
 * Carries out playback commands for the popup by acting on the player, session, controls,
 * controller and messenger held in the PopupService. Many commands do nothing unless
 * PopupService.isPlayerPlaying is true. Rewind, fast-forward and percent seeks also need the
 * session's landscape lock. Speed changes need a media source and a decoder type other than STOCK.
 * Closing the popup is not done here: it is requested by sending message 1001 through the service
 * messenger.
 */
package com.lantalia.mediaplayer;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

import com.lantalia.mediaplayer.util.MediaUtils;

final class PopupControlListener implements PlayerControl {
    final PopupService service;

    PopupControlListener(PopupService service) {
        this.service = service;
    }

    @Override
    public final void play() {
        // play and pause skip whichever of player and controls is null; after either one, the
        // pause button is refreshed and the controls are shown.
        if (service.player != null) {
            service.player.start();
        }

        if (service.controls != null) {
            service.controls.updatePauseButton();
            service.controls.show();
        }
    }

    @Override
    public final void pause() {
        if (service.player != null) {
            service.player.pause();
        }

        if (service.controls != null) {
            service.controls.updatePauseButton();
            service.controls.show();
        }
    }

    @Override
    public final void rewind() {
        if (PopupService.isPlayerPlaying(service) && service.session.isLandscapeLocked()) {
            int seekInterval = service.session.getSeekInterval();

            // never rewind by less than 12 seconds
            if (seekInterval < 12) {
                seekInterval = 12;
            }

            if (service.player != null) {
                // Example: an interval of 5 is raised to 12, so from position 30000 the target is
                // 30000 - 12000 = 18000.
                int seekPosition = service.player.getCurrentPosition() - (seekInterval * 1000);

                service.player.seekTo(seekPosition);

                String.format("rew (current : %s)", new Object[]{MediaUtils.formatDurationOrUnknown(seekPosition)});
            }
        }
    }

    @Override
    public final void fastForward() {
        if (PopupService.isPlayerPlaying(service) && service.session.isLandscapeLocked() && service.player != null) {
            // Fast-forward uses the session interval as it is, with no minimum; an interval of 10
            // from 30000 seeks to 40000.
            int seekPosition = service.player.getCurrentPosition() + (service.session.getSeekInterval() * 1000);

            service.player.seekTo(seekPosition);
            String.format("ff (current : %s)", new Object[]{MediaUtils.formatDurationOrUnknown(seekPosition)});
        }
    }

    @Override
    public final void speedUp() {
        if (PopupService.isPlayerPlaying(service)
                && (service.player != null) && (service.session != null) && (service.session.getMediaSource() != null)
                && (service.session.getDecoderType() != DecoderType.STOCK)) {

            int count = service.session.getSpeedStep();

            // The step is the session's speed step plus one; the popup has no on-screen controller
            // to apply it, so the step is stored here and the speed (100 plus 10 per step) is set.
            service.session.setSpeedStep(count + 1);
            // Example: a stored step of 2 becomes 3 and the speed set is 130.
            service.player.setSpeed((count + 1) * 10 + 100);

            String.format("speed up(current : x%1.1f)", new Object[]{Float.valueOf((service.session.getSpeedStep() * 10 + 100) / 100.0F)});
        }
    }

    @Override
    public final void speedDown() {
        if (PopupService.isPlayerPlaying(service)
                && (service.player != null) && (service.session != null) && (service.session.getMediaSource() != null)
                && (service.session.getDecoderType() != DecoderType.STOCK)) {

            int count = service.session.getSpeedStep();

            service.session.setSpeedStep(count - 1);
            // Mirror of speedUp: a stored step of 0 becomes -1 and the speed set is 90.
            service.player.setSpeed((count - 1) * 10 + 100);

            String.format("speed down(current : x%1.1f)", new Object[]{Float.valueOf((service.session.getSpeedStep() * 10 + 100) / 100.0F)});
        }
    }

    @Override
    public final void stop() {
        // Playback is not stopped here; when the controller is showing, the popup is handed to
        // openInPlayerActivity, otherwise nothing happens.
        if (PopupService.isPlayerPlaying(service) && (service.controller != null)) {
            if (service.controller.isShowing()) {
                PopupService.openInPlayerActivity(service);
            }
        }
    }

    @Override
    public final void volumeUp() {
        // Raises the volume and clears mute first so the change can be heard.
        if (PopupService.isPlayerPlaying(service)) {
            service.session.setMute(false);
            service.session.volumeUp();
        }
    }

    @Override
    public final void volumeDown() {
        // Lowers the volume and clears mute first.
        if (PopupService.isPlayerPlaying(service)) {
            service.session.setMute(false);
            service.session.volumeDown();
        }
    }

    @Override
    public final void muteOn() {
        if (PopupService.isPlayerPlaying(service)) {
            service.session.setMute(true);
        }
    }

    @Override
    public final void muteOff() {
        if (PopupService.isPlayerPlaying(service)) {
            service.session.setMute(false);
        }
    }

    @Override
    public final void popupPlayOn() {
    }

    @Override
    public final void requestFileName() {
        if (PopupService.isPlayerPlaying(service)) {

        }
    }

    @Override
    public final void requestFileSize() {
        if (PopupService.isPlayerPlaying(service)) {

        }
    }

    @Override
    public final void requestCurrentTime() {
        if (PopupService.isPlayerPlaying(service)) {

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
        if (PopupService.isPlayerPlaying(service) && (service.messenger != null)) {
            // 1001 is the code PopupHandler handles by stopping the controller, leaving the
            // foreground and closing the popup.
            Message message = Message.obtain(null, 1001, 0, 0);
            try {
                service.messenger.send(message);
            } catch (RemoteException e) {
                // A RemoteException is only printed, so the popup then stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void seekTo(int percent) {
        // A percent outside 0 to 100 is ignored.
        if (PopupService.isPlayerPlaying(service) && service.session.isLandscapeLocked() && (service.player != null)
                && (percent >= 0) && (percent <= 100)) {

            // The duration is divided by 100 before multiplying, so the remainder is dropped; for
            // example, duration 123456 at 50 percent gives 1234 * 50 = 61700.
            int percentDuration = service.player.getDuration() / 100 * percent;

            service.player.seekTo(percentDuration);

            String.format("seek (%d percent)", new Object[]{Integer.valueOf(percent)});
        }
    }
}
