/*
 * Runs read and seek requests against the player's mCustomFile on the Looper it is given, and
 * reports each result back to the player. A failure is reported as a null buffer or a -1 position
 * instead of being thrown.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CustomFileHandler extends Handler {
	final MediaPlayer player;

	public CustomFileHandler(MediaPlayer player, Looper looper) {
		super(looper);
		this.player = player;
	}

	public final void handleMessage(Message msg) {
		switch(msg.what) {
    		case 120201:
    			try {
    				// arg1 is the requested byte count; the whole buffer is passed on along with
    				// the count that read returns.
    				byte[] buffer = new byte[msg.arg1];
    				int size2 = player.mCustomFile.read(buffer, msg.arg1);
    				player.customReadCompete(buffer, size2);
    			} catch (Exception exception) {
    				exception.printStackTrace();
    				player.customReadCompete(null, -1);
    			}
    			break;
    		case 120202:
    			try {
    				long position = msg.arg1;
    				// An arg1 of -1 means the offset comes as decimal text in obj, which lets
    				// offsets beyond int range arrive.
    				if(position == -1) {
    					position = Long.parseLong(new String((byte[]) msg.obj));
    				}
    				
    				// arg2 picks the base: 0 absolute, 1 from the current position, 2 from the
    				// total length. For example, offset -10 with arg2 2 and length 1000 seeks to
    				// 990. Any other arg2 skips the seek but still reports the current position.
    				switch(msg.arg2) {
    				case 0:
    					player.mCustomFile.seek(position);
    					break;
    				case 1:
    					position += player.mCustomFile.getPosition();
    					player.mCustomFile.seek(position);
    					break;
    				case 2:
    					position += player.mCustomFile.getTotalLength();
    					player.mCustomFile.seek(position);
    					break;
    				}
    				
    				player.customSeekCompete(player.mCustomFile.getPosition());
    			} catch (Exception exception1) {
    				exception1.printStackTrace();
    				player.customSeekCompete(-1L);
    			}
    			break;
		}
	}
}
