/*
 * Shows a list of StringPair items as name and value rows, reusing recycled rows when the list
 * offers them.
 */
package com.lantalia.mediaplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.mediaplayer.browser.StringPair;
import com.ygjh.ytuhbj.R;

import java.util.ArrayList;

public final class FileInfoAdapter extends ArrayAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The same list handed to the superclass; getView casts each element to StringPair, so any
     * other type throws.
     */
    private ArrayList items;

    public FileInfoAdapter(Context prmContext, ArrayList prmList) {
        super(prmContext, R.layout.listfileinfo_row, prmList);
        this.context = prmContext;
        this.items = prmList;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout attributes are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.listfileinfo_row, null);
        }

        StringPair pair = (StringPair) items.get(position);

        // A null item or a missing text view leaves that part of a recycled row showing its
        // previous text.
        if (pair != null) {
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView value = (TextView) convertView.findViewById(R.id.value);
            
            if (name != null) {
                name.setText(pair.first);
            }

            if (value != null) {
                value.setText(pair.second);
            }
        }

        return convertView;
    }
}
