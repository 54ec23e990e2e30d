/*
 * Handles taps in the drawer's list, whose entries are either labels or sources. Label taps open
 * an add dialog for a source kind, or queue a scan through the UI handler. HTTP source taps start
 * PlayerActivity or hand the URL to an external viewer. Other source taps refresh the bucket list,
 * mark the entry current in the drawer and open it.
 */
package com.lantalia.mediaplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.Browser;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.MediaSourceType;
import com.lantalia.mediaplayer.PlayerActivity;
import com.lantalia.mediaplayer.source.SourceEntry;
import com.lantalia.mediaplayer.source.LabelEntry;
import com.lantalia.mediaplayer.util.MediaUtils;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
	final MainActivity activity;

	ItemClickListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Label entries are menu actions (add or scan sources), not playable sources, so they are
		// dispatched by type.
		if (activity.menuItems.get(position).isLabel())
		{
			LabelEntry item = (LabelEntry)activity.menuItems.get(position);
			switch (item.getType())
			{
				case ADD_FOLDER:
				{
					MainActivity.showAddFolderDialog(activity);
				}
				break;
				case ADD_SAMBA:
				{
					MainActivity.showAddSourceDialog(activity, MediaSourceType.Samba);
				}
				break;
				case ADD_FTP:
				{
					MainActivity.showAddSourceDialog(activity, MediaSourceType.Ftp);
				}
				break;
				case ADD_HTTP:
				{
					MainActivity.showAddSourceDialog(activity, MediaSourceType.Http);
				}
				break;
				case SCAN_SAMBA:
				{
					// The message is obtained before pending code-104 messages are removed, so
					// repeated taps leave one scan request queued; MessageHandler maps 104 to
					// startScanTask.
					Message msg = activity.uiHandler.obtainMessage(104);
					activity.uiHandler.removeMessages(104);
					activity.uiHandler.sendMessage(msg);
				}
				break;
				case ADD_WEBDAV:
				{
					MainActivity.showAddSourceDialog(activity, MediaSourceType.WebDav);
				}
				break;
			}
		}
		else
		{
			SourceEntry item = (SourceEntry)activity.menuItems.get(position);

			if (item.media.type == MediaSourceType.Http)
			{
				// UDP streams go straight to the player
				if (item.media.url.startsWith("udp://"))
				{
					Intent intent = new Intent(activity, PlayerActivity.class);
					intent.putExtra("START_FROM_SPLASH", true);
					intent.putExtra("FILE_PATH", item.media.url);
					activity.startActivity(intent);
				}
				else
				{
					// A MIME type starting with video/ or audio/ in any case, or exactly
					// application/x-mpegURL, plays in-app; a null or other type, e.g. text/html,
					// goes to ACTION_VIEW instead.
					String s = MediaUtils.getMimeType(item.media.url);
					if (s != null && (s.toLowerCase().startsWith("video/")
							|| s.toLowerCase().startsWith("audio/") || s.equals("application/x-mpegURL")))
					{
						Intent intent = new Intent(activity, PlayerActivity.class);
						intent.putExtra("START_FROM_SPLASH", true);
						intent.putExtra("FILE_PATH", item.media.url);
						activity.startActivity(intent);
					}
					else
					{
						// If starting the viewer throws, for example because no app handles the
						// URL, the tap does nothing.
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.media.url));
							intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
							activity.startActivity(intent);
						}
						catch (Exception e)
						{
						}
					}
				}
			}
			else
			{
				// MediaStore sources pass true to updateBucketList and all other types pass false.
				if (item.media.type == MediaSourceType.MediaStore)
				{
					MainActivity.updateBucketList(activity, true);
				}
				else
				{
					MainActivity.updateBucketList(activity, false);
				}

				// currentItem is set before openItem, so the drawer-close and load-end callbacks
				// later reload this entry.
				activity.currentItem = (SourceEntry)activity.menuItems.get(position);
				if (activity.drawerAdapter != null)
				{
					activity.drawerAdapter.setSelectedEntry(activity.currentItem);
					activity.drawerAdapter.notifyDataSetChanged();
				}

				// Exceptions from openItem are only printed, so a failed open still leaves
				// currentItem and the drawer selection changed.
				try
				{
					activity.openItem(item);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
