/*
 * Kinds of entries a file browser can filter for: subtitles, fonts or directories.
 */
package com.lantalia.mediaplayer;

public enum FileExtensionType
{
  FileExtensionType_Subtitle, FileExtensionType_Font, FileExtensionType_Directory
}
