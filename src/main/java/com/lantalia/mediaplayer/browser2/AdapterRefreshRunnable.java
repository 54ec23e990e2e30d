package com.lantalia.mediaplayer.browser2;

/**
 * Must run on the UI thread; assumes listAdapter is not null.
 */
final class AdapterRefreshRunnable implements Runnable {
    final LoadMessageHandler handler;

    AdapterRefreshRunnable(LoadMessageHandler messageHandler) {
        handler = messageHandler;
    }

    public final void run() {
        handler.fragment.listAdapter.notifyDataSetChanged();
    }
}
