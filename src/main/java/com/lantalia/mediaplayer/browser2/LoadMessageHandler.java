/*
 * Dispatches on msg.what: 1 reports that no media file was found and reloads the list, 2 clears
 * the list, shows the server-connect message, reloads and calls showLoginError, 3 clears the list,
 * refreshes the adapter, shows the connect error and calls onLoadFailed on the load listener, and
 * 4 shows a key-cancellable progress dialog and starts the load thread. Any other code is ignored.
 */
package com.lantalia.mediaplayer.browser2;

import android.os.Handler;
import android.os.Message;

import com.lantalia.mediaplayer.ProgressDialog2;
import com.ygjh.ytuhbj.R;

// handles list loading results and connection errors
final class LoadMessageHandler extends Handler {
    final MediaListFragment fragment;

    LoadMessageHandler(MediaListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Like 3, nothing is shown once the fragment is detached and has no activity.
            if (fragment.getActivity() == null) {
                break;
            }
            fragment.showMessage(fragment.getActivity().getString(R.string.popup_error_no_mediafile));
            fragment.reloadList();
            break;
        case 2:
            if (fragment.getActivity() == null) {
                break;
            }
            // The list is cleared only when it exists, so a null fileList is left alone.
            if (fragment.fileList != null) {
                fragment.fileList.clear();
            }
            fragment.showMessage(fragment.getActivity().getString(R.string.popup_error_connect_server));
            fragment.reloadList();
            fragment.showLoginError();
            break;
        case 3:
            if (fragment.getActivity() != null) {
                if (fragment.fileList != null) {
                    fragment.fileList.clear();
                }
                if (fragment.listAdapter != null) {
                    // The refresh goes through runOnUiThread, and is skipped when no adapter is
                    // set.
                    fragment.getActivity().runOnUiThread(new AdapterRefreshRunnable(this));
                }
                fragment.showMessage(fragment.getActivity().getString(R.string.popup_error_connect_server));
                fragment.showConnectError();
                if (fragment.loadListener != null) {
                    fragment.loadListener.onLoadFailed();
                }
            }
            break;
        case 4:
            if (fragment.getActivity() != null) {
                fragment.loadProgressDialog = ProgressDialog2.showWithKeyListener(fragment.getActivity(), "", new CancelKeyListener(this));
            }
            // Unlike the other cases, the load thread starts even without an activity; only the
            // dialog is skipped.
            fragment.startLoadThread();
            break;
        }
    }
}
