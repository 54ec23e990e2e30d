package com.lantalia.mediaplayer.browser;

/**
 * Mutable pair of strings; either field may be null and can be reassigned after construction.
 */
public final class StringPair
{
   public String first;
   public String second;

   /**
    * @param f first
    * @param s second
    */
   public StringPair(final String f, final String s)
   {
      this.first = f;
      this.second = s;
   }
}
