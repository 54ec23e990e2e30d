/*
 * Handles a tap on a row of the extension list by advancing that extension's player index and
 * refreshing the list; nothing is stored until OK or Reset.
 */
package com.lantalia.mediaplayer.preference;

import android.content.DialogInterface;

final class ExtensionItemClickListener implements DialogInterface.OnClickListener
{
    final CustomFileExtensionPreference preference;
    
    ExtensionItemClickListener(CustomFileExtensionPreference preference)
    {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {                
        String ext = preference.extensionValues[which];
        try
        {
            // Searching for the tapped value finds its first match; with unique values that is
            // which itself, and 0 is kept if nothing matches.
            int index = 0;
            for(int i = 0; i < preference.extensionValues.length; i++)
            {
                if(preference.extensionValues[i].equals(ext))
                {
                    index = i;
                    break;
                }
            }
            
            // cycle to the next player, wrapping around to the first one
            int selection = preference.selections[index];
            selection++;
            // With 3 players, index 2 becomes 3, which is not below 3, so it wraps to 0.
            if(preference.playerNames.length > selection)
            {
                preference.selections[index] = selection;
            }
            else
            {
                preference.selections[index] = 0;
            }            
        }
        catch(Exception e){}
        
        // Runs even when the update above threw.
        preference.refreshViews();
    }  
}
