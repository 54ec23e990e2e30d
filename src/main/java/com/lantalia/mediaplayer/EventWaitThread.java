/*
 * Background thread that calls waitEvent0 on the player over and over. The first exception from
 * that call ends the loop and the thread, so waitEvent0 throwing is the only way the loop stops.
 */
package com.lantalia.mediaplayer;

final class EventWaitThread extends Thread {
    final MediaPlayer player;

    EventWaitThread(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        boolean z = true;
        do {
            try {
                player.waitEvent0();
            } catch (Exception e) {
                z = false;
            }
        } while (z);
    }
}
