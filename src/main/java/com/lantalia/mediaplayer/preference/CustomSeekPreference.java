/*
 * Wraps the seek time settings page in a preference dialog. The dialog body comes from
 * layout_seek, SeekSettingsPage turns it into the bound view, and the default confirm and cancel
 * buttons are removed.
 */
package com.lantalia.mediaplayer.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.audio.SeekSettingsPage;
import com.ygjh.ytuhbj.R;

public class CustomSeekPreference extends DialogPreference
{
    
    public CustomSeekPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.layout_seek);
    }
    
    @Override
    protected void onBindDialogView(View view)
    {    
        // super binds the view createView returns rather than the inflated one; null skips page
        // creation.
        super.onBindDialogView((view != null) ? new SeekSettingsPage(getContext()).createView(view) : view);
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle(R.string.seek_time_title);
        // Null text leaves the dialog without these buttons.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }

}
