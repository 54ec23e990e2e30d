package com.lantalia.mediaplayer;

import jcifs.smb.SmbException;

/**
 * Releases the Samba source, then clears it even when the release failed.
 */
final class CleanupTask implements Runnable {
    final StreamDataSource owner;

    CleanupTask(final StreamDataSource borrowedOwner){
        owner = borrowedOwner;
    }

    @Override
    public final void run(){
        if(owner.sambaSource != null){
            try {
                owner.sambaSource.close();
            } catch (SmbException e) {
                e.printStackTrace();
            }
            StreamDataSource.releaseSambaSource(owner);
        }
    }
}
