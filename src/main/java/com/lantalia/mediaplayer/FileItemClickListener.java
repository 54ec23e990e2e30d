/*
 * Handles a tap on a file-browser row by updating the browser's current path. ".." goes up one
 * level, a visible directory is opened, and anything else is taken as the result: it is reported
 * to the callback and then the dialog is closed.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FileBrowserDialog browser;

  FileItemClickListener(FileBrowserDialog browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    String name = this.browser.adapter.getFileName(position);
    if (name.equals(".."))
    {
      // E.g. "/sdcard/Movies" gives index 7 and so "/sdcard"; "/sdcard" gives index 0 and so the
      // root "/".
      int index = this.browser.path.lastIndexOf("/");
      if (index == 0)
        this.browser.path = "/";
      else
        this.browser.path = this.browser.path.substring(0, index);
      this.browser.adapter.changeDirectory(this.browser.path);
    }
    else
    {
      // path ends with "/" only at the root, so the child path becomes "/" + name.
      if (this.browser.path.endsWith("/"))
      {
        this.browser.path = ("/" + name);
      }
      else
      {
        String parentPath = this.browser.path;
        this.browser.path = (parentPath + "/" + name);
      }
      File file = new File(this.browser.path);
      // Hidden directories fall through to the else branch and are returned as a selection instead
      // of being opened.
      if (file.isDirectory() && !file.isHidden())
      {
        this.browser.adapter.changeDirectory(this.browser.path);
        if (FileBrowserDialog.filterType == FileExtensionType.FileExtensionType_Directory)
          this.browser.selectedPath = this.browser.path;
      }
      else
      {
        if (this.browser.callback != null)
          this.browser.callback.onPathSelected(this.browser.path);
        this.browser.dialog.dismiss();
      }
    }
  }
}
