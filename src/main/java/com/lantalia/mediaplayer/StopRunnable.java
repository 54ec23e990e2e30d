/*
 * Closes the stream source's WebDAV source if one is set, printing any exception's stack trace,
 * and then releases it even when closing failed.
 */
package com.lantalia.mediaplayer;

final class StopRunnable implements Runnable {
    final StreamDataSource owner;

    StopRunnable(StreamDataSource dataSource) {
        this.owner = dataSource;
    }

    @Override
    public final void run() {
        if (owner.webDavSource != null) {
            try {
                owner.webDavSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StreamDataSource.releaseWebDavSource(owner);
        }
    }
}
