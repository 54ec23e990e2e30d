/*
 * Saves the player index of every extension under FileExtension_ plus the extension, then closes
 * the preference dialog.
 */
package com.lantalia.mediaplayer.preference;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class OkClickListener implements DialogInterface.OnClickListener
{  
    final CustomFileExtensionPreference preference;
    
    OkClickListener(CustomFileExtensionPreference preference)
    {
        this.preference = preference;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {                
        SharedPreferences.Editor editor = preference.preferences.edit();
        
        for(int i = 0; i < preference.extensionValues.length; i++)
        {
            editor.putInt("FileExtension_"+preference.extensionValues[i], preference.selections[i]);
        }
        
        // commit writes synchronously, so the values are stored before the dialog closes.
        editor.commit();        
        
        try
        {
            // Errors while dismissing are ignored; the values are already saved by then.
            preference.getDialog().dismiss();
        }
        catch(Exception e){}
    }
}
