/*
 * On the back key, clears the owning scan task's running flag and dismisses the dialog; returning
 * false leaves every key event unconsumed.
 */
package com.lantalia.mediaplayer.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
	final SambaScanTask owner;

	BackKeyListener(SambaScanTask _owner)
	{
		this.owner = _owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			owner.running = false;
			dialog.dismiss();
		}

		return false;
	}
}
