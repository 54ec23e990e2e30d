/*
 * Cancelling the dialog tells the browser's selection callback, if one is set, that no path was
 * chosen; without a callback nothing happens.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class CancelSelectionListener
  implements DialogInterface.OnCancelListener
{
  final FileBrowserDialog browser;

  CancelSelectionListener(FileBrowserDialog browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.browser.callback != null)
      this.browser.callback.cancel();
  }
}
