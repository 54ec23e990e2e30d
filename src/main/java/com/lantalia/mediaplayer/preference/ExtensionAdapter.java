/*
 * Builds each row of the file-extension list dialog, with the extension on the left and the name
 * of its selected player on the right, both taken from the owning CustomFileExtensionPreference. A
 * supplied convertView is reused; otherwise the row is inflated from layout_fileextension_row.
 */
package com.lantalia.mediaplayer.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import java.util.ArrayList;

final class ExtensionAdapter extends ArrayAdapter
{
    private ArrayList items;
    final CustomFileExtensionPreference preference;

    public ExtensionAdapter(CustomFileExtensionPreference preference, Context context, ArrayList items)
    {
        // The layout passed here is not used for rows, since getView below inflates its own.
        super(context, R.layout.layout_fileextension, items);
        this.preference = preference;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        if (v == null)
        {
            try
            {
                LayoutInflater vi = (LayoutInflater) preference.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.layout_fileextension_row, null);
            }
            catch (Exception e)
            {
                // If inflation fails, convertView is returned, and it is null on this path.
                return convertView;
            }

        }

        try
        {           
            // The row is painted opaque white only below API level 14 with the theme preference at
            // Light, which is also the default when unset.
            if(!MediaUtils.isSdkAtLeast(14) && preference.preferences.getString("theme", "Light").equals("Light"))
            {
                v.setBackgroundColor(0xffffffff);
            }
            
            // These assignments repoint the preference's shared text views at this row.
            preference.leftText = (TextView)v.findViewById(R.id.lefttextview);
            preference.rightText = (TextView)v.findViewById(R.id.righttextview);
            
            String ext = (String)items.get(position);            
            preference.leftText.setText(ext);
            preference.rightText.setText(preference.playerNames[preference.selections[position]]);
        }
        catch (Exception e)
        {

        }
        return v;
    }
}
