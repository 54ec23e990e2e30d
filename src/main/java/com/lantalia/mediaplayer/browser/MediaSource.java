/*
 * Contract shared by every browser entry, combining file facts (name, path, size, directory flag,
 * modified time) with per-file playback state such as positions, duration, subtitles, track
 * counts, codec id and speed step. Setters taking a save flag persist immediately when it is true,
 * as FtpSource shows, while load() and save() move the whole state to and from storage.
 */
package com.lantalia.mediaplayer.browser;

import android.graphics.Bitmap;

public interface MediaSource
{
   Bitmap getThumbnail();

   void setAudioTrackIndex(final int index);

   void setSubtitleOffset(final int subtitleOffset, final boolean save);

   void setDuration(final long duration, final boolean save);

   void setSubtitlePath(final String path, final boolean save);

   void setExternalSubtitle(final boolean externalSubtitle);

   void setAudioTrackCount(final int audioTrackCount, final boolean save);

   void setStartPosition(final long pos, final boolean save);

   boolean isDirectory();

   String getPath();

   void setSubtitleCount(final int subtitleCount, final boolean save);

   void setLastPosition(final long pos, final boolean save);

   long getLastPosition();

   void setCodecId(final int codecId, final boolean save);

   String getFileName();

   void setSpeedStep(final int speedStep, final boolean save);

   String getDisplayInfo();

   String getSizeLabel();

   boolean isSeekable();

   long getStartPosition();

   long getDuration();

   String getSubtitlePath();

   int getSubtitleOffset();

   int getCodecId();

   void save();

   boolean delete();

   void load();

   int getSpeedStep();

   int getAudioTrackIndex();

   long getFileSize();

   long getModifiedTime();
}
