/*
 * Opens a media URI with an smb, ftp or webdav scheme as a seekable byte source. read, seek and
 * getPosition are forwarded to whichever Samba, FTP or WebDAV handle was opened. The type is fixed
 * at construction and mapped to a case number by caseNumbers, which every operation switches on.
 * open returns null for other schemes or when connecting fails. read, seek and getPosition throw
 * IOException when the active handle is null. close does its teardown on a new thread.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.lantalia.mediaplayer.webdav.WebDavInputStream;

import java.io.File;
import java.io.IOException;

public final class StreamDataSource {
    /**
     * Chosen by open from the URI scheme and never changed afterwards.
     */
    private MediaSourceType type;
    /**
     * Byte length read once at open; getTotalLength returns this cached value rather than asking
     * the source again.
     */
    private long totalLength;
    /**
     * Only the handle that matches type is ever set; the others stay null. These fields have
     * package access so the release helpers can clear them.
     */
    FtpManager ftpManager;
    jcifs.smb.SmbRandomAccessFile sambaSource = null;
    FtpFileStream ftpSource = null;

    WebDavInputStream webDavSource = null;

    private StreamDataSource(MediaSourceType type) {
        this.type = type;
        totalLength = 0L;
    }

    static StreamDataSource open(Context context, Uri uri) {
        StreamDataSource playerData = null;
        // The scheme comparison is case-sensitive, and a URI without a scheme yields null.
        String scheme = uri.getScheme();
        if (scheme != null) {
            if (scheme.equals("smb")) {
                playerData = new StreamDataSource(MediaSourceType.Samba);
            }
            if (scheme.equals("ftp")) {
                playerData = new StreamDataSource(MediaSourceType.Ftp);
            }

            if (scheme.equals("webdav")) {
                playerData = new StreamDataSource(MediaSourceType.WebDav);
            }
        }
        boolean isOpen = false;
        if (playerData != null) {
            String url = uri.toString();
            // The case numbers come from caseNumbers: 3 is Samba, 7 is Ftp, 9 is WebDav.
            switch (caseNumbers()[playerData.type.ordinal()]) {
                case 3:
                    try {
                        // On any failure the handle is set to null, which the second switch turns
                        // into a null result.
                        jcifs.smb.SmbFile smbFile = MediaUtils.createSmbConnection(context, url);
                        playerData.sambaSource = new jcifs.smb.SmbRandomAccessFile(smbFile, "r");
                        playerData.totalLength = playerData.sambaSource.length();
                    } catch (Exception e) {
                        e.printStackTrace();
                        playerData.sambaSource = null;
                    }
                    break;
                case 7:
                    // The FtpManager is kept on the object even when connecting fails. Only the
                    // last path segment, as File.getName splits it, goes to newFileEntry; for
                    // example, a URL ending in /dir/a.mkv passes a.mkv.
                    playerData.ftpManager = new FtpManager(context);
                    try {
                        playerData.ftpManager.connect();
                        File file = new File(url);
                        playerData.ftpSource = playerData.ftpManager.newFileEntry(file.getName());
                        playerData.totalLength = playerData.ftpSource.length();
                    } catch (Exception e) {
                        playerData.ftpSource = null;
                    }
                    break;
                case 9:
                    try {
                        playerData.webDavSource = new WebDavInputStream(context, url);
                        // A false connect result is handled like an exception: the handle is
                        // dropped and the length is not read.
                        boolean connected = playerData.webDavSource.connect();

                        if (!connected) {
                            playerData.webDavSource = null;
                            break;
                        }
                        playerData.totalLength = playerData.webDavSource.getContentLength();
                    } catch (Exception e) {
                        e.printStackTrace();
                        playerData.webDavSource = null;
                    }
                    break;
                case 1:
                case 2:
                default:
            }
            // Success is judged by whether the handle for the type is still set after the first
            // pass; if not, the whole object is dropped and null returned.
            switch (caseNumbers()[playerData.type.ordinal()]) {
                case 3:
                    if (playerData.sambaSource != null) {
                        isOpen = true;
                    }
                    break;
                case 7:
                    if (playerData.ftpSource != null) {
                        isOpen = true;
                    }
                    break;
                case 9:
                    if (playerData.webDavSource != null) {
                        isOpen = true;
                    }
                    break;
            }
            if (!isOpen) {
                playerData = null;
            }
        }
        return playerData;
    }

    /**
     * Only clears the reference; no close call is made here.
     */
    static void releaseSambaSource(StreamDataSource source) {
        source.sambaSource = null;
    }

    static void releaseFtpSource(StreamDataSource source) {
        source.ftpSource = null;
    }

    /**
     * Builds, once, a table from each MediaSourceType ordinal to a fixed case number, so the
     * switches do not depend on the enum's constant order. Each entry is set in its own try, so a
     * constant missing at run time (NoSuchFieldError) leaves its slot 0, which matches no case.
     * The table is kept in ordinalMap for later calls.
     */
    private static int[] caseNumbers() {
        int[] table = ordinalMap;

        if (table == null) {
            table = new int[MediaSourceType.values().length];
            try {
                table[MediaSourceType.Ftp.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }

            try {
                table[MediaSourceType.Http.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                table[MediaSourceType.Local.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                table[MediaSourceType.LocalHome.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }

            try {
                table[MediaSourceType.MediaStore.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }

            try {
                table[MediaSourceType.NetWork.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }

            try {
                table[MediaSourceType.Samba.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                table[MediaSourceType.UnKnown.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                table[MediaSourceType.WebDav.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }
            ordinalMap = table;
        }

        return table;
    }

    static void releaseFtpManager(StreamDataSource source) {
        source.ftpManager = null;
    }

    static void releaseWebDavSource(StreamDataSource source) {
        source.webDavSource = null;
    }

    /**
     * The Samba path reads into buffer from offset 0; the FTP and WebDAV paths pass the buffer and
     * count. The count returned is whatever the active handle returns. Other types, or a null
     * handle, throw IOException.
     */
    public final int read(byte[] buffer, int arrayLen) throws IOException {
        switch (caseNumbers()[type.ordinal()]) {
            case 3:
                if (sambaSource == null) {
                    throw new IOException();
                }
                return sambaSource.read(buffer, 0, arrayLen);

            case 7:
                if (ftpSource == null) {
                    throw new IOException();
                }

                return ftpSource.read(buffer, arrayLen);

            case 9:
                if (webDavSource == null) {
                    throw new IOException();
                }
                return webDavSource.read(buffer, arrayLen);
        }

        throw new IOException();
    }

    public final long getTotalLength() {
        return totalLength;
    }

    /**
     * Returns the position the handle reports after the seek, read back rather than the requested
     * value.
     */
    public final long seek(long position) throws IOException {
        long retPosition = -1L;
        switch (caseNumbers()[type.ordinal()]) {
            case 3:
                if (sambaSource == null) {
                    throw new IOException();
                }

                sambaSource.seek(position);
                retPosition = sambaSource.getFilePointer();
                break;
            case 7:
                if (ftpSource == null) {
                    throw new IOException();
                }

                ftpSource.seek(position);
                retPosition = ftpSource.getPosition();
                break;
            case 9:
                if (webDavSource == null) {
                    throw new IOException();
                }
                webDavSource.seek(position);
                retPosition = webDavSource.getPosition();
                break;
            default:
                throw new IOException();
        }

        return retPosition;
    }

    /**
     * Closes the source on a new thread, by a source-specific task that clears the source fields;
     * unsupported types start nothing.
     */
    public final void close() {
        switch (caseNumbers()[type.ordinal()]) {
            case 3:
                new Thread(new CleanupTask(this)).start();
                break;
            case 7:
                new Thread(new ReleaseRunnable(this)).start();
                break;

            case 9:
                new Thread(new StopRunnable(this)).start();
                break;
        }
    }

    /**
     * A null handle falls out of the switch to the same IOException as an unsupported type.
     */
    public final long getPosition() throws IOException {
        switch (caseNumbers()[type.ordinal()]) {
            case 3:
                if (sambaSource != null) {
                    return sambaSource.getFilePointer();
                }
                break;
            case 7:
                if (ftpSource != null) {
                    return ftpSource.getPosition();
                }
                break;
            case 9:
                if (webDavSource != null) {
                    return webDavSource.getPosition();
                }
                break;
        }
        throw new IOException();
    }

    /**
     * Cache filled by caseNumbers on first use; null until then.
     */
    private static int[] ordinalMap = null;
}
