/*
 * Tears down the stream source's FTP resources. It closes the FTP source and its stream, then
 * releases it, and then disconnects and releases the FTP manager; each step is skipped when its
 * field is null.
 */
package com.lantalia.mediaplayer;

import java.io.IOException;

final class ReleaseRunnable implements Runnable {
    final StreamDataSource owner;

    ReleaseRunnable(StreamDataSource dataSource) {
        this.owner = dataSource;
    }

    @Override
    public final void run() {
        if (owner.ftpSource != null) {
            owner.ftpSource.close();
            try {
                owner.ftpSource.closeStream();
            } catch (IOException e) {
            }
            StreamDataSource.releaseFtpSource(owner);
        }
        if (owner.ftpManager != null) {
            owner.ftpManager.disconnect();
            StreamDataSource.releaseFtpManager(owner);
        }
    }
}
