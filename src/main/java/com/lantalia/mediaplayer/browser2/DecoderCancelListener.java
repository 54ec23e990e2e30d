/*
 * When the decoder dialog is cancelled, resets forceCodec to UNKNOWN. A later confirm then turns
 * that into DEFAULT rather than keeping an earlier pick.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.DecoderType;

final class DecoderCancelListener implements DialogInterface.OnCancelListener{
	final MediaListFragment fragment;
	
    DecoderCancelListener(MediaListFragment frag) {
		this.fragment = frag;
	}
	
	public final void onCancel(DialogInterface dialog){
		fragment.forceCodec = DecoderType.UNKNOWN ;
	}
	
}
