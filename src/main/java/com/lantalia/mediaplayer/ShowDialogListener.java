/*
 * Opens the browser's stored edit dialog builder when one has been set; without it, the click does
 * nothing.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ShowDialogListener
  implements DialogInterface.OnClickListener
{
  final FileBrowserDialog browser;

  ShowDialogListener(FileBrowserDialog browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.browser.editDialogBuilder != null)
      this.browser.editDialogBuilder.show();
  }
}
