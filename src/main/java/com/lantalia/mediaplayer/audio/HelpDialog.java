/*
 * Shows a title-less, full-screen dialog holding one image and closes it on the first touch it
 * receives. The image view exists only after onCreate has inflated the layout, and Dialog runs
 * onCreate when the dialog is first created or shown. Until then setHelpImage does nothing, so
 * callers set the image after showing the dialog.
 */
package com.lantalia.mediaplayer.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ygjh.ytuhbj.R;

/**
 * A Dialog that shows a full-screen help image.
 *
 */
public final class HelpDialog extends Dialog {
    private Context cont;
    private ImageView helpImage;

    public HelpDialog(Context context) {
        super(context, R.style.SubtitleSyncDialog);
        this.cont = context;
    }

    public final void setHelpImage(int viewResourceId) {
        if (this.helpImage != null) {
            this.helpImage.setImageResource(viewResourceId);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The window feature request has to come before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_help);

        // The attributes are edited on the object fetched from the window and written back with
        // setAttributes, so that the size and gravity take effect.
        WindowManager.LayoutParams lParams = getWindow().getAttributes();
        getWindow().setFlags(1024,
                1024);
        lParams.height = -1;
        lParams.width = -1;
        lParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(lParams);

        setTitle(R.string.help_menu_title);
        this.helpImage = ((ImageView) findViewById(R.id.dialog_help_iView));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the dialog dismisses it before the default touch handling runs.
        dismiss();
        return super.onTouchEvent(event);
    }
}
