/*
 * Handles replies from the popup service on the client's Messenger. Code 22 opens a non-cancelable
 * error alert on the client's context, whose single button uses ErrorDialogClickListener. Other
 * codes do nothing beyond the log line, which prints arg1 rather than the message code.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ygjh.ytuhbj.R;

final class PopupClientHandler extends Handler {
	final PopupClient client;

	PopupClientHandler(PopupClient client) {
		this.client = client;
	}

	@Override
	public final void handleMessage(Message message) {
		Log.d("PopupClient", "MSG : " + message.arg1);
		switch(message.what) {
		case 22:
			(new AlertDialog.Builder(this.client.context)).setTitle(R.string.VideoView_error_title).setMessage(R.string.VideoView_error_text_unknown).setPositiveButton(R.string.VideoView_error_button, new ErrorDialogClickListener(this)).setCancelable(false).show();
			return;
		default:
		}
	}
}
