/*
 * Wraps one concrete MediaSource and forwards every MediaSource call to it. The implementation is
 * chosen either from the URI scheme of a path string or from the kind of listing object passed in:
 * an SMB file, an FTP row or a WebDAV response. Alongside it, type records the SourceType, which
 * isFile() and getType() expose and isRemote() classifies. When no source is held, getters return
 * 0, false or null and setters do nothing.
 */
package com.lantalia.mediaplayer.browser;

import jcifs.smb.SmbFile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.jackrabbit.webdav.MultiStatusResponse;

import com.lantalia.mediaplayer.util.MediaUtils;

public final class MediaFileInfo implements MediaSource
{
   /**
    * The delegate that every interface method forwards to.
    */
   private MediaSource source = null;

   /**
    * Each branch sets this before building the delegate, so a fallback LocalMediaItem still
    * carries the type of the scheme it came from.
    */
   private SourceType type = SourceType.FILE;

   /**
    * A null scheme or "file" is treated as a local path (a file URI by its path part); the scheme
    * is matched case-sensitively for "file" but case-insensitively for the others.
    */
   public MediaFileInfo(final String path, final Context context)
   {
      final Uri uri = Uri.parse(path);
      final String scheme = uri.getScheme();
      if (scheme == null || scheme.equals("file"))
      {
         source = new LocalFileItem(new File(scheme == null ? path : uri.getPath()), context);
         type = SourceType.FILE;
      }
      else if (scheme.equalsIgnoreCase("http"))
      {
         type = SourceType.HTTP;
         source = new LocalMediaItem(path, type, context);
      }
      else if (scheme.equalsIgnoreCase("smb"))
      {
         // If building the SMB connection or the item throws, the path is handed to LocalMediaItem
         // instead, still typed Samba.
         try
         {
            type = SourceType.Samba;
            source = new NetworkFileItem(MediaUtils.createSmbConnection(context, path), type, context);
         }
         catch (Exception e)
         {
            source = new LocalMediaItem(path, type, context);
         }
      }
      else if (scheme.equalsIgnoreCase("ftp"))
      {
         // If FtpSource throws, for example from load() when context is null, the path falls back
         // to LocalMediaItem, still typed FTP.
         try
         {
            type = SourceType.FTP;
            source = new FtpSource(context, path);
         }
         catch (Exception e)
         {
            source = new LocalMediaItem(path, type, context);
         }
      }
      else if (scheme.equalsIgnoreCase("dice_custom"))
      {
         type = SourceType.Custom;
         source = new LocalMediaItem(path, type, context);
      }
      else
      {
         // Any other scheme, such as "https", ends up here and is typed Unknown.
         type = SourceType.Unknown;
         source = new LocalMediaItem(path, type, context);
      }
   }

   /**
    * Used when a listing already yields the remote object, so no scheme parsing takes place.
    */
   public MediaFileInfo(final SmbFile smbFile, final Context context)
   {
      type = SourceType.Samba;
      source = new NetworkFileItem(smbFile, type, context);
   }

   /**
    * There is no fallback here, so an exception from FtpSource propagates to the caller.
    */
   public MediaFileInfo(final String parent, final FTPFile ftpFile, final Context context)
   {
      type = SourceType.FTP;
      source = new FtpSource(parent, ftpFile, context);
   }

   public MediaFileInfo(final Context context, final String host, final MultiStatusResponse response)
   {
      type = SourceType.WebDav;
      source = new WebDavMediaItem(context, host, response);
   }

   /**
    * @param type type
    * @return whether the type is a remote (Samba, FTP or WebDav) source
    */
   public static boolean isRemote(final SourceType type)
   {
      boolean res = false;
      // The switch has no default, so FILE, HTTP, Custom, DummyFolder and Unknown fall through to
      // false; a null type throws NullPointerException.
      switch (type)
      {
         case Samba:
         case FTP:
         case WebDav:
            res = true;
            break;
      }
      return res;
   }

   @Override
   public Bitmap getThumbnail()
   {
      return ((source != null) ? source.getThumbnail() : null);
   }

   @Override
   public void setAudioTrackIndex(final int index)
   {
      if (source != null)
         source.setAudioTrackIndex(index);
   }

