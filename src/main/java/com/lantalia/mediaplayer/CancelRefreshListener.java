/*
 * When its dialog is cancelled, reopens the file browser at its current path with the same title
 * prefix, so backing out returns to browsing.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class CancelRefreshListener
  implements DialogInterface.OnCancelListener
{
  final FileBrowserDialog browser;

  CancelRefreshListener(FileBrowserDialog browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.browser.browse(this.browser.path, this.browser.titlePrefix);
  }
}
