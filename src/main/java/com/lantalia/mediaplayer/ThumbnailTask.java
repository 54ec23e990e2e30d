/*
 * Worker loop run on ThumbnailLoader's thread. It walks the items in order, advancing the shared
 * currentIndex that ThumbnailBinder threads poll, and when createMissing is set it extracts and
 * saves a thumbnail for each local, non-audio file that lacks one. It stops early once running is
 * cleared; on the way out it clears running itself and closes the store.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.util.Log;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.db.ThumbnailCache;
import com.lantalia.mediaplayer.util.MediaUtils;

final class ThumbnailTask implements Runnable {
    final ThumbnailLoader owner;
    private final boolean createMissing;

    ThumbnailTask(final ThumbnailLoader borrowedOwner, final boolean createMissing) {
        owner = borrowedOwner;
        this.createMissing = createMissing;
    }

    @Override
    public final void run() {
        // Reopens the cache when it was never opened or has been closed.
        if ( owner.store == null || !owner.store.isOpen() ) {
            owner.store = ThumbnailCache.getInstance(owner.activity);
        }
        try{
            // Resetting to 0 holds back every binder until its row is reached; the 300 ms sleep
            // delays the first item.
            owner.currentIndex = 0;
            Thread.sleep(300);
            owner.currentIndex = 0;
            while ( owner.currentIndex < owner.items.size() ) {
                if (!owner.running){
                    break;
                }
                // Audio files (judged by name), directories and remote sources are skipped, but
                // their rows still count as passed once currentIndex moves on.
                if ( !MediaUtils.isAudioFile(owner.activity, ((MediaFileInfo)owner.items.get(owner.currentIndex)).getFileName())
                        && !((MediaFileInfo)owner.items.get(owner.currentIndex)).isDirectory()
                        && !MediaFileInfo.isRemote(((MediaFileInfo)owner.items.get(owner.currentIndex)).getType()) ) {
                    // With createMissing false nothing is extracted, so the loop only advances
                    // currentIndex and releases the binders.
                    if ( createMissing && ((MediaFileInfo)owner.items.get(owner.currentIndex)).getThumbnail() == null ){
                        Bitmap b = ThumbnailLoader.loadThumbnail(owner.activity, ((MediaFileInfo)owner.items.get(owner.currentIndex)).getPath());
                        if ( owner.items != null){
                            MediaFileInfo mfi = ((MediaFileInfo)owner.items.get(owner.currentIndex));
			              	if (!mfi.isDirectory()){
			              		final String fn = mfi.getFileName().toLowerCase();
			              		if (!fn.endsWith(".mp3")){
			              			if (b != null){
					                	// The cache is fetched, written and closed for each saved
					                	// thumbnail; the close after the loop acts on whatever
					                	// instance is left.
					                	owner.store = ThumbnailCache.getInstance(owner.activity);
					                	owner.store.save(mfi.getPath(), b);
					                	owner.store.close();
			              			}
			              		}
			              	}
                        }
                    }
                }
                // The index is incremented only after the item is done, so a binder at position p
                // proceeds only once item p has been handled.
                owner.currentIndex++;
            }


        }catch(Exception e){
            // An exception, such as the list shrinking under the loop, ends the walk but still
            // reaches the cleanup below.
            e.printStackTrace();
            Log.e(ThumbnailLoader.TAG, e.toString());
        }

        // Binder threads still waiting for a row the task did not reach stop on this.
        owner.running = false;
        owner.store.close();

    }
}