   @Override
   public void setSubtitleOffset(final int subtitleOffset, final boolean save)
   {
      if (source != null)
         source.setSubtitleOffset(subtitleOffset, save);
   }

   @Override
   public void setDuration(final long duration, final boolean save)
   {
      if (source != null)
         source.setDuration(duration, save);
   }

   @Override
   public void setSubtitlePath(final String path, final boolean save)
   {
      if (source != null)
         source.setSubtitlePath(path, save);
   }

   @Override
   public void setExternalSubtitle(final boolean externalSubtitle)
   {
      if (source != null)
         source.setExternalSubtitle(externalSubtitle);
   }

   @Override
   public void setAudioTrackCount(final int audioTrackCount, final boolean save)
   {
      if (source != null)
         source.setAudioTrackCount(audioTrackCount, save);
   }

   @Override
   public void setStartPosition(final long pos, final boolean save)
   {
      if (source != null)
         source.setStartPosition(pos, save);
   }

   @Override
   public boolean isDirectory()
   {
      return ((source != null) ? source.isDirectory() : false);
   }

   @Override
   public String getPath()
   {
      return ((source != null) ? source.getPath() : null);
   }

   @Override
   public void setSubtitleCount(final int subtitleCount, final boolean save)
   {
      if (source != null)
         source.setSubtitleCount(subtitleCount, save);
   }

   @Override
   public void setLastPosition(final long lastPosition, final boolean save)
   {
      if (source != null)
         source.setLastPosition(lastPosition, save);
   }

   @Override
   public long getLastPosition()
   {
      long pos = 0L;
      if (source != null)
         pos = source.getLastPosition();
      // A debug line is logged on every call, even when there is no source.
      Log.d("FileInfo", "[getLastPosition]");
      return pos;
   }

   @Override
   public void setCodecId(final int codecId, final boolean save)
   {
      if (source != null)
         source.setCodecId(codecId, save);
   }

   @Override
   public String getFileName()
   {
      return ((source != null) ? source.getFileName() : null);
   }

   @Override
   public void setSpeedStep(final int speedStep, final boolean save)
   {
      if (source != null)
         source.setSpeedStep(speedStep, save);
   }

   @Override
   public String getDisplayInfo()
   {
      return ((source != null) ? source.getDisplayInfo() : null);
   }

   @Override
   public String getSizeLabel()
   {
      return ((source != null) ? source.getSizeLabel() : null);
   }

   @Override
   public boolean isSeekable()
   {
      return ((source != null) ? source.isSeekable() : false);
   }

   @Override
   public long getStartPosition()
   {
      return ((source != null) ? source.getStartPosition() : 0L);
   }

   @Override
   public long getDuration()
   {
      return ((source != null) ? source.getDuration() : 0L);
   }

   @Override
   public String getSubtitlePath()
   {
      return ((source != null) ? source.getSubtitlePath() : null);
   }

   @Override
   public int getSubtitleOffset()
   {
      return ((source != null) ? source.getSubtitleOffset() : 0);
   }

   @Override
   public int getCodecId()
   {
      return ((source != null) ? source.getCodecId() : 0);
   }

   @Override
   public void save()
   {
      if (source != null)
         source.save();
   }

   /**
    * True only for local paths; fallback items built from smb or ftp strings keep their remote
    * type and return false.
    */
   public boolean isFile()
   {
      return (type == SourceType.FILE);
   }

   public SourceType getType()
   {
      return type;
   }

   @Override
   public boolean delete()
   {
      return ((source != null) ? source.delete() : false);
   }

   @Override
   public void load()
   {
      if (source != null)
         source.load();
   }

   @Override
   public int getSpeedStep()
   {
      return ((source != null) ? source.getSpeedStep() : 0);
   }

   @Override
   public int getAudioTrackIndex()
   {
      return ((source != null) ? source.getAudioTrackIndex() : 0);
   }

   @Override
   public long getFileSize()
   {
      return ((source != null) ? source.getFileSize() : 0L);
   }

   @Override
   public long getModifiedTime()
   {
      return ((source != null) ? source.getModifiedTime() : 0);
   }
}
