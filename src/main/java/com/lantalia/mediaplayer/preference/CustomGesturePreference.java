/*
 * Shows the gesture settings page as a preference dialog. layout_gesture is inflated as the dialog
 * body, a fresh GesturePage fills it in onBindDialogView, and the builder is left with no positive
 * or negative button.
 */
package com.lantalia.mediaplayer.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.audio.GesturePage;
import com.ygjh.ytuhbj.R;

public class CustomGesturePreference extends DialogPreference
{
   
    public CustomGesturePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.layout_gesture);
    }
    
    @Override
    protected void onBindDialogView(View view)
    {    
        // A new page object is created on every bind; a null view is handed to the base class
        // unchanged.
        super.onBindDialogView((view != null) ? new GesturePage(getContext()).createView(view) : view);
    }
    

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle(R.string.settings_gesture_title);
        // Null text removes the buttons the base class added.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }
}
