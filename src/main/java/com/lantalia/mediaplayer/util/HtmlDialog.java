/*
 * Builds an HTML page from the bundled asset and the stored CSS and shows it in an alert dialog
 * with an OK button. The CSS is inlined when show runs, so setCss must be called first to take
 * effect. Cancel, dismiss and the OK button each go to a listener object given this dialog.
 */
package com.lantalia.mediaplayer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.ygjh.ytuhbj.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The "what's new" dialog: a WebView showing assets/whats_new.html, styled with the CSS given to
 * setCss.
 */
public final class HtmlDialog {
    private static final String BODY_ASSET = "whats_new.html";

    private final Context context;
    private String css = "";
    DialogInterface.OnDismissListener dismissListener = null;

    public HtmlDialog(Context context) {
        this.context = context;
    }

    public final void setCss(String css) {
        this.css = css;
    }

    /**
     * Reads the whole asset in 4096-byte chunks and decodes it as UTF-8. A read error gives an
     * empty body, so the dialog still opens, but blank.
     */
    private String readBody() {
        try {
            InputStream in = context.getAssets().open(BODY_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public final void show() {
        String html = "<html><head><meta charset=\"utf-8\"><style>" + css + "</style></head><body>"
                + readBody() + "</body></html>";

        WebView webView = new WebView(context);
        // The meta charset and the utf-8 encoding argument both match the UTF-8 decoding of the
        // body.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(webView)
                .setPositiveButton(R.string.ok_title, new ConfirmDismissListener(this)).create();
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.setOnDismissListener(new DialogDismissForwarder(this));
        dialog.show();
    }
}
