/*
 * Fills one list row's icon from its item on the UI thread, where ThumbnailBinder posts it once
 * the loader has passed the row. Before touching the row it compares the row's top text with the
 * item's file name, ignoring case, so a row now showing another item is left as it is. Title,
 * duration and progress are refreshed only when a thumbnail bitmap exists.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.util.Log;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.browser.SourceType;
import com.ygjh.ytuhbj.R;

final class IconUpdater implements Runnable{
    final ThumbnailBinder binder;

    IconUpdater(final ThumbnailBinder borrowedBinder){
        binder = borrowedBinder;
    }

    @Override
    public final void run(){
        try{
            Bitmap bitmap = ((MediaFileInfo)binder.loader.items.get(binder.position)).getThumbnail();
            if (bitmap == null){
                // Without a thumbnail, a Samba item gets the ready icon and any other type gets
                // the not-available icon.
                if (binder.topText.getText().toString().equalsIgnoreCase(((MediaFileInfo)binder.loader.items.get(binder.position)).getFileName())){
                    if (((MediaFileInfo)binder.loader.items.get(binder.position)).getType() == SourceType.Samba){
                        binder.icon.setImageResource(R.drawable.ready);
                    }else{
                        binder.icon.setImageResource(R.drawable.notavail);
                    }
                }
            } else {
                if (binder.topText.getText().toString().equalsIgnoreCase(((MediaFileInfo)binder.loader.items.get(binder.position)).getFileName())){
                    binder.icon.setImageBitmap(bitmap);

                    // Text, duration and progress are updated only after a thumbnail is shown, here on
                    // the UI thread while the row still matches its item.
                    new TitleUpdater(this).run();
                    new DurationUpdater(this).run();
                    new ProgressUpdater(this).run();
                }
            }
        }catch(Exception e){
            // Any exception from this method or the three updaters it calls, such as a position
            // past the list end, is logged and swallowed so the UI thread carries on.
            e.printStackTrace();
            Log.e(ThumbnailLoader.TAG, e.toString());
        }

    }
}
