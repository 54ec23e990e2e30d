package com.lantalia.mediaplayer;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders bucket folder paths by their last path part, the name the navigation list shows, with
 * the locale collator; equal names fall back to the whole path.
 */
final class BucketNameComparator implements Comparator
{
	final MediaBucketScanner scanner;
	private final Collator collator = Collator.getInstance();

	BucketNameComparator(MediaBucketScanner scanner)
	{
		this.scanner = scanner;
	}

	@Override
	public final int compare(Object first, Object second)
	{
		String a = (String)first;
		String b = (String)second;
		// With no slash, lastIndexOf gives -1, so the whole string is the name. For example
		// "/sdcard/Movies" gives "Movies".
		int result = collator.compare(a.substring(a.lastIndexOf("/") + 1), b.substring(b.lastIndexOf("/") + 1));
		// Without this tie-break, different paths with the same folder name would compare equal.
		return result != 0 ? result : collator.compare(a, b);
	}
}
