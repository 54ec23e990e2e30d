/*
 * Represents one FTP entry, built either from a bare path or from one row of an FTP listing, and
 * keeps that file's playback state in the DICE_SETTINGS shared preferences, keyed by its path.
 * Each constructor calls load() to pull in any saved state. Setters called with save=true write
 * the state back through save(), and getDisplayInfo() reloads it before building an HTML-styled
 * summary line. The audio track index is kept under its own path-suffixed key and is written at
 * once, outside that summary string.
 */
package com.lantalia.mediaplayer.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;

import com.lantalia.mediaplayer.util.MediaUtils;

public final class FtpSource implements MediaSource
{
   /**
    * Every preferences read and write goes through this context. If it is null, the unguarded call
    * in load() throws out of the constructor, and save() throws to its caller.
    */
   private Context context = null;

   /**
    * Cleared only for a listed non-directory entry whose reported size is zero or below; the path
    * constructor leaves it true.
    */
   private boolean seekable = true;

   /**
    * The nine fields from here through speedStep are the ones save() serialises, in this
    * declaration order, and load() parses back; displayInfo is rebuilt rather than stored.
    */
   private long startPosition;
   private long duration;
   private long lastPosition;
   private String subtitlePath;
   private int subtitleOffset;
   private int audioTrackCount;
   private int subtitleCount;
   private int codecId;
   private int speedStep;
   private String displayInfo;

   private boolean externalSubtitle;
   private boolean directory;
   private String fileName;
   private String path;
   private String sizeLabel;
   /**
    * Taken from the FTP listing; the path constructor leaves it at 0.
    */
   private long fileSize;
   /**
    * Milliseconds from the listing timestamp, or 0 when the timestamp is missing or reading it
    * throws.
    */
   private long modifiedTime;
   private SourceType type = SourceType.FTP;
   private Bitmap thumbnail = null;

   /**
    * Builds an entry with no listing data: not a directory, size 0 and an empty size label. The
    * name is the last path segment as java.io.File reads it.
    */
   public FtpSource(final Context context, final String path)
   {
      externalSubtitle = false;
      displayInfo = "";
      fileSize = 0;
      modifiedTime = 0;
      this.context = context;
      this.path = path;
      directory = false;
      // Must run after path is assigned, because load() uses path as the preferences key.
      load();
      fileName = (new File(path)).getName();
      sizeLabel = "";
      resetDisplayInfo();
   }

   /**
    * Builds an entry from one listing row under parent; the stored path is parent, a slash, then
    * the row name.
    */
   public FtpSource(final String parent, final FTPFile rem, final Context context)
   {
      externalSubtitle = false;
      displayInfo = "";
      fileSize = 0;
      modifiedTime = 0;
      this.context = context;
      path = parent + "/" + rem.getName();
      directory = rem.isDirectory();
      // The timestamp read is guarded, so a row without a usable date just leaves modifiedTime at
      // 0 instead of failing construction.
      try
      {
         final Calendar cal = rem.getTimestamp();
         if (cal != null)
            modifiedTime = cal.getTimeInMillis();

      }
      catch (final Exception e)
      {
      }

      load();

      fileName = rem.getName();
      // Listing names can end in a slash; it is dropped so that "movies/" becomes "movies".
      if (fileName.endsWith("/"))
         fileName = fileName.substring(0, fileName.length() - 1);

      fileSize = rem.getSize();

      // Sizes below 1 MiB are shown in whole KB and larger ones in whole MB, both truncated. For
      // example, 500000 bytes gives "488KB" and 5000000 gives "4MB", while 500 bytes gives "0KB".
      if (fileSize > 0 && fileSize < 1024 * 1024)
      {
         final long size = fileSize / 1024;
         sizeLabel = size + "KB";
      }
      else if (fileSize <= 0)
      {
         // A size of zero or below means the length is unknown, so plain files are marked not
         // seekable; directories keep seekable true.
         if (!directory)
            seekable = false;
         sizeLabel = "";
      }
      else
      {
         final long size = fileSize / 1024 / 1024;
         sizeLabel = size + "MB";
      }
      resetDisplayInfo();
   }

   private void resetDisplayInfo()
   {
      displayInfo = sizeLabel;
   }

