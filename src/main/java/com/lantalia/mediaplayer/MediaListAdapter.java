/*
 * Binds each MediaItem in the list to a listmain_row view, showing its title, its size in KB or
 * MB, and a micro video thumbnail fetched from MediaStore by the item's id. A convertView handed
 * in by the list is reused instead of inflating a new row.
 */
package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

import java.util.ArrayList;

final class MediaListAdapter extends ArrayAdapter {
	/**
	 * This is the same list given to super, so get(position) here and the adapter's own count see
	 * the same items.
	 */
	private ArrayList items;
	final MediaListActivity activity;

	public MediaListAdapter(MediaListActivity mediaListActivity, Context context, ArrayList arraylist) {
		super(context, R.layout.listmain_row, arraylist);
		activity = mediaListActivity;
		items = arraylist;
	}

	public final View getView(final int position, View convertView, final ViewGroup parent) {
		View view = convertView;
		if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.listmain_row, null);
        }

        MediaItem movie = (MediaItem)items.get(position);
        if (movie != null) {
            TextView toptext = (TextView) view.findViewById(R.id.toptext);
            TextView bottomtext = (TextView) view.findViewById(R.id.bottomtext);
            if (toptext != null) {
                  toptext.setText(movie.title);
            }
            if(bottomtext != null) {
                // size is stored as a string; non-numeric text throws NumberFormatException out of
                // getView.
                long size = Long.parseLong(movie.size);
                String fileSize = "";
            	// Both branches use integer division, so values truncate. 524288 gives "512KB" and
            	// 1000 gives "0KB". Zero, negative sizes and sizes of 1 MiB or more go to the MB
            	// branch, so 0 gives "0MB" and 5000000 gives 4882 then "4MB".
            	if(size > 0 && size < 1024 * 1024) {
            		fileSize = new StringBuilder(String.valueOf(size / 1024)).append("KB").toString();
            	} else {
            		fileSize = new StringBuilder(String.valueOf(size / 1024 / 1024)).append("MB").toString();
            	}
            	bottomtext.setText(fileSize);
            }
        }
        final ContentResolver resolver = activity.getContentResolver();

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // The thumbnail is queried on every getView call, using the id parsed as a long. A null
        // bitmap leaves the ImageView as it was.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, Long.parseLong(movie.id), MediaStore.Video.Thumbnails.MICRO_KIND, null);
        if( imageView != null && bitmap != null) {
        	imageView.setImageBitmap(bitmap);
        }
		return view;
	}

}
