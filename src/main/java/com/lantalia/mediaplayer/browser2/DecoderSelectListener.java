/*
 * Stores the clicked row index, converted by DecoderType.fromValue, in forceCodec.
 * DecoderConfirmListener reads that field when the dialog is confirmed.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.DecoderType;

/**
 * Stores the decoder chosen in the dialog's list.
 */
final class DecoderSelectListener implements DialogInterface.OnClickListener {
	final MediaListFragment fragment;
	
	DecoderSelectListener(MediaListFragment frag) {
    	this.fragment = frag;
    }
	
	public final void onClick(DialogInterface dialog, int which) {
		// The row index is passed as-is, so the list's row order must line up with the values
		// fromValue maps.
		fragment.forceCodec = DecoderType.fromValue(which);
	}
}