   @Override
   public Bitmap getThumbnail()
   {
      return null;
   }

   @Override
   public void setAudioTrackIndex(final int index)
   {
      try
      {
         final SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
         final SharedPreferences.Editor editor = settings.edit();
         editor.putInt(path + "@AudioTrackIndex", index);
         editor.commit();
      }
      catch (final Exception e)
      {
      }
   }

   /**
    * Like every setter with a save flag, this updates the field and writes the whole summary only
    * when save is true. With false, the value lives in memory until the next save(), or until the
    * next load() replaces it.
    */
   @Override
   public void setSubtitleOffset(final int subtitleOffset, final boolean save)
   {
      this.subtitleOffset = subtitleOffset;
      if (save)
         save();
   }

   @Override
   public void setDuration(final long duration, final boolean save)
   {
      this.duration = duration;
      if (save)
         save();
   }

   @Override
   public void setSubtitlePath(final String subtitlePath, final boolean save)
   {
      this.subtitlePath = subtitlePath;
      if (save)
         save();
   }

   /**
    * Not persisted by save().
    */
   @Override
   public void setExternalSubtitle(final boolean externalSubtitle)
   {
      this.externalSubtitle = externalSubtitle;
   }

   @Override
   public void setAudioTrackCount(final int audioTrackCount, final boolean save)
   {
      this.audioTrackCount = audioTrackCount;
      if (save)
         save();
   }

   @Override
   public void setStartPosition(final long pos, final boolean save)
   {
      startPosition = pos;
      if (save)
         save();
   }

   @Override
   public boolean isDirectory()
   {
      return directory;
   }

   @Override
   public String getPath()
   {
      return path;
   }

   @Override
   public void setSubtitleCount(final int subtitleCount, final boolean save)
   {
      this.subtitleCount = subtitleCount;
      if (save)
         save();
   }

   @Override
   public void setLastPosition(final long lastPosition, final boolean save)
   {
      this.lastPosition = lastPosition;
      if (save)
         save();
   }

   @Override
   public long getLastPosition()
   {
      return lastPosition;
   }

   @Override
   public void setCodecId(final int codecId, final boolean save)
   {
      this.codecId = codecId;
      if (save)
         save();
   }

   @Override
   public String getFileName()
   {
      return fileName;
   }

   @Override
   public void setSpeedStep(final int speedStep, final boolean save)
   {
      this.speedStep = speedStep;
      if (save)
         save();
   }

   /**
    * Calls load() first, so the line shows what was last stored for this path; values set with
    * save=false are replaced by the stored ones here.
    */
   @Override
   public String getDisplayInfo()
   {
      if (directory)
         return "";
      else
      {
         load();
         displayInfo = sizeLabel;
         // Position and duration appear only once a duration is known, and a last position of 10
         // seconds or less shows as 00:00. For example, label "4MB", lastPosition 60000 and
         // duration 5400000 give "4MB, " followed by the formatted 60000, "&#47;" and the
         // formatted 5400000.
         if (duration > 0)
         {
            if (lastPosition > 10 * 1000)
               displayInfo += ", " + MediaUtils.formatDurationOrUnknown(lastPosition);
            else
               displayInfo += ", 00:00";
            // "&#47;" is an HTML entity for a slash, so the string is meant for HTML rendering
            // like the font tags below.
            displayInfo += "&#47;" + MediaUtils.formatDurationOrUnknown(duration);
         }
         // At most one SUB tag is added: the external-subtitle colour takes precedence, and the
         // other is used only when embedded subtitles were counted.
         if (externalSubtitle)
            displayInfo += ", <font color=0xF4A460>SUB</font>"; // ForeColor=Brown
         else if (subtitleCount > 0)
            displayInfo += ", <font color=0x77BB3D>SUB</font>"; // ForeColor=Green
         return displayInfo;
      }
   }

   @Override
   public String getSizeLabel()
   {
      return sizeLabel;
   }

   @Override
   public boolean isSeekable()
   {
      return seekable;
   }

   @Override
   public long getStartPosition()
   {
      return startPosition;
   }

   @Override
   public long getDuration()
   {
      return duration;
   }

   @Override
   public String getSubtitlePath()
   {
      return subtitlePath;
   }

