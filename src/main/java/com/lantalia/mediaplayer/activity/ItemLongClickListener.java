/*
 * Long-press handler for the drawer list that stores the pressed source as selectedItem, which
 * ConfirmDialogListener reads, and opens its source menu.
 */
package com.lantalia.mediaplayer.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.source.SourceEntry;
import com.lantalia.mediaplayer.source.SourceType;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final MainActivity activity;

	ItemLongClickListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		// Label entries have no long-press menu but the event is still consumed.
		if (!activity.menuItems.get(position).isLabel())
		{
			activity.selectedItem = (SourceEntry)activity.menuItems.get(position);

			// The SDCARD_ALL entry gets no menu, and selectedItem is cleared so no later action
			// targets it.
			if (activity.selectedItem.sourceType != SourceType.SDCARD_ALL)
			{
				MainActivity.showSourceMenu(activity);
			}
			else
			{
				activity.selectedItem = null;
			}
		}
		return true;
	}
}
