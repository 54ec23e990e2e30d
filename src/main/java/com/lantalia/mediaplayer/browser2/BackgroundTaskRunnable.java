package com.lantalia.mediaplayer.browser2;

import com.lantalia.mediaplayer.browser.MediaFileInfo;

/**
 * Runs off the UI thread; it ends by dismissing the progress dialog that was stored in
 * fragment.deleteProgressDialog.
 */
final class BackgroundTaskRunnable implements Runnable {
    final ShowProgressDialogListener parent;
    private final MediaFileInfo task;

    BackgroundTaskRunnable(ShowProgressDialogListener p, MediaFileInfo t) {
        parent = p;
        task = t;
    }

    @Override
    public final void run() {
        // The return value is discarded, so this call is made only for what it does as a side
        // effect.
        task.delete();
        parent.fragment.loadFileInfos();
        parent.fragment.deleteProgressDialog.dismiss();
    }
}
