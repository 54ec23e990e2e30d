/*
 * Builds and shows a loading dialog with a progress spinner, using the NewDialog style and the
 * dialog_progress layout. The dialog cannot be cancelled by default. Back is handled only by the
 * key listener, which is a BackKeyListener on the calling activity unless one is given. If show
 * fails, null is returned, so callers must check the result.
 */
package com.lantalia.mediaplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

public class ProgressDialog2 extends Dialog {
    private static final String TAG = ProgressDialog2.class.getSimpleName();
    
    private ProgressDialog2(Context context) {
        super(context, R.style.NewDialog);
    
    }
    
    /**
     * Passes no key listener, so the context must be a PlayerActivity.
     */
    public static ProgressDialog2 show(Context context, CharSequence title) {
        return showWithKeyListener(context, title, null);
    }
    
    public static ProgressDialog2 showWithKeyListener(Context context, CharSequence title, DialogInterface.OnKeyListener keyListener) {
        Log.d(TAG, "[show]");
        
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.dialog_progress);
        // With cancelling off, Back does nothing by default; only the key listener set below
        // reacts to it.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(null);
        
        // The context is cast to PlayerActivity, so any other context throws ClassCastException
        // here.
        if (keyListener == null) {
        	PlayerActivity activity = (PlayerActivity)context;
        	
        	keyListener = new BackKeyListener(activity);
        }
        
        dialog.setOnKeyListener(keyListener);
        
        // When MediaUtils reports Honeycomb, Ice Cream Sandwich or Jelly Bean, the spinner gets
        // FrameLayout params centred by gravity. Otherwise plain wrap-content params with no
        // gravity are used.
        if (MediaUtils.isHoneycomb() || MediaUtils.isIceCreamSandwich() || MediaUtils.isJellyBean()) {
            dialog.addContentView(new ProgressBar(context), new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        
        // An exception from show is swallowed and turned into a null return.
        try {
            dialog.show();
        } catch (Exception e) {
            dialog = null;
        }
        
        return dialog;
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
