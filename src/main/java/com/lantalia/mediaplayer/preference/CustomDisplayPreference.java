/*
 * Hosts the display settings page in a preference dialog. The dialog inflates layout_display, a
 * new DisplaySettingsPage builds its contents from that view on each bind, and the default dialog
 * buttons are removed.
 */
package com.lantalia.mediaplayer.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.audio.DisplaySettingsPage;
import com.ygjh.ytuhbj.R;

public class CustomDisplayPreference extends DialogPreference
{
    public CustomDisplayPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.layout_display);
    }
    
    @Override
    protected void onBindDialogView(View view)
    {     
        // What the base class binds is the view returned by createView; with a null view no page
        // is created.
        super.onBindDialogView((view != null) ? new DisplaySettingsPage(getContext()).createView(view) : view);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle(R.string.settings_display_title);
        // Passing null text hides the positive and negative buttons.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }
}
