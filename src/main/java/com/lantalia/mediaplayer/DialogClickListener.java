package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final VideoController owner;

    DialogClickListener(final VideoController borrowedOwner) {
        owner = borrowedOwner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Option 0 selects the subtitle, 1 opens subtitle sync, 2 opens the position dialog; other values only
        // dismiss the dialog.
        dialog.dismiss();
        switch (which) {
            case 0:
                owner.player.selectSubtitle();
                break;
            case 1:
                owner.showSubtitleSyncDialog();
                break;
            case 2:
                owner.showSubtitlePositionDialog();
                break;
            default:
                break;
        }
    }

}
