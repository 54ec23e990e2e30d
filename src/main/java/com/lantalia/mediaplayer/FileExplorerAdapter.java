/*
 * Adapter that fills the file browser's list with entry names taken from FileBrowserDialog.
 * changeDirectory retitles the browser dialog with titlePrefix plus the path, fetches the new
 * names through the browser's listFiles, and refills the list before notifying the view. getView
 * builds each row: the name, plus a folder icon only for names that
 * FileBrowserDialog.matchesFilter rejects.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

import java.util.ArrayList;

final class FileExplorerAdapter extends ArrayAdapter
{
  final FileBrowserDialog browser;
  ArrayList items;
  String titlePrefix;

  public FileExplorerAdapter(FileBrowserDialog browser, Context context, String titlePrefix, ArrayList items)
  {
    super(context, R.layout.layout_fileexplorer_row, items);
    this.browser = browser;
    this.items = items;
    this.titlePrefix = titlePrefix;
  }

  public final String getFileName(int position)
  {
    // Returns "" when the list is null or the position is past its end, so click handling always
    // receives a string.
    return (this.items != null) && (this.items.size() > position) ? (String)this.items.get(position) : "";
  }

  public final void changeDirectory(String path)
  {
    this.browser.dialog.setTitle(this.titlePrefix + path);
    this.items = this.browser.listFiles(path);
    clear();
    for (int i = 0; i < this.items.size(); i++)
    {
      insert((String)this.items.get(i), i);
    }
    notifyDataSetChanged();
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = ((LayoutInflater)this.browser.context.getSystemService("layout_inflater"))
          .inflate(R.layout.layout_fileexplorer_row, null);
    }
    String name = (String)this.items.get(position);
    if (name != null)
    {
      TextView nameView = (TextView)convertView.findViewById(R.id.filename);
      if (nameView != null)
      {
        nameView.setText(name);
        // -2 is WRAP_CONTENT and gravity 19 is Gravity.LEFT | Gravity.CENTER_VERTICAL, so the name
        // sits at the left and is vertically centred.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.gravity = 19;
        nameView.setLayoutParams(textParams);
        nameView.setPadding(10, 10, 0, 10);
      }
      ImageView iconView = (ImageView)convertView.findViewById(R.id.icon);
      if (iconView != null)
      {
        if (FileBrowserDialog.matchesFilter(name))
        {
          // 8 is View.GONE, so matching files take no icon space; the 0 below is View.VISIBLE. A
          // recycled row may still hold a folder icon, so both branches have to set visibility.
          iconView.setVisibility(8);
        }
        else
        {
          iconView.setImageResource(R.drawable.folder);
          iconView.setVisibility(0);
          LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(56, 56);
          iconParams.gravity = 19;
          iconView.setPadding(10, 0, 0, 0);
          iconView.setLayoutParams(iconParams);
        }
      }
    }
    return convertView;
  }
}
