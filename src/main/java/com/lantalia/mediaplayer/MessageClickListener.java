/*
 * Click handler that forwards a bare code 1001 message through the PopupView's messenger; a failed
 * send is only printed.
 */
package com.lantalia.mediaplayer;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;

final class MessageClickListener implements View.OnClickListener {
	MessageClickListener(PopupView popupview) {
		owner = popupview;
	}

	@Override
	public final void onClick(View v) {
		// With no messenger attached, the click does nothing.
		if (owner.messenger != null) {
			Message message = Message.obtain(null, 1001);

			try {
				owner.messenger.send(message);
			}

			catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	final PopupView owner;
}
