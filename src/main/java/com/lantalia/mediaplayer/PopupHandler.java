/*
 * Dispatches control messages for PopupService on the looper of the thread that creates it. Codes
 * 0 and 1 store or clear the client's reply messenger. Code 10 builds and starts a new PopupPlayer
 * and copies its surface, settings and controls into the service. Codes 20 and 21 show and dismiss
 * a progress dialog. Other codes reopen the player, refresh subtitles, resize the video, or stop
 * the controller and then close the popup or open another screen. Every path that stops the
 * controller also sets the service's controller to null.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.lantalia.mediaplayer.launcher.DicePlayerApplication;

final class PopupHandler extends Handler {
    final PopupService service;
    /**
     * Set from replyTo of message 0 and cleared by message 1.
     */
    Messenger clientMessenger;

    PopupHandler(PopupService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                super.handleMessage(msg);
                break;
            case 0:
                clientMessenger = msg.replyTo;
                break;
            case 1:
                clientMessenger = null;
                break;
            case 10:
                // Message 10 replaces any running controller: the old one is stopped and dropped
                // before the new PopupPlayer is built.
                service.startForegroundCompat();
            {
                if (service.controller != null) {
                    service.controller.stop();
                    service.controller = null;
                }

                DicePlayerApplication application = (DicePlayerApplication) service.getApplication();
                PlayerSettings settings = application.getConfig();
                // A PlayerSettings sent in obj overrides the application's config.
                if (msg.obj != null) {
                    settings = (PlayerSettings) msg.obj;
                }
                Log.d("PopupPlayActivity", "data2 : " + settings.getSpeedStep());

                // The player is started before its surface, settings and controls are read, and
                // PopupControlListener acts on the service fields filled here.
                service.controller = new PopupPlayer(service.context, service.messenger, settings);
                service.controller.start();

                service.player = service.controller.getVideoSurface();
                service.session = service.controller.getSettings();
                service.controls = service.controller.getControls();
                break;
            }
            case 11:
                if (service.controller != null) {
                    service.controller.stop();
                    service.controller = null;
                }
                break;
            case 20:
                // While the dialog shows, the back key sends message 1000 and dismisses the dialog
                // through PopupKeyListener.
                service.progressDialog = ProgressDialog2.showWithKeyListener(service.context, "", new PopupKeyListener(this));
                break;
            case 21:
                if (service.progressDialog != null) {
                    service.progressDialog.dismiss();
                }

                // The field is cleared even when no dialog was showing.
                service.progressDialog = null;
                break;
            case 22:
                if (service.controller != null) {
                    service.controller.stop();
                    service.controller = null;
                }

                // Unlike code 23, code 22 keeps the service in the foreground and passes true to
                // launchMainActivity.
                service.launchMainActivity(true);
                break;
            case 23:
                if (service.controller != null) {
                    service.controller.stop();
                    service.controller = null;
                }

                service.stopForegroundCompat();
                service.launchMainActivity(false);
                break;
            case 30:
                if (service.controller != null)
                    service.controller.reopen();
                break;
            case 40:
                if (service.controller != null) {
                    service.controller.refreshSubtitleTrack();
                }
                break;
            case 50:
                // Without a showing controller the popup is just closed; with one, the controller
                // is stopped and playback moves to the player activity.
                if ((service.controller == null)
                        || (!service.controller.isShowing())) {
                    PopupService.closePopup(service);
                } else {
                    if (service.controller != null) {
                        service.controller.stop();
                        service.controller = null;
                    }

                    PopupService.openInPlayerActivity(service);
                }
                break;
            case 60:
                if (service.controller != null) {
                    // Sets the saved width and height back after the one-pixel-taller resize.
                    service.controller.setVideoSize(msg.arg1, msg.arg2);
                }
                break;
            // Code 1000, as sent by the dialog's back key, stops the controller, leaves the
            // foreground and opens the player activity; 1001 does the same but closes the popup
            // instead.
            case 1000:
                if (service.controller != null) {
                    service.controller.stop();
                    service.controller = null;
                }

                service.stopForegroundCompat();
                PopupService.openInPlayerActivity(service);
                break;
            case 1001:
                if (service.controller != null) {
                    service.controller.stop();
                    service.controller = null;
                }

                service.stopForegroundCompat();
                PopupService.closePopup(service);
        }
    }
}
