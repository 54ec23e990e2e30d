/*
 * The confirm button hands the browser's current path to the selection callback; with no callback
 * set, the click does nothing.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ConfirmSelectionListener
  implements DialogInterface.OnClickListener
{
  final FileBrowserDialog browser;

  ConfirmSelectionListener(FileBrowserDialog browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.browser.callback != null)
    {
      this.browser.callback.onPathSelected(this.browser.path);
    }
  }
}
