package com.lantalia.mediaplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

/**
 * PopupClient's connection to PopupService: keeps the service's messenger while bound and
 * registers the client's own messenger with it (code 0).
 */
final class PopupServiceConnection implements ServiceConnection {
	final PopupClient client;

	PopupServiceConnection(PopupClient client) {
		this.client = client;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.client.serviceMessenger = new Messenger(service);
		// bound is set before the registration is sent, so it stays true even when that send
		// fails.
		this.client.bound = true;

		try {
			// replyTo gives the service this client's messenger, so it can answer.
			Message message = Message.obtain(null, 0);
			message.replyTo = this.client.clientMessenger;
			this.client.serviceMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Runs when the connection is lost. The client has no messenger until it connects again.
		this.client.serviceMessenger = null;
		this.client.bound = false;
	}
}
