package com.lantalia.mediaplayer;

public abstract interface MediaListener
{
	void onCancelled();
	void onSourceSelected(MediaSource source);
	void onSourceSelected(MediaSource source, boolean isNew);
}