   @Override
   public int getSubtitleOffset()
   {
      return subtitleOffset;
   }

   @Override
   public int getCodecId()
   {
      return codecId;
   }

   /**
    * Writes the nine fields as one string joined by " | ", in exactly the order load() reads them,
    * e.g. "0 | 5400000 | 60000 | /a.srt | 0 | 2 | 1 | 3 | 0". The commit() call blocks until the
    * write is stored.
    */
   @Override
   public void save()
   {
      // save to shared preferences, keyed by path
      final SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = settings.edit();
      final String summery = startPosition + " | " + duration + " | " + lastPosition + " | " + subtitlePath + " | " + subtitleOffset
              + " | " + audioTrackCount + " | " + subtitleCount + " | " + codecId + " | " + speedStep;
      editor.putString(path, summery);
      editor.commit();
   }

   /**
    * Always returns false; nothing is removed.
    */
   @Override
   public boolean delete()
   {
      return (false);
   }

   /**
    * Resets all nine fields, then parses the stored string one field at a time. A failure stops
    * the parse, keeping the fields read so far and leaving the rest at their reset values. With no
    * stored entry, the default string has no separator, so the first substring throws and every
    * field stays reset.
    */
   @Override
   public void load()
   {
      final SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      final String summery = settings.getString(path, "");
      startPosition = 0;
      duration = 0;
      lastPosition = 0;
      subtitlePath = "";
      subtitleOffset = 0;
      audioTrackCount = 0;
      subtitleCount = 0;
      codecId = 0;
      speedStep = 0;

      try
      {
         if (summery != null)
         {
            int fromIndex = 0;
            int index = summery.indexOf(" | ");
            String buffer = summery.substring(fromIndex, index);
            // Each step moves fromIndex past the three-character separator to the start of the
            // next field.
            fromIndex = index + 3;
            startPosition = Long.parseLong(buffer);

            index = summery.indexOf(" | ", fromIndex);
            buffer = summery.substring(fromIndex, index);
            fromIndex = index + 3;
            duration = Long.parseLong(buffer);

            index = summery.indexOf(" | ", fromIndex);
            buffer = summery.substring(fromIndex, index);
            fromIndex = index + 3;
            lastPosition = Long.parseLong(buffer);

            index = summery.indexOf(" | ", fromIndex);
            buffer = summery.substring(fromIndex, index);
            fromIndex = index + 3;
            subtitlePath = buffer;

            index = summery.indexOf(" | ", fromIndex);
            buffer = summery.substring(fromIndex, index);
            fromIndex = index + 3;
            subtitleOffset = Integer.parseInt(buffer);

            index = summery.indexOf(" | ", fromIndex);
            buffer = summery.substring(fromIndex, index);
            fromIndex = index + 3;
            audioTrackCount = Integer.parseInt(buffer);

            index = summery.indexOf(" | ", fromIndex);
            buffer = summery.substring(fromIndex, index);
            fromIndex = index + 3;
            subtitleCount = Integer.parseInt(buffer);

            // Strings with no speed step field end after the codec id, so the speed step is optional and stays 0.
            index = summery.indexOf(" | ", fromIndex);
            if (index == -1)
            {
               buffer = summery.substring(fromIndex);
               codecId = Integer.parseInt(buffer);
            }
            else
            {
               buffer = summery.substring(fromIndex, index);
               fromIndex = index + 3;
               codecId = Integer.parseInt(buffer);

               buffer = summery.substring(fromIndex);
               speedStep = Integer.parseInt(buffer);
            }
         }
      }
      catch (final Exception e)
      {
      }
   }

   @Override
   public int getSpeedStep()
   {
      return speedStep;
   }

   /**
    * Reads the separately stored index, giving 0 when none was saved or the read fails.
    */
   @Override
   public int getAudioTrackIndex()
   {
      int res = 0;
      try
      {
         final SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
         res = settings.getInt(path + "@AudioTrackIndex", 0);
      }
      catch (final Exception e)
      {
      }
      return res;
   }

   @Override
   public long getFileSize()
   {
      return fileSize;
   }

   @Override
   public long getModifiedTime()
   {
      return modifiedTime;
   }
}
