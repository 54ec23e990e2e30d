/*
 * Binds to PopupService when constructed and talks to it through Messengers. Requests go out on
 * serviceMessenger with codes 10 (settings), 11 (disconnect) and 50 (hand back), and replies
 * arrive at PopupClientHandler through clientMessenger. serviceMessenger starts null, so a send
 * made while it is still null throws a NullPointerException that the surrounding try catches and
 * logs.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

public final class PopupClient {
	private String label;
	private DecoderType scaleMode;
	/**
	 * Set before the constructor body runs, so bindService receives a live connection object.
	 */
	private ServiceConnection connection = new PopupServiceConnection(this);
	Context context;
	Messenger clientMessenger;
	Messenger serviceMessenger;
	boolean bound;

	public PopupClient(Context context) {
		this.clientMessenger = new Messenger(new PopupClientHandler(this));
		this.bound = false;
		this.context = context;
		this.label = "";
		this.scaleMode = DecoderType.DEFAULT;
		this.bound = false;
		this.serviceMessenger = null;
		context.bindService(new Intent(context, PopupService.class), this.connection, Context.BIND_AUTO_CREATE);
	}

	public final void requestHandBack() {
		try {
			Message message = Message.obtain(null, 50);
			this.serviceMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the service to disconnect, then unbinds through the constructor's context only while
	 * bound. Errors in either step are swallowed.
	 */
	public final void disconnect(Context unbindContext) {
		try {
			Message message = Message.obtain(null, 11);
			this.serviceMessenger.send(message);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ignored) {
				return;
			}
		}

		try {
			if(this.bound) {
				this.context.unbindService(this.connection);
				this.bound = false;
			}
		} catch (Exception e) {
			return;
		}

	}

	public final void sendSettings(PlayerSettings settings) {
		Log.d("PopupClient", "data : " + settings.getSeekCounter());

		try {
			Message message = Message.obtain(null, 10);
			// The settings object itself is placed in obj.
			message.obj = settings;
			this.serviceMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
