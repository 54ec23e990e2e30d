/*
 * Supplies the rows of a spinner that lists buckets, pairing each title by index with a count. The
 * theme is read once from shared preferences when the adapter is built. It picks a light or dark
 * row layout for both the closed view and the drop-down. Drop-down rows show the title with its
 * count, while the closed spinner shows only the title.
 */
package com.lantalia.mediaplayer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

public final class BucketSpinnerAdapter extends ArrayAdapter {
    Context context;
    LayoutInflater inflater;
    String[] titles;
    /**
     * Parallel to titles: counts[i] belongs to titles[i], so this array must cover every position
     * the drop-down asks for.
     */
    int[] counts;
    boolean lightTheme;

    public BucketSpinnerAdapter(Context context, String[] titles, int[] counts) {
        super(context, android.R.layout.simple_spinner_dropdown_item, titles);
        lightTheme = false;

        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titles = titles;
        this.counts = counts;

        SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        String theme = prefs.getString("theme", "Light");

        // With no stored theme the default "Light" applies, so the light layout is used; any other
        // stored value selects the dark layout.
        if (theme.equals("Light")) {
            lightTheme = true;
        } else {
            lightTheme = false;
        }
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (lightTheme) {
                convertView = inflater.inflate(R.layout.layout_bucketlist, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.layout_bucketlist_dark, parent, false);
            }
        }

        // Any exception while binding is swallowed, and the view is then returned as inflated or
        // as last bound.
        try {
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView count = (TextView) convertView.findViewById(R.id.count);
            // Visibility is set on every bind because getView hides this same count view.
            count.setVisibility(View.VISIBLE);

            String bucket_title = titles[position];
            String bucket_count = String.valueOf(counts[position]);

            title.setText(bucket_title);
            count.setText(bucket_count);
        } catch (Exception e) { }

        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (lightTheme) {
                convertView = inflater.inflate(R.layout.layout_bucketlist, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.layout_bucketlist_dark, parent, false);
            }
        }

        try {
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView count = (TextView) convertView.findViewById(R.id.count);

            String bucket_title = titles[position];

            title.setText(bucket_title);
            // The closed spinner shows only the title, so the count is hidden rather than left
            // with an old value.
            count.setVisibility(View.GONE);
        } catch (Exception e) { }

        return convertView;
    }
}
