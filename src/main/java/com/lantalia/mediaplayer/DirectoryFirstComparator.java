/*
 * Orders file-browser names with ".." first, then names FileBrowserDialog.matchesFilter rejects
 * (shown as folders), then names it accepts, each group sorted by the default locale's Collator.
 */
package com.lantalia.mediaplayer;

import java.text.Collator;
import java.util.Comparator;

final class DirectoryFirstComparator
  implements Comparator
{
  private final Collator collator = Collator.getInstance();

  @Override
  public final int compare(Object o1, Object o2)
  {
    // ".." sorts before any other name, whichever side it is on.
    int i = 1;
    String first = (String)o1;
    String second = (String)o2;
    if (first.equals(".."))
    {
      i = second.equals("..") ? 0 : -1;
    }
    else if (!second.equals(".."))
    {
      boolean firstIsFile = FileBrowserDialog.matchesFilter(first);
      boolean secondIsFile = FileBrowserDialog.matchesFilter(second);
      if ((firstIsFile && secondIsFile) || (!firstIsFile && !secondIsFile))
      {
        i = this.collator.compare(first, second);
      }
      else if (!firstIsFile && secondIsFile)
      {
        // directories sort before files
        i = (firstIsFile && !secondIsFile) ? 0 : -1;
      }
    }
    // E.g. ("clip.mkv", "Music") with only "clip.mkv" matching returns 1, and the swapped pair
    // returns -1.
    return i;
  }
}
