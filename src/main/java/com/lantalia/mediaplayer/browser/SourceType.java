/*
 * Kinds of media source, each tagged with a fixed integer code from 0 to 7.
 */
package com.lantalia.mediaplayer.browser;

public enum SourceType
{
   FILE(0), HTTP(1), Samba(2), FTP(3), WebDav(4), Custom(5), DummyFolder(6), Unknown(7);

   private final int code;

   private SourceType(final int param)
   {
      code = param;
   }
}
