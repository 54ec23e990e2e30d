/*
 * Takes the path typed into the browser's edit field and hands it to the selection callback only
 * if a file or folder exists there. Otherwise it shows a cannot-access toast, and nothing is
 * selected.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ygjh.ytuhbj.R;

import java.io.File;

final class PathEditConfirmListener
  implements DialogInterface.OnClickListener
{
  final FileBrowserDialog browser;

  PathEditConfirmListener(FileBrowserDialog browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    String str = this.browser.nameEditText.getText().toString();
    File localFile = new File(str);
    if (!localFile.exists())
    {
      Toast.makeText(this.browser.context, R.string.error_cannot_access, Toast.LENGTH_LONG).show();
    }
    else if (this.browser.callback != null)
    {
      this.browser.callback.onPathSelected(str);
    }
  }
}
