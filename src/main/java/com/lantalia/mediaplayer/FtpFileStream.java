/*
 * Gives random-access reads of one file on an FTP server through an FtpManager session, for
 * callers that read and seek by byte position. A data stream is opened lazily on the first read at
 * the current position, using a restart offset when that position is nonzero. Seek closes the
 * stream, so the next read reopens it at the new place. Reads, opens and size lookups each retry
 * once after reconnect has dropped the client, which getClient then fetches afresh from the
 * session. read and seek are synchronized on the instance and fail once close has been called.
 */
package com.lantalia.mediaplayer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public final class FtpFileStream
{
  private FTPClient ftpClient;
  private InputStream dataStream;
  /**
   * Byte offset of the next read; readData advances it and seek sets it.
   */
  private long position = 0L;
  private final String fileName;
  private FtpManager session;
  /**
   * 0 means the size is not yet known, so length() queries the server again on each call until it
   * finds a nonzero size.
   */
  private long fileSize;
  private boolean closed;

  public FtpFileStream(FtpManager session, String fileName)
  {
    this.session = session;
    this.fileName = fileName;
    this.fileSize = 0L;
    this.closed = false;
  }

  /**
   * Fills b from index 0 until length bytes have arrived or the stream ends; returns -1 only when
   * the end comes before any byte. E.g. asking for 4096 bytes with 1000 left returns 1000, and the
   * next call returns -1.
   */
  private int readData(byte[] b, int length)
    throws IOException
  {
    int total = 0;
    if (this.dataStream == null)
      openStream();
    FTPClient client = getClient();
    if (this.dataStream == null)
    {
      String message = String.format("Unable to retrieve input stream for file (reply code %d).",
          Integer.valueOf(client.getReplyCode()));
      Log.e("TAG", message);
      throw new IOException(message);
    }
    while (total < length)
    {
      int read = this.dataStream.read(b, total, length - total);
      if (read >= 0)
      {
        total += read;
        continue;
      }
      if (total == 0)
        return -1;
      break;
    }
    this.position += total;
    return total;
  }

  private void checkNotClosed()
    throws IOException
  {
    if (this.closed)
    {
      throw new IOException();
    }
  }

  private void reconnect()
    throws IOException
  {
    closeStream();
    if (this.ftpClient != null)
    {
      this.session.disconnect();
      this.ftpClient = null;
    }
  }

  private FTPClient getClient()
    throws IOException
  {
    if (this.ftpClient == null)
    {
      this.ftpClient = this.session.getClient();
    }
    return this.ftpClient;
  }

  public final synchronized int read(byte[] buf, int length)
    throws IOException
  {
    checkNotClosed();
    int count;
    try
    {
      count = readData(buf, length);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // The failed attempt did not advance position, so the retry reopens at the same offset; a
      // second IOException goes to the caller.
      reconnect();
      count = readData(buf, length);
    }
    return count;
  }

  public final void close()
  {
    this.closed = true;
  }

  public final synchronized void seek(long position)
    throws IOException
  {
    checkNotClosed();
    // E.g. seek(5000) on a 3000-byte file leaves position at 3000; when length() cannot find the
    // size it returns 0, and any seek is clamped to 0.
    this.position = position;
    long length = length();
    if (this.position > length)
      this.position = length;
    closeStream();
  }

  public final long length()
  {
    if (this.fileSize == 0L)
    {
      FTPFile[] files;
      try
      {
        getClient();
        // Matches the file by exact name in the session's listing; if the file is not listed,
        // fileSize stays 0.
        files = this.session.listFiles();
      }
      catch (IOException e)
      {
        try
        {
          reconnect();
          getClient();
          files = this.session.listFiles();
        }
        catch (IOException retryError)
        {
          // Two failures return 0 without throwing, and nothing is cached.
          return 0L;
        }
      }
      for (int i = 0; i < files.length; i++)
      {
        FTPFile file = files[i];
        if ((file != null) && (file.getName().equals(this.fileName)))
        {
          this.fileSize = file.getSize();
          break;
        }
      }
    }
    return this.fileSize;
  }

  public final long getPosition()
  {
    return this.position;
  }

  public final boolean openStream()
    throws IOException
  {
    FTPClient client = getClient();
    if (this.position != 0L)
    {
      // The restart offset makes the server begin the transfer at position, so a reopened stream
      // resumes where reading stopped.
      client.setRestartOffset(this.position);
    }
    this.dataStream = client.retrieveFileStream(this.fileName);
    if (this.dataStream == null)
    {
      // A null stream means no transfer was started; one retry on a fresh client follows, and the
      // method returns false if that is still null.
      reconnect();
      FTPClient retryClient = getClient();
      if (this.position != 0L)
      {
        retryClient.setRestartOffset(this.position);
      }
      this.dataStream = retryClient.retrieveFileStream(this.fileName);
    }
    return this.dataStream != null;
  }

  public final void closeStream()
    throws IOException
  {
    if (this.dataStream != null)
    {
      this.dataStream.close();
      this.dataStream = null;
      // The transfer's reply is read, so the next command gets its own; a broken connection is
      // renewed by the next read.
      try
      {
        this.ftpClient.completePendingCommand();
      }
      catch (IOException e)
      {
      }
    }
  }
}
