/*
 * Fills a row's bottom text with its item's display info parsed as HTML; IconUpdater calls it on
 * the UI thread.
 */
package com.lantalia.mediaplayer;

import android.text.Html;
import android.widget.TextView;

import com.lantalia.mediaplayer.browser.MediaFileInfo;

final class TitleUpdater implements Runnable {
    final IconUpdater updater;

    TitleUpdater(final IconUpdater borrowedUpdater){
        updater = borrowedUpdater;
    }

    @Override
    public final void run(){
        try{
            String tempDisplayInfo = ((MediaFileInfo)updater.binder.loader.items.get(updater.binder.position)).getDisplayInfo();
            // Null display info becomes an empty string, and any exception is ignored, leaving the
            // earlier text in place.
            String str = tempDisplayInfo == null ? "" : tempDisplayInfo;
            updater.binder.bottomText.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
        }catch (Exception ignored) {
        }
    }
}
