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
            sendMessageToService.player.d();
        }

        if (sendMessageToService.helper != null) {
            sendMessageToService.helper.b();
            sendMessageToService.helper.c();
        }
    }

    @Override
    public final void pause() {
        if (sendMessageToService.player != null) {
            sendMessageToService.player.c();
        }

        if (sendMessageToService.helper != null) {
            sendMessageToService.helper.b();
            sendMessageToService.helper.c();
        }
    }

    @Override
    public final void rewind() {
        // Seeking happens only while this service-side check passes and the session reports
        // landscape lock.
        if (PopupService.access$2100(sendMessageToService) && sendMessageToService.session.isLandscapeLocked()) {
            int seekInterval = sendMessageToService.session.getSeekInterval();

            // never rewind by less than 12 seconds
            if (seekInterval < 12) {
                seekInterval = 12;
            }

            if (sendMessageToService.player != null) {
                // The interval is in seconds and the player position in milliseconds, e.g. 12 s
                // from 30000 gives 18000; the result can fall below zero.
                int seekPosition = sendMessageToService.player.h() - (seekInterval * 1000);

                sendMessageToService.player.b(seekPosition);

                // The formatted string is discarded, so this line has no effect on playback.
                String.format("rew (current : %s)", new Object[]{MediaUtils.formatDurationOrUnknown(seekPosition)});
            }
        }
    }

    @Override
    public final void fastForward() {
        if (PopupService.access$2100(sendMessageToService) && sendMessageToService.session.isLandscapeLocked() && sendMessageToService.player != null) {
            // No lower bound applies to forward seeks, and the target is not clamped to the
            // duration.
            int seekPosition = sendMessageToService.player.h() + (sendMessageToService.session.getSeekInterval() * 1000);

            sendMessageToService.player.b(seekPosition);
            String.format("ff (current : %s)", new Object[]{MediaUtils.formatDurationOrUnknown(seekPosition)});
        }
    }

    @Override
    public final void speedUp() {
        // Speed changes need a player, a session with a media source and a decoder mode other than
        // STOCK.
        if (PopupService.access$2100(sendMessageToService)
                && (sendMessageToService.player != null) && (sendMessageToService.session != null) && (sendMessageToService.session.getMediaSource() != null)
                && (sendMessageToService.session.getAspectMode() != DecoderType.STOCK)) {

            int key = sendMessageToService.session.getSeekCount();

            // The step is taken from the session's seek count plus one; the session itself is not
            // updated here.
            sendMessageToService.player.g(key + 1);

            // Each count step is 10 percent, e.g. a count of 3 reads as x1.3.
            String.format("speed up(current : x%1.1f)", new Object[]{Float.valueOf((sendMessageToService.session.getSeekCount() * 10 + 100) / 100.0F)});
        }
    }

    @Override
    public final void speedDown() {
        if (PopupService.access$2100(sendMessageToService)
                && (sendMessageToService.player != null) && (sendMessageToService.session != null) && (sendMessageToService.session.getMediaSource() != null)
                && (sendMessageToService.session.getAspectMode() != DecoderType.STOCK)) {

            int key = sendMessageToService.session.getSeekCount();

            sendMessageToService.player.g(key - 1);

            String.format("speed down(current : x%1.1f)", new Object[]{Float.valueOf((sendMessageToService.session.getSeekCount() * 10 + 100) / 100.0F)});
        }
    }

    @Override
    public final void close() {
        if (PopupService.access$2100(sendMessageToService) && (sendMessageToService.controller != null)) {
            if (sendMessageToService.controller.isShowing()) {
                PopupService.access$2600(sendMessageToService);
            }
        }
    }

    @Override
    public final void skipNext() {
        // This skip action raises the volume and clears mute first so the change can be heard.
        if (PopupService.access$2100(sendMessageToService)) {
            sendMessageToService.session.setMute(false);
            sendMessageToService.session.increaseVolume();
        }
    }

    @Override
    public final void skipPrevious() {
        // This skip action lowers the volume and clears mute first.
        if (PopupService.access$2100(sendMessageToService)) {
            sendMessageToService.session.setMute(false);
            sendMessageToService.session.decreaseVolume();
        }
    }

    @Override
    public final void onPlayStart() {
        if (PopupService.access$2100(sendMessageToService)) {
            sendMessageToService.session.setMute(true);
        }
    }

    @Override
    public final void onPlayStop() {
        if (PopupService.access$2100(sendMessageToService)) {
            sendMessageToService.session.setMute(false);
        }
    }

    @Override
    public final void onHold() {
    }

    @Override
    public final void onResume() {
        if (PopupService.access$2100(sendMessageToService)) {

        }
    }

    @Override
    public final void onPauseState() {
        if (PopupService.access$2100(sendMessageToService)) {

        }
    }

    @Override
    public final void onStopState() {
        if (PopupService.access$2100(sendMessageToService)) {

        }
    }

    @Override
    public final void onFlag(boolean enabled) {
    }

    @Override
    public final void onIntent(Intent intent) {
    }

    @Override
    public final void onText(String text) {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onExit() {
        if (PopupService.access$2100(sendMessageToService) && (sendMessageToService.messenger != null)) {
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
    public final void seekPercent(int percent) {
        if (PopupService.access$2100(sendMessageToService) && sendMessageToService.session.isLandscapeLocked() && (sendMessageToService.player != null)
                && (percent >= 0) && (percent <= 100)) {

            // Dividing by 100 before multiplying drops precision, e.g. 12345 ms at 50 percent
            // gives 123 * 50 = 6150.
            int percentDuration = sendMessageToService.player.g() / 100 * percent;

            sendMessageToService.player.b(percentDuration);

            String.format("seek (%d percent)", new Object[]{Integer.valueOf(percent)});
        }
    }
}
