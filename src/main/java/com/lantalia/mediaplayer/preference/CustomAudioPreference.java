/*
 * Presents the audio settings page inside a preference dialog. The constructor picks layout_audio
 * as the dialog layout, onBindDialogView hands the inflated view to a new AudioSettingsPanel, and
 * the builder drops the default buttons.
 */
package com.lantalia.mediaplayer.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.audio.AudioSettingsPanel;
import com.ygjh.ytuhbj.R;

public class CustomAudioPreference extends DialogPreference
{

    public CustomAudioPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.layout_audio);
    }
    
    @Override
    protected void onBindDialogView(View view)
    {   
        // The base class binds whatever createView returns; a null view skips the panel and is
        // passed on as is.
        super.onBindDialogView((view != null) ? new AudioSettingsPanel(getContext()).createView(view) : view);
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle(R.string.settings_audio_title);
        // Null text clears the buttons DialogPreference set up, so the dialog shows none.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    } 
    
}
