/*
 * Calls the player's waitEvent0 on its own thread, again and again, until it returns false.
 */
package com.lantalia.mediaplayer;

final class EventLoopThread extends Thread {
    final SoftwarePlayer player;

    EventLoopThread(SoftwarePlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        while (player.waitEvent0() == true) ;
    }
}
