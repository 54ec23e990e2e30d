/*
 * Opens the subtitle text page in a preference dialog. layout_subtitle_text supplies the dialog
 * body, a new SubtitleSettings2 prepares it in onBindDialogView, and the builder clears the
 * default buttons after the base class has set them.
 */
package com.lantalia.mediaplayer.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.audio.SubtitleSettings2;
import com.ygjh.ytuhbj.R;

public class CustomSubtitleTextPreference extends DialogPreference
{    
    public CustomSubtitleTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.layout_subtitle_text);
    }
    
    @Override
    protected void onBindDialogView(View view)
    {   
        // Binding uses the view that createView returns; when the view is null no
        // SubtitleSettings2 is made.
        super.onBindDialogView((view != null) ? new SubtitleSettings2(getContext()).createView(view) : view);
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle(R.string.subtitle_text_title);
        // With null text neither button appears.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    } 
}
