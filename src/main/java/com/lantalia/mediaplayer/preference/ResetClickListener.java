/*
 * Restores each extension's default player index, chosen by file type through MediaUtils checks,
 * refreshes the list, and saves the result at once without waiting for OK.
 */
package com.lantalia.mediaplayer.preference;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lantalia.mediaplayer.util.MediaUtils;

final class ResetClickListener implements DialogInterface.OnClickListener
{   
    final CustomFileExtensionPreference preference;
    
    ResetClickListener(CustomFileExtensionPreference preference)
    {
        this.preference = preference;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {        
        try
        {            
            for(int i = 0; i < preference.extensionValues.length; i++)
            {
                // The extension is prefixed with a dot before each check; the checks run in this
                // order and the first match decides.
                if (MediaUtils.is3gp("." + preference.extensionValues[i]))
                {
                    preference.selections[i] = 1;
                }
                else if (MediaUtils.isRealMedia("." + preference.extensionValues[i]))
                {
                    preference.selections[i] = 2;
                }
                else if (MediaUtils.isWmv("." + preference.extensionValues[i]))
                {
                    // For wmv the default depends on the device: API level 16 or newer gets 0,
                    // older tablets get 1 and other older devices get 2, so an API 15 phone ends
                    // up with 2.
                    if (MediaUtils.isSdkAtLeast(16))
                    {
                        preference.selections[i] = 0;
                    }
                    else
                    {
                        if(MediaUtils.isTablet())
                        {
                            preference.selections[i] = 1;
                        }
                        else
                        {
                            preference.selections[i] = 2;
                        }
                    }
                }
                else if (MediaUtils.isAsf("." + preference.extensionValues[i]))
                {
                    preference.selections[i] = 2;
                } 
                else if (MediaUtils.isMp4("." + preference.extensionValues[i]))
                {
                    // mp4 and every unmatched extension fall back to index 0.
                    preference.selections[i] = 0;
                }
                else
                {
                    preference.selections[i] = 0;
                }
            }    
            
            preference.refreshViews();
        }
        catch(Exception e){}
        
        // save changed value
        SharedPreferences.Editor editor = preference.preferences.edit();
        
        for(int i = 0; i < preference.extensionValues.length; i++)
        {
            editor.putInt("FileExtension_"+preference.extensionValues[i], preference.selections[i]);
        }
        
        editor.commit();        
    }
}
