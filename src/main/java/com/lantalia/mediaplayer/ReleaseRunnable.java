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
            owner.ftpSource.abort();
            try {
                owner.ftpSource.disconnect();
            } catch (IOException e) {
            }
            StreamDataSource.releaseFtpSource(owner);
        }
        if (owner.customFile != null) {
            owner.customFile.release();
            StreamDataSource.releaseCustomFile(owner);
        }
    }
}
