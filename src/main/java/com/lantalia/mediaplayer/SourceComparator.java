/*
 * Orders sources by type value ascending, then by URL using the default locale's collator; two
 * Local sources always compare equal, so Collections.sort keeps their relative order.
 */
package com.lantalia.mediaplayer;

import java.text.Collator;
import java.util.Comparator;

final class SourceComparator implements Comparator
{
	private final Collator collator = Collator.getInstance();

	@Override
	public final int compare(Object first, Object second)
	{
		MediaSource a = (MediaSource)first;
		MediaSource b = (MediaSource)second;
		return a.type.getValue() > b.type.getValue() 		? 1 : 
			   a.type.getValue() < b.type.getValue() 		? -1 : 
			   a.type == MediaSourceType.Local && 
			   b.type == MediaSourceType.Local 				? 0 :
				collator.compare(a.url, b.url);
	}
}
