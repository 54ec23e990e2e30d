/*
 * Opens the subtitle options page in a preference dialog. The constructor sets layout_subtitle as
 * the dialog layout, each bind passes the inflated view through a new SubtitleSettings, and the
 * builder keeps no positive or negative button.
 */
package com.lantalia.mediaplayer.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.audio.SubtitleSettings;
import com.ygjh.ytuhbj.R;

public class CustomSubtitlePreference extends DialogPreference
{
    
    public CustomSubtitlePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.layout_subtitle);
    }
    
    @Override
    protected void onBindDialogView(View view)
    {   
        // The base class receives the view returned by createView; a null view bypasses
        // SubtitleSettings.
        super.onBindDialogView((view != null) ? new SubtitleSettings(getContext()).createView(view) : view);
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle(R.string.subtitle_options_title);
        // Null text hides the buttons DialogPreference supplied.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }
}
