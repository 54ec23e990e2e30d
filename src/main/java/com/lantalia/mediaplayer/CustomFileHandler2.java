/*
 * Runs read and seek requests against the player's mCustomFile on the looper passed in, and
 * reports each result back through customReadCompete or customSeekCompete. A read request carries
 * the byte count in arg1. A seek request carries the offset in arg1, or as decimal text in obj
 * when arg1 is -1, and the origin in arg2. Any exception is reported as length -1 or position -1.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CustomFileHandler2 extends Handler {
    final SoftwarePlayer player;

    public CustomFileHandler2(SoftwarePlayer player, Looper mainLooper) {
        super(mainLooper);
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 120201:
                try {
                    // The buffer is sized to the requested count, and the len the read returns is
                    // passed on with it rather than buf.length.
                    byte[] buf = new byte[msg.arg1];
                    int len = player.mCustomFile.read(buf, msg.arg1);
                    player.customReadCompete(buf, len);
                } catch (Exception e) {
                    e.printStackTrace();
                    player.customReadCompete(null, -1);
                }
                break;
            case 120202:
                try {
                    long p = msg.arg1;
                    // large offsets arrive as a decimal string in obj
                    if (p == -1L) {
                        p = Long.parseLong(new String((byte[]) msg.obj));
                    }

                    // arg2 picks the origin: 0 is absolute, 1 is relative to the current position,
                    // 2 is relative to the total length. For example, offset -100 with origin 2
                    // and length 5000 seeks to 4900. Any other origin skips the seek but still
                    // reports the current position.
                    switch (msg.arg2) {
                        case 0:
                            player.mCustomFile.seek(p);
                            break;
                        case 1:
                            p += player.mCustomFile.getPosition();
                            player.mCustomFile.seek(p);
                            break;
                        case 2:
                            p += player.mCustomFile.getTotalLength();
                            player.mCustomFile.seek(p);
                            break;
                    }

                    player.customSeekCompete(player.mCustomFile.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                    player.customSeekCompete(-1L);
                }
                break;
            default:
                break;
        }
    }
}
