/*
 * Finds, loads and times subtitles for a video player: external text files next to the media
 * (local, SMB, FTP, WebDAV or URL), idx/sub image pairs, and embedded tracks whose packets the
 * player passes in. run(), the Runnable entry point, loads external files through loadSubtitles,
 * falls back to VobSubtitle, builds the TrackList and reports through the StatusCallback.
 * selectTrack() depends on the parser or vobSubtitle that run() set up: it resets per-track state
 * and starts a 200 ms subtitle timer, while onEmbeddedSubtitle() starts a separate embedded timer
 * on the first packet. showText() sends text to the view, the listener and the TV-out controller,
 * and stop() cancels both timers.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.lantalia.mediaplayer.webdav.WebDavInputStream;
import com.ygjh.ytuhbj.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

public class SubtitleController implements Runnable {
    private static String TAG = SubtitleController.class.getSimpleName();
    RubyTextView subtitleView = null;
    VideoPlayer player = null;
    String videoPath = null;
    private SubtitleParser parser;
    /**
     * The value "Default" makes loadSubtitles detect the charset from the file bytes; any other
     * value goes to the parsers unchanged.
     */
    private String encoding = "Default";
    private int textColor = 0;
    /**
     * Seconds added or removed per adjustOffset call, converted from milliseconds, so a setting of
     * 500 gives 0.5.
     */
    private float syncStep = 0.5f;
    /**
     * When true, selectTrack also loads a second track from the endValue of the chosen position.
     */
    private boolean dualMode = false;
    private PlayerSettings config = null;
    /**
     * Set only by stop(); run() passes it to onLoadFinished, so it is true there only if stop()
     * ran before loading ended.
     */
    private boolean finished = false;

    /**
     * First cue of the primary track, seeded by selectTrack and cleared on each track change.
     */
    SubtitleCue nextCue;
    SubtitleCue embeddedLine;

    /**
     * A non-null primaryLines means an external text track is active, which makes
     * onEmbeddedSubtitle drop embedded data; a non-null secondaryLines makes showText build
     * two-part output.
     */
    Vector primaryLines;
    Vector secondaryLines;

    /**
     * Both reset to 0 by selectTrack; nextCueTime is then taken from the first cue of the primary
     * track.
     */
    int nextCueTime;
    int cursor;

    boolean enabled = true;
    /**
     * Static, so every instance shares one offset; the constructor resets it to 0 for each new
     * controller.
     */
    public static float timeOffset = 0f;

    Timer subtitleTimer; //subtitle timer
    Timer embeddedTimer = null;

    SubtitleTask subtitleTask; //subtitle task
    EmbeddedTask embeddedTask;

    private String primaryText = "";
    private String secondaryText = "";
    SubtitleParser embeddedParser;
    VobSubtitle vobSubtitle = null;
    VobSubtitleFrame vobSubtitleFrame = null;
    private Context context;

    private TvOutSubtitleController tvOut;

    /**
     * Set by selectTrack when run() loaded an idx/sub pair, while hasVobSubFiles only records that
     * both files exist.
     */
    boolean hasVobTrack = false;
    private boolean hasVobSubFiles = false;
    private TrackList trackList;

    /**
     * -1 means no seek is pending; onSeek stores the target in seconds.
     */
    int seekSeconds = -1;
    long lastTime = 0;
    /**
     * Wall-clock milliseconds of the last embedded packet, written together in onEmbeddedSubtitle.
     */
    long lastFrameTime = -1;
    /**
     * Starts at the parser default and is replaced by the time of each embedded text cue.
     */
    long displayTime = SubtitleParser.defaultDisplayTime;

    private StatusCallback listener = null;

    /**
     * Reads every setting once; videoPath must be final before hasIdxSubPair runs, because that
     * check derives the .idx and .sub names from it.
     */
    public SubtitleController(Context ctx, VideoPlayer videoPlayer, RubyTextView view, PlayerSettings settings) {
        context = ctx;
        // Tasks are created before any timer exists because selectTrack and onEmbeddedSubtitle
        // schedule these instances.
        initTasks();
        syncStep = settings.getSubtitleSyncTime() / 1000.0f;
        player = videoPlayer;
        subtitleView = view;
        subtitleView.setVisibility(View.GONE);
        videoPath = settings.getMediaPath();
        // A non-empty subtitle path from the media source replaces the media path, so every
        // sibling file name is derived from it instead.
        String path = settings.getMediaSource().getSubtitlePath();
        if(path != null && path.length() > 0) {
            videoPath = settings.getMediaSource().getSubtitlePath();
        }
        enabled = settings.isSubtitleEnabled();
        encoding = settings.getSubtitleEncoding();
        textColor = settings.getSubtitleColor();
        // Resets the shared static offset, so a previous video's sync adjustment does not carry
        // over.
        timeOffset = 0;
        dualMode = settings.isSubtitleModes();
        primaryText = "";
        secondaryText = "";
        config = settings;
        hasVobTrack = false;
        // The idx/sub probe only touches the local file system, and is skipped when image
        // subtitles are turned off.
        if (config.isVobSubtitleEnabled())
            hasVobSubFiles = hasIdxSubPair();
        else
            hasVobSubFiles = false;

        tvOut = new TvOutSubtitleController(settings);
    }

    /**
     * Reads a whole SMB file into memory in 8 KB chunks; any failure, including a failed
     * connection, returns null instead of partial data.
     */
    private ByteArrayBuffer loadFromSmb(String urlStr) {
        ByteArrayBuffer buffer = null;
        SmbFileInputStream stream = null;
        try {
            // The buffer starts with a capacity of 1232896 bytes and grows past it when needed; no
            // read limit applies here.
            buffer = new ByteArrayBuffer(1232896);
            byte[] bytes = new byte[8192];
            SmbFile smbFile = MediaUtils.createSmbConnection(context, urlStr);
            stream = new SmbFileInputStream(smbFile);
            while (true) {
                int read = stream.read(bytes);
                if (read <= 0)
                    break;
                buffer.append(bytes, 0, read);
            }
        } catch (Exception ignored) {
            // Partial data is discarded, so callers treat any error the same as a missing file.
            buffer = null;
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch(IOException e) { }
            }
        }
        return buffer;
    }

    /**
     * Does nothing when embedded subtitles are turned off, leaving embeddedParser null so
     * onEmbeddedSubtitle ignores packets.
     */
    private void initEmbeddedParser(SubtitleFormat format, String codecData) {
        if (config.isEmbeddedSubtitleEnabled()) {
            embeddedParser = new SubtitleParser(format, codecData, encoding);
            if(embeddedParser != null) {
                // IMAGE tracks switch the view to bitmap rendering; text formats switch it back to
                // text drawing.
                if(embeddedParser.getFormat() == SubtitleFormat.IMAGE) {
                    subtitleView.setRendered(true);
                } else {
                    subtitleView.setRendered(false);
                }
            }
        }
    }

    /**
     * Builds the string to show; in two-track mode a null argument keeps the previous text for
     * that half, so the two tracks can update independently.
     */
    void showText(String primaryText, String secondaryText) {
        String html = null;
        if (secondaryLines != null) {
            if (primaryText != null)
                this.primaryText = primaryText;

            if (secondaryText != null)
                this.secondaryText = secondaryText;
            // For example, primaryText "Hi" with a null secondaryText and a stored "Salut" gives
            // "Hi<br>Salut".
            html = this.primaryText + "<br>" + this.secondaryText;
        }
        else {
            html = primaryText;
        }

        // The listener receives the combined text before any padding is added below.
        if (listener != null)
            listener.onSubtitleText(html);

        try {
            if (subtitleView != null) {
                if (html.length() > 0) {
                    // Pads every line with a space on each side, using CDATA spaces when hardware
                    // decoding is not allowed and &nbsp; entities when it is.
                    if (!MediaUtils.isHardwareDecodeAllowed()) {
                        html = html.replaceAll("&nbsp;", "<![CDATA[ ]]>");
                        html = html.replaceAll("<br>", "<![CDATA[ ]]><br> ");
                        html = " " + html + "<![CDATA[ ]]>";
                    } else {
                        // For example, "A<br>B" becomes "A&nbsp;<br>&nbsp;B&nbsp;".
                        html = html.replaceAll("<br>", "&nbsp;<br>&nbsp;") + "&nbsp;";
                    }
                    subtitleView.setText(html);
                } else {
                    subtitleView.setText("");
                }

                subtitleView.setText(html);

                // The same padded text goes to the TV-out controller, so both displays stay in
                // step.
                if(tvOut != null) {
                    tvOut.updateSubtitle(html);
                }

                subtitleView.postInvalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches a subtitle over FTP using the connection settings FtpManager takes from the context;
     * null means missing, unreadable or incomplete.
     */
    private ByteArrayBuffer loadFromFtp(String urlStr) {
        ByteArrayBuffer result = null;
        FtpFileStream fs = null;
        FtpManager ftp = new FtpManager(context);

        try {
            ByteArrayBuffer data = new ByteArrayBuffer(1232896);
            byte[] tmp = new byte[8192];
            File srcFile = new File(urlStr);
            ftp.connect();
            // Only the final name segment of the path is passed on, so the directory part of
            // urlStr is not used.
            fs = ftp.newFileEntry(srcFile.getName());
            // If the stream cannot be opened, result stays null.
            if (fs.openStream()) {
                while (true) {
                    int len = fs.read(tmp, 8192);
                    if (len <= 0) {
                        // The buffer is handed back only after a clean end of stream, so an
                        // exception part way through yields null.
                        result = data;
                        break;
                    }
                    data.append(tmp, 0, len);
                }
            }
        } catch (Exception ignored) {
            result = null;
        } finally {
            if (fs != null) {
                try {
                    fs.closeStream();
                } catch (IOException convert) {
                }
            }

            // Disconnects whether or not the download succeeded.
            ftp.disconnect();
        }
        return result;
    }

    // Reads the data both as ISO-8859-1 and EUC-KR; a line that is not valid UTF-8 marks the text as non UTF-8
    private static boolean isEucKrText(byte[] bytes) {
        // At most 10000 lines are checked, which bounds the work on large files.
        int count = 10000;
        boolean euckr = false;
        ByteArrayInputStream bais = null;
        ByteArrayInputStream baisForASCII = null;
        InputStreamReader isrForASCII = null;
        InputStreamReader isr = null;
        BufferedReader br1 = null;
        BufferedReader br2 = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            baisForASCII = new ByteArrayInputStream(bytes);
            isrForASCII = new InputStreamReader(baisForASCII, "ISO-8859-1");
            isr = new InputStreamReader(bais, "euc-kr");
            br1 = new BufferedReader(isrForASCII);
            br2 = new BufferedReader(isr);
            for (int i = 0; i < count; i++) {
                String s = br1.readLine();
                // Both readers advance together, so line i of the ISO-8859-1 view lines up with
                // line i of the EUC-KR view. ISO-8859-1 maps each byte to one char, so
                // getBytes("ISO-8859-1") gets back the raw bytes of that line.
                if (br2.readLine() != null) {
                    // Each line's raw bytes are strictly decoded as UTF-8; a fresh decoder from
                    // newDecoder reports malformed input as a CharacterCodingException instead of
                    // replacing it.
                    byte[] ascii = s.getBytes("ISO-8859-1");
                    Charset charset = Charset.forName("UTF-8");
                    CharsetDecoder decoder = charset.newDecoder();
                    try {
                        decoder.decode(ByteBuffer.wrap(ascii));
                    } catch (CharacterCodingException ex) {
                        // One line that is not valid UTF-8 is enough to return true.
                        euckr = true;
                        break;
                    }
                } else if (s == null)
                    break;
            }
        } catch (Exception ex) {
            // Any other error, such as an unsupported charset name, reports false.
            euckr = false;
            ex.printStackTrace();
        } finally {
            if (br2 != null)
                try {
                    br2.close();
                } catch (IOException e) {
                }
            if (br1 != null)
                try {
                    br1.close();
                } catch (IOException e) {
                }
            if (isr != null)
                try {
                    isr.close();
                } catch (IOException e) {
                }
            if (isrForASCII != null)
                try {
                    isrForASCII.close();
                } catch (IOException e) {
                }
            if (bais != null)
                try {
                    bais.close();
                } catch (IOException e) {
                }
            if (baisForASCII != null)
                try {
                    baisForASCII.close();
                } catch (IOException e) {
                }
        }
        return euckr;
    }

    /**
     * Picks the extension for a priority from the subtitle order setting, which packs three
     * indices into the array as decimal digits; for an order of 201, priority 0 uses names[2],
     * priority 1 names[0] and priority 2 names[1].
     */
    private String getSubtitleExtension(int priority) {
        String ext = null;
        int pref = config.getSubtitleOrder();
        // Any priority other than 0, 1 or 2 falls through the switch and returns null.
        String[] names = context.getResources().getStringArray(R.array.subtitle_extension);
        switch (priority) {
            case 0:
                ext = names[pref / 100];
                break;
            case 1:
                ext = names[(pref % 100) / 10];
                break;
            case 2:
                ext = names[pref % 10];
                break;
        }
        return ext;
    }

    /**
     * Downloads a WebDAV file into memory in 8 KB chunks, returning null if connecting fails or
     * any read throws.
     */
    private ByteArrayBuffer loadFromWebdav(String urlStr) {
        ByteArrayBuffer buffer = null;
        WebDavInputStream is = null;
        try {
            buffer = new ByteArrayBuffer(1232896);
            byte[] bytes = new byte[8192];
            is = new WebDavInputStream(context, urlStr);
            if(is.connect()) {
                while (true) {
                    int read = is.read(bytes, bytes.length);
                    if (read <= 0)
                        break;
                    buffer.append(bytes, 0, read);
                }
            } else {
                // A refused connection is handled as an exception, so it reaches the same null
                // result as a read failure.
                throw new IOException();
            }
        } catch (Exception ignored) {
            buffer = null;
        } finally {
            if(is != null) {
                try {
                    is.disconnect();
                } catch (IOException e) { }
            }
        }
        return buffer;
    }

    /**
     * Downloads a possible subtitle by URL one byte at a time, checks the first 4096 bytes for a
     * known format, and keeps the rest only if one is found.
     */
    private static ByteArrayBuffer loadFromUrl(String urlStr) {
        InputStream is = null;
        ByteArrayBuffer baf = null;
        try {
            URL url = new URL(urlStr);
            is = url.openStream();
            int current = 0;
            int count = 0;
            baf = new ByteArrayBuffer(1232896);
            while ((current = is.read()) != -1) {
                baf.append(current);
                // Reading stops once more than 1232896 bytes have been appended; the data read so
                // far is kept.
                if (++count > 1232896)
                    break;

                // after the first 4 KB, stop unless the data looks like a subtitle
                if (count == 4096) {
                    byte[] bb = baf.toByteArray();
                    int offset = 0;
                    String charset = Charset.defaultCharset().name();
                    // This skips a two-byte UTF-16 byte order mark, and decodes the rest in that byte
                    // order, before format detection.
                    if ((bb[0] & 0xFF) == 255 && (bb[1] & 0xFF) == 254) {
                        offset = 2;
                        charset = "UTF-16LE";
                    } else if ((bb[0] & 0xFF) == 254 && (bb[1] & 0xFF) == 255) {
                        offset = 2;
                        charset = "UTF-16BE";
                    }

                    // Lower-casing lets format detection match tags in any case; a NONE result
                    // means the download is not a subtitle and is dropped.
                    SubtitleFormat fmt = SubtitleParser.detectFormat(new String(bb, offset, bb.length - offset, charset).toLowerCase(), SubtitleFormat.NONE);
                    if (fmt == SubtitleFormat.NONE) {
                        baf = null;
                        break;
                    }
                }
            }
        } catch (IOException ioe) {
            // A stream that ends early with this exact message keeps the bytes already read; any
            // other I/O error discards them.
            String em = ioe.getMessage();
            if (em == null || !em.equals("unexpected end of stream"))
                baf = null;
        } catch (Exception ignored) {
            baf = null;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (Exception e) {
                }
        }

        // An empty download counts as missing.
        if (baf != null && baf.length() <= 0)
            baf = null;

        return baf;
    }

    /**
     * Checks for both files of an idx/sub pair beside the video: for /sdcard/movie.mkv these are
     * /sdcard/movie.idx and /sdcard/movie.sub, and both must exist.
     */
    private boolean hasIdxSubPair() {
        boolean result = false;
        try {
            int index = videoPath.lastIndexOf('.');
            if (index >= 0) {
                String idxPath = videoPath.substring(0, index) + ".idx";
                File file = new File(idxPath);
                if (file.exists()) {
                    String subPath = videoPath.substring(0, index) + ".sub";
                    file = new File(subPath);
                    result = file.exists();
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Fresh tasks are needed because a TimerTask that was cancelled or already scheduled cannot be
     * scheduled again.
     */
    private void initTasks() {
        subtitleTask = new SubtitleTask(this);
        embeddedTask = new EmbeddedTask(this);
    }

    /**
     * cancelTimers nulls the tasks, so initTasks must run again before either timer is restarted.
     */
    private void cancelTimers() {
        if (subtitleTimer != null) {
            subtitleTask.cancel();
            subtitleTask = null;
            subtitleTimer.cancel();
            subtitleTimer = null;
        }

        if (embeddedTimer != null) {
            embeddedTask.cancel();
            embeddedTask = null;
            embeddedTimer.cancel();
            embeddedTimer = null;
        }

    }

    /**
     * Finds and parses an external text subtitle next to the video; it returns true only when the
     * parser accepted the data, and does nothing once an idx/sub subtitle has been loaded.
     */
    private boolean loadSubtitles() {
        boolean result = false;
        ByteArrayBuffer baf = null;
        byte[] bb = null;
        int index;
        File file = null;
        SubtitleFormat type = SubtitleFormat.NONE;
        String ext, toDownload;

        if (vobSubtitle == null) {
            try {
                index = videoPath.lastIndexOf('.');
                if (index < 0)
                    return result;

                // Any scheme other than file is fetched over the network; a plain path with no
                // scheme is read from disk.
                String scheme = Uri.parse(videoPath).getScheme();
                if (scheme != null && !scheme.equals("file")) {
                    // Extensions are tried in the user's order; the first download whose extension
                    // is smi, srt or ass fixes the format and ends the search.
                    for (int i = 0; i < 3; i++) {
                        ext = getSubtitleExtension(i).toLowerCase();
                        if (scheme.equals("smb")) {
                            toDownload = videoPath.substring(0, index) + "." + ext;
                            baf = loadFromSmb(toDownload);
                        } else if (scheme.equals("ftp")) {
                            toDownload = videoPath.substring(0, index) + "." + ext;
                            baf = loadFromFtp(toDownload);
                        } else if (scheme.equals("webdav")) {
                            toDownload = videoPath.substring(0, index) + "." + ext;
                            baf = loadFromWebdav(toDownload);
                        } else {
                            baf = loadFromUrl(videoPath.substring(0, index) + "." + ext);
                        }

                        if (baf != null) {
                            if (ext.equals("smi")) {
                                type = SubtitleFormat.SMI;
                                break;
                            }

                            if (ext.equals("srt")) {
                                type = SubtitleFormat.SRT;
                                break;
                            }

                            if (ext.equals("ass")) {
                                type = SubtitleFormat.ASS;
                                break;
                            }
                        }
                    }

                    // As a last resort the upper-case ".SMI" name is tried, since remote and
                    // case-sensitive file systems treat it as a different file from ".smi".
                    if (type == SubtitleFormat.NONE) {
                        if (scheme.equals("smb")) {
                            baf = loadFromSmb(videoPath.substring(0, index) + ".SMI");
                        } else if (scheme.equals("ftp")) {
                            baf = loadFromFtp(videoPath.substring(0, index) + ".SMI");
                        } else if (scheme.equals("webdav")) {
                            baf = loadFromWebdav(videoPath.substring(0, index) + ".SMI");
                        } else {
                            baf = loadFromUrl(videoPath.substring(0, index) + ".SMI");
                        }

                        if (baf != null)
                            type = SubtitleFormat.SMI;
                    }

                    // A buffer may still be set here with format NONE if only an unlisted
                    // extension loaded.
                    if (baf != null)
                        bb = baf.toByteArray();
                } else {
                    String localPath = null;
                    // Local files are only checked for existence here; the chosen file is read in
                    // full below.
                    for (int i = 0; i < 3; i++) {
                        ext = getSubtitleExtension(i).toLowerCase();
                        localPath = videoPath.substring(0, index) + "." + ext;
                        file = new File(localPath);
                        if (file.exists()) {
                            if (ext.equals("smi")) {
                                type = SubtitleFormat.SMI;
                                break;
                            }

                            if (ext.equals("srt")) {
                                type = SubtitleFormat.SRT;
                                break;
                            }

                            if (ext.equals("ass")) {
                                type = SubtitleFormat.ASS;
                                break;
                            }
                        }
                    }

                    if (type == SubtitleFormat.NONE) {
                        localPath = videoPath.substring(0, index) + ".SMI";
                        file = new File(localPath);
                        if (file.exists())
                            type = SubtitleFormat.SMI;
                    }

                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        // The file is read in one call sized by its length, so the whole subtitle
                        // is held in memory.
                        int ourSize = (int) file.length();
                        if (ourSize > 0) {
                            bb = new byte[ourSize];
                            fis.read(bb, 0, ourSize);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (fis != null)
                            try {
                                fis.close();
                            } catch (IOException e) {
                            }
                    }
                }

                // Automatic detection tries the Android ICU detector first and falls back to the
                // program's own detector only if ICU fails or gives no name.
                if(encoding.equals("Default")) {
                    boolean detected = false;
                    try {
                        android.icu.text.CharsetDetector detector = new android.icu.text.CharsetDetector();
                        detector.setText(new ByteArrayInputStream(bb));
                        encoding = detector.detect().getName();
                        Log.d(TAG, "Encoding : " + encoding);
                        if(encoding != null)
                            detected = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(!detected) {
                        // The fallback samples at most 40960 bytes, or the whole file if it is
                        // smaller.
                        Charset cs = CharsetDetector.detectCharset(bb, 8192 * 5 < bb.length ? 8192 * 5 : bb.length);
                        if(type == SubtitleFormat.SMI) {
                            if(!cs.name().toLowerCase().equals("utf-8")) {
                                encoding = cs.name();
                            } else {
                                // A UTF-8 guess for SMI is checked again only under the ko_KR
                                // locale, choosing euc-kr if any line fails strict UTF-8; in other
                                // locales encoding stays "Default".
                                if(Locale.getDefault().toString().equals("ko_KR")) {
                                    if(isEucKrText(bb)) {
                                        encoding = "euc-kr";
                                    } else
                                        encoding = "utf-8";
                                }
                            }
                        } else if(type == SubtitleFormat.SRT || type == SubtitleFormat.ASS) {
                            if(!cs.name().toLowerCase().equals("utf-8")) {
                                encoding = cs.name();
                            } else {
                                // For SRT and ASS, a UTF-8 guess with invalid lines selects
                                // iso8859-1 instead.
                                if(isEucKrText(bb)) {
                                    encoding = "iso8859-1";
                                } else
                                    encoding = "utf-8";
                            }
                        }
                    }
                }

                // bb stays null when nothing was found or read, and then no parser is built.
                if (bb != null) {
                    parser = new SubtitleParser(type, encoding);
                    if (parser.parse(bb))
                        return true;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Moves the shared offset by one step; with a step of 0.5, two forward calls give 1.0 and one
     * backward call then gives 0.5.
     */
    public final float adjustOffset(boolean plus) {
        if (plus)
            timeOffset += syncStep;
        else
            timeOffset -= syncStep;

        return timeOffset;
    }

    public final TrackList getTrackList() {
        return trackList;
    }

    /**
     * Converts milliseconds to seconds, so 250 gives 0.25.
     */
    public final void setSyncStep(int ms) {
        syncStep = ms / 1000.0f;
    }

    /**
     * Switches the displayed subtitle: it stops the old timers, clears all cue state and then sets
     * up an embedded track, an idx/sub track or external text tracks.
     */
    public final void selectTrack(MediaPosition track) {
        // The order matters: timers are stopped before the tasks are replaced, so no old task
        // keeps firing.
        cancelTimers();
        initTasks();

        tvOut.enableHdmiSubtitleOnTv(true);

        nextCueTime = 0;
        cursor = 0;
        nextCue = null;
        primaryLines = null;
        secondaryLines = null;
        hasVobTrack = false;
        seekSeconds = -1;
        embeddedParser = null;

        // Restores the configured encoding, undoing any value detection stored earlier.
        encoding = config.getSubtitleEncoding();

        TrackList mediaTracks = config.getSubtitleTrack();
        // Without a media track list the view keeps its previous visibility and no timer starts.
        if (mediaTracks == null) {
            return;
        }

        if (vobSubtitle != null) {
            hasVobTrack = true;
        }

        subtitleView.setVisibility(View.GONE);

        // A negative start index turns subtitles off: the view is already hidden and no timer
        // starts.
        if (track.startValue < 0)
            return;

        // For an embedded track, startValue counts only entries of type Subtitle; for example,
        // with tracks [Video, Audio, Subtitle, Subtitle] a startValue of 1 selects list index 3.
        if (track.enabled) {
            int index = 0;
            int subIndex = 0;
            boolean found = false;
            while (index < mediaTracks.tracks.size()) {
                if (mediaTracks.getTrack(index).type.equalsIgnoreCase("Subtitle")) {
                    if (subIndex == track.startValue) {
                        found = true;
                        break;
                    }
                    subIndex++;
                }
                index++;
            }

            if (found) {
                subtitleView.setRendered(false);
                // The codec picks the parser format, and the track title is passed as its codec
                // data; other codecs leave embeddedParser null.
                if (mediaTracks.getTrack(index).codec.equalsIgnoreCase("SSA")) {
                    initEmbeddedParser(SubtitleFormat.ASS, mediaTracks.getTrack(index).title);
                } else if (mediaTracks.getTrack(index).codec.equalsIgnoreCase("TEXT")) {
                    initEmbeddedParser(SubtitleFormat.SRT, mediaTracks.getTrack(index).title);
                } else if (mediaTracks.getTrack(index).codec.equalsIgnoreCase("VOBSUB")) {
                    initEmbeddedParser(SubtitleFormat.IMAGE, mediaTracks.getTrack(index).title);
                }
                subtitleView.setVisibility(View.VISIBLE);
            }

            if (listener != null)
                listener.onTrackSelected(false);

            // No subtitle timer is started for an embedded track; onEmbeddedSubtitle starts the
            // embedded timer when data arrives.
            return;
        } else {
            // An idx/sub subtitle takes precedence over any parsed text track.
            if (vobSubtitle != null) {
                vobSubtitle.setTrackIndex(track.startValue);

                if (listener != null)
                    listener.onTrackSelected(false);

                subtitleView.setRendered(true);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                if (parser != null) {
                    // The parser's encoding replaces the configured one, so later parsing uses the
                    // same charset.
                    encoding = parser.getEncoding();
                    Log.e(TAG, "handler.getEncoding() : " + parser.getEncoding());
                    Vector trackNames = new Vector(parser.getTrackNames());
                    if (trackNames.size() > 0) {
                        if (dualMode) {
                            primaryLines = parser.getTrack(track.startValue);
                            secondaryLines = parser.getTrack(track.endValue);
                         } else {
                            // Under the ko_KR locale with auto selection on, the start index moves
                            // to the Korean track, is saved, and auto selection is turned off so
                            // it runs only once.
                            if(Locale.getDefault().toString().equals("ko_KR") && config.isAutoRotate()) {
                                track.startValue = parser.findKoreanTrackIndex(track.startValue);
                                config.setSubtitleSelectionStart(track.startValue);
                                config.setAutoRotate(false);
                            }
                            primaryLines = parser.getTrack(track.startValue);
                        }

                        // An empty or missing track leaves nextCue null and nextCueTime at 0.
                        if (primaryLines != null && primaryLines.size() > 0) {
                            nextCue = (SubtitleCue) primaryLines.elementAt(0);
                            nextCueTime = nextCue.getTime();
                        }

                        subtitleView.setRendered(false);
                        subtitleView.setVisibility(View.VISIBLE);
                    }
                }

                if (listener != null)
                    listener.onTrackSelected(true);
            }
        }

        // Shows cues every 200 ms, starting at once, for idx/sub and external text tracks.
        subtitleTimer = new Timer("subtitle");
        subtitleTimer.schedule(subtitleTask, 0, 200);
    }

    public final void setListener(StatusCallback cb) {
        listener = cb;
    }

    public final void onEmbeddedSubtitle(byte[] bytes) {
        // Embedded data is shown only when no external text track is active and no idx/sub pair
        // exists. Otherwise the embedded parser and its timer are dropped.
        if (primaryLines == null && !hasVobSubFiles) {
            // The embedded timer starts on the first packet and is reused for later ones.
            if (embeddedTimer == null) {
                embeddedTimer = new Timer("embeded subtitle");
                embeddedTimer.schedule(embeddedTask, 0, 200);
            }

            // Each packet records its arrival time.
            lastTime = System.currentTimeMillis();
            lastFrameTime = lastTime;

            if (embeddedParser != null) {
                if (embeddedParser.getFormat() == SubtitleFormat.IMAGE) {
                    try {
                        // Each image packet is decoded into a bitmap with the configured color
                        // settings; a packet that fails to decode is skipped and the previous
                        // image stays.
                        VobSubtitleFrame vs = new VobSubtitleFrame(config.isSubtitleCustomTable(), config.getSubtitleColor(), bytes);
                        if (vs.getBitmap() != null)
                            subtitleView.setImageBitmap(vs.getBitmap());
                    } catch (Exception e) {
                    }
                } else {
                    SubtitleCue sub = embeddedParser.getSubtitle(bytes);
                    if (sub != null) {
                        // The cue's time replaces displayTime before its text is shown.
                        displayTime = sub.getTime();
                        showText(sub.getText(), null);
                    }
                }
            }
        } else {
            // Dropping the parser means packets that arrive later are not decoded here.
            embeddedParser = null;
            if (embeddedTimer != null) {
                embeddedTask.cancel();
                embeddedTimer.cancel();
                embeddedTimer = null;
            }
        }
    }

    /**
     * Only records the target; seekSeconds is cleared to -1 again by selectTrack.
     */
    public final void onSeek(int seconds) {
        seekSeconds = seconds;
    }

    public final boolean hasVobSubtitle() {
        return (vobSubtitle != null);
    }

    public final void clearText() {
        showText("", null);
    }

    /**
     * Blanks the view text for text subtitles, stops both timers, marks the controller finished
     * and turns off the TV subtitle output.
     */
    public final void stop() {
        if (vobSubtitle != null) {
            subtitleView.setLetterSpacing(-1);
        } else {
            subtitleView.setText("");
        }

        cancelTimers();
        finished = true;

        tvOut.enableHdmiSubtitleOnTv(false);
    }

    /**
     * Loads subtitles and builds the track list, then reports to the listener; selectTrack needs
     * this to have run first to find the parser or vobSubtitle.
     */
    @Override
    public void run() {
        // With subtitles disabled nothing is loaded, trackList stays unset and the listener hears
        // false.
        if (!config.isSubtitleEnabled()) {
            if (listener != null)
                listener.onLoadFinished(false);
            return;
        }

        boolean result = loadSubtitles();

        // The idx/sub pair is tried only if no text subtitle parsed, and only for a local file
        // source.
        if (!result && hasVobSubFiles) {
            try {
                if (config.getMediaSource().isFile()) {
                    int index = videoPath.lastIndexOf('.');
                    if (index >= 0) {
                        vobSubtitle = new VobSubtitle();
                        vobSubtitle.setDataSource(videoPath.substring(0, index));
                        // A pair with no tracks is dropped, so vobSubtitle is non-null only when
                        // it has at least one track.
                        if (vobSubtitle.getTrackCount() > 0) {
                            vobSubtitle.setTextColor(config.getSubtitleColor());
                        } else {
                            vobSubtitle = null;
                        }
                    }
                } else {
                    vobSubtitle = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                vobSubtitle = null;
            }
        }

        // A null trackList tells callers that no subtitle source was found.
        if (!result && vobSubtitle == null)
           {
            trackList = null;
        } else {
            trackList = new TrackList();

            // Text tracks win: each parser track becomes one entry named by its track name, and
            // idx/sub entries are listed only when no text subtitle was loaded.
            if (result) {
                if (parser != null) {
                    Vector v = new Vector(parser.getTrackNames());
                    for (int i = 0; i < v.size(); i++) {
                        TrackEntry entry = new TrackEntry(false, "Subtitle", parser.getFormat().toString(), (String) v.get(i), null);
                        trackList.addTrack(entry);
                    }
                }
            } else if (vobSubtitle != null) {
                int count = vobSubtitle.getTrackCount();
                for (int i = 0; i < count; i++) {
                    trackList.addTrack(new TrackEntry(false, "Subtitle", "VOBSUB", vobSubtitle.getLanguage(i), null));
                }
            }
        }

        // The flag passed is finished, which is set only by stop(), not the load result.
        if (listener != null)
            listener.onLoadFinished(finished);
    }
}
