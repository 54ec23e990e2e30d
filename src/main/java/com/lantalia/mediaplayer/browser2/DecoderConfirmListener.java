/*
 * Confirms the decoder choice and reopens the entry at selectedPosition with it.
 */
package com.lantalia.mediaplayer.browser2;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.DecoderType;

final class DecoderConfirmListener implements DialogInterface.OnClickListener{
	final MediaListFragment fragment;
	
    DecoderConfirmListener(MediaListFragment frag) {
		this.fragment = frag;
	}
	
	public final void onClick(DialogInterface dialog, int id){
		 // If no row was picked, forceCodec is still UNKNOWN and becomes DEFAULT, so selectItem
		 // does not receive UNKNOWN from this path.
		 if(fragment.forceCodec == DecoderType.UNKNOWN){
         	fragment.forceCodec = DecoderType.DEFAULT ;
         }
		 dialog.dismiss();
         fragment.selectItem(fragment.selectedPosition);
	}
	
}
