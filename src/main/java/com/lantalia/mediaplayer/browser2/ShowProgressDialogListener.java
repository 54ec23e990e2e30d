package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.ProgressDialog2;
import com.lantalia.mediaplayer.browser.MediaFileInfo;

// shows a progress dialog while the file is processed on a background thread
final class ShowProgressDialogListener implements DialogInterface.OnClickListener {
    final MediaListFragment fragment;
    private final MediaFileInfo task;

    ShowProgressDialogListener(MediaListFragment frag, MediaFileInfo info) {
        fragment = frag;
        task = info;
    }

    /**
     * Order matters: the progress dialog is stored in fragment.deleteProgressDialog before the thread
     * starts, because the thread dismisses it through that field.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.deleteProgressDialog = ProgressDialog2.showWithKeyListener(fragment.getActivity(), "", new DialogKeyDismissListener(this));
        new Thread(new BackgroundTaskRunnable(this, task)).start();
        // The dialog that was clicked is closed only after the background work has been handed
        // off.
        dialog.dismiss();
    }
}
