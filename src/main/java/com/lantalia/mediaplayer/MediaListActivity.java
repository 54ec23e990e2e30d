/*
 * Lists the device's external videos from the media store. onCreate queries the video table for
 * album, id, title, path, size and date-added columns. It copies each row into a MediaItem in
 * cursor order, closes the cursor, and hands the list to a MediaListAdapter that the list activity
 * shows.
 */
package com.lantalia.mediaplayer;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

public class MediaListActivity extends ListActivity {
	private ArrayList mediaItems;
	private MediaListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList medialist = new ArrayList();

		final String[] projection = { MediaStore.Video.Media.ALBUM,
				MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED };

		// A plain query, not a managed one: the cursor is closed here after all rows are copied
		// into MediaItems, so there is nothing for the activity to requery on restart.
		Cursor cur = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		// An empty result skips the loop, so the adapter is still set, with an empty list.
		if (cur.moveToFirst()) {
			String album;
			String id;
			String title;
			String _data;
			String _size;
			String _date;

			// Column indexes are looked up once before the loop, and every row reuses them.
			int albumColumn = cur
					.getColumnIndex(MediaStore.Video.Media.ALBUM);
			int idColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);
			int titleColumn = cur.getColumnIndex(MediaStore.Video.Media.TITLE);
			int _dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
			int _sizeColumn = cur.getColumnIndex(MediaStore.Video.Media.SIZE);
			int _dateColumn = cur
					.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

			do {
				// Get each value
				album = cur.getString(albumColumn);
				id = cur.getString(idColumn);
				title = cur.getString(titleColumn);
				_data = cur.getString(_dataColumn);
				// Size and date-added are read as strings, whatever their stored type, and passed
				// to MediaItem as text.
				_size = cur.getString(_sizeColumn);
				_date = cur.getString(_dateColumn);

				medialist.add(new MediaItem(MediaListActivity.this, album, id,
						title, _data, _size, _date));

			} while (cur.moveToNext());
		}

		cur.close();

		// mediaItems holds the same list object the adapter receives, not a copy.
		mediaItems = medialist;

		adapter = new MediaListAdapter(this, this, mediaItems);

		setListAdapter(adapter);

	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
