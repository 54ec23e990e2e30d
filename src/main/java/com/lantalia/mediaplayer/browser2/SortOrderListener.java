package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.DecoderType;

/**
 * Despite its name, stores the decoder chosen in the dialog's list.
 */
final class SortOrderListener implements DialogInterface.OnClickListener {
	final MediaListFragment fragment;
	
	SortOrderListener(MediaListFragment frag) {
    	this.fragment = frag;
    }
	
	public final void onClick(DialogInterface dialog, int which) {
		// which is the list index, converted to a decoder type.
		fragment.forceCodec = DecoderType.fromValue(which);
	}
}
