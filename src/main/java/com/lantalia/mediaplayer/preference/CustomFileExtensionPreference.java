/*
 * Lets the user pick a player for each file extension. selections holds one index into playerNames
 * per entry of extensionValues, loaded from the DICE_SETTINGS preferences. ExtensionAdapter draws
 * the rows, ExtensionItemClickListener cycles a row's index in memory, OkClickListener saves every
 * index, and ResetClickListener restores defaults and saves them; all of them reach into these
 * package-private fields.
 */
package com.lantalia.mediaplayer.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ygjh.ytuhbj.R;

import java.util.ArrayList;

public class CustomFileExtensionPreference extends ListPreference
{
    Context context = null;
    String[] extensionValues = null;
    String[] playerNames = null;
    SharedPreferences preferences = null;
    /**
     * Set by ExtensionAdapter.getView, so they point at the text views of the row bound most
     * recently.
     */
    TextView leftText = null;
    TextView rightText = null;
    ExtensionAdapter adapter = null;
    int[] selections;
    
    public CustomFileExtensionPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Any failure in this block is caught and ignored, leaving the fields after it null.
        try
        {
            this.context = context;            
            preferences = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            playerNames = this.context.getResources().getStringArray(R.array.players);
            extensionValues = this.context.getResources().getStringArray(R.array.file_extension_value);
            selections = new int[extensionValues.length];
            
            for(int i = 0; i < extensionValues.length; i++)
            {
                selections[i] = readSelection(extensionValues[i]);
            }    
            
            ArrayList<String> list = new ArrayList<String>();
            for(int i = 0; i < extensionValues.length; i++)
            {
                list.add(extensionValues[i]);
            }
            
            // The list is built in extensionValues order, so a row position is also an index into
            // selections.
            adapter = new ExtensionAdapter(this, this.context, list);
            adapter.setNotifyOnChange(true);
        }
        catch(Exception e){}
    }
    
    private int readSelection(String name)
    {
        // The key is FileExtension_ followed by the extension value; a missing key yields player
        // index 0.
        return preferences.getInt("FileExtension_"+name, 0);
    }
    
    final void refreshViews()
    {
        for(int i = 0; i < extensionValues.length; i++)
        {
            rightText.setText(playerNames[selections[i]]);
        }  
        // Makes the list rebind its rows through ExtensionAdapter.getView, which shows each row's
        // current player.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        
        try
        {
            // Reloading saved values here discards changes from an earlier opening that were never
            // confirmed with OK.
            for(int i = 0; i < extensionValues.length; i++)
                selections[i] = readSelection(extensionValues[i]);
            builder.setTitle(R.string.file_extensions_title);
            builder.setAdapter(adapter, new ExtensionItemClickListener(this));
            builder.setPositiveButton(R.string.ok_title, new OkClickListener(this));
            // The negative button restores defaults instead of cancelling.
            builder.setNegativeButton(R.string.reset_title, new ResetClickListener(this));
        }
        catch(Exception e){}
    }
}
