/*
 * Runs thumbnail creation for a list of media items in the background. createThumbnails stores the
 * list and starts a worker thread running ThumbnailTask, which advances currentIndex. bindRow
 * starts one ThumbnailBinder per row, which polls until currentIndex passes its position and then
 * posts the icon update. The running flag is shared: the task and stopAndJoin clear it to stop the
 * worker and release waiting binders, and createThumbnails or resume set it again. The static
 * loadThumbnail takes one frame and its metadata from a MediaMetadataRetriever and saves the
 * metadata through MediaFileInfo.
 */
package com.lantalia.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.db.ThumbnailCache;
import com.lantalia.mediaplayer.util.MediaUtils;

import java.util.List;

public class ThumbnailLoader {
    public static final String TAG = ThumbnailLoader.class.getSimpleName();
    
    /**
     * Raw list shared with the task, the binders and the updaters, each of which casts its
     * elements to MediaFileInfo; it is null until createThumbnails runs.
     */
    List items = null;
    /**
     * Opened by the task when it is null or no longer open.
     */
    ThumbnailCache store;
    Activity activity = null;
    // volatile: written by the worker and stopAndJoin, read by the binder threads and the worker
    volatile int currentIndex = 0;
    /**
     * Starts true, so a binder bound before any task runs keeps polling until a task ends or
     * stopAndJoin clears the flag.
     */
    volatile boolean running = true;
    private Thread worker = null;
    
    public ThumbnailLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the scaled frame, or null when no frame could be taken.
     */
    public static Bitmap loadThumbnail(Context context, String path){
        Bitmap b = retrieveThumbnail(context, path);
        return b;
    }

    private static Bitmap retrieveThumbnail(Context context, String path) {
        Bitmap bitmap = null;
        String durationText = "";
        String audioTrackCountText = "";
        String subtitleCountText = "";
        String codecIdText = "";

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(path);

            int width;
            int height;

            // frame time: 0 for transport streams, -1 otherwise
            long timeframe = MediaUtils.isTransportStream(path) ? 0L : -1L;

            // Integer.valueOf throws if a dimension is missing or not numeric; the first catch
            // then handles it, and bitmap stays null.
            width  = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISPLAY_WIDTH)).intValue();
            height = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISPLAY_HEIGHT)).intValue();

            bitmap = metaRetriever.getFrameAtTime(timeframe, width, height);

            // The metadata is read only after a frame was taken; if any earlier step threw, these
            // strings stay empty.
            durationText = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            audioTrackCountText = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_AUDIO_TRACKS);
            subtitleCountText = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_SUBTITLE_TRACKS);
            codecIdText = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_CODECID);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try{
                // release runs in finally on every path, and a failure there is only logged.
                metaRetriever.release();
            } catch (RuntimeException e){
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
        
        // The frame is cut down to 180 by 120, and the OPTIONS_RECYCLE_INPUT flag recycles the
        // full-size input.
        if (bitmap != null){
            // scale
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 180, 120, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        
            // A MediaFileInfo is built for every path, but metadata is saved only when a frame
            // exists. An empty or non-numeric field throws at its parse, which skips the later
            // setters and the save.
            MediaFileInfo mfi = new MediaFileInfo(path, context);
            if (bitmap != null){
                try{
                    mfi.setDuration(Long.parseLong(durationText), false);
                    mfi.setAudioTrackCount(Integer.parseInt(audioTrackCountText), false);
                    mfi.setSubtitleCount(Integer.parseInt(subtitleCountText), false);
                    mfi.setCodecId(Integer.parseInt(codecIdText), false);
                    mfi.save();
                    
                } catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
        return bitmap;
    }

    /**
     * Only sets the flag; it starts no worker.
     */
    public final void resume(){
        running = true;
    }
    
    /**
     * Each call starts a new thread, and the row's views are captured at bind time.
     */
    public final void bindRow(View rowView, int position) {
        ThumbnailBinder binder = new ThumbnailBinder(this, rowView, position);
        binder.start();
    }

    /**
     * Without a list nothing starts; createMissing only decides whether the task creates missing
     * thumbnails.
     */
    public final void createThumbnails(List list, boolean createMissing){
        // items is replaced before the null check, so a null list also drops the previous one.
        items = list;

        Log.d(TAG, "[createThumbnails]");

        if (items == null){
        } else {
            // Both branches set running and start a fresh worker, and neither stops an earlier
            // worker.
            if (createMissing == true){
                running = true;
                worker = new Thread(new ThumbnailTask(this, true));
                worker.start();
            } else {
                running = true;
                worker = new Thread(new ThumbnailTask(this, false));
                worker.start();
            }
        }
    }

    /**
     * Returns at once when there is no worker or it has already ended. Otherwise it clears running
     * and blocks the caller, polling every 500 ms until the worker exits; an interrupt is logged
     * and polling continues.
     */
    public final void stopAndJoin() {
        if ( worker == null)
            return;

        if ( !worker.isAlive()){
            return;
        }
        running = false;
        while(worker.isAlive()){
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
    }

}
