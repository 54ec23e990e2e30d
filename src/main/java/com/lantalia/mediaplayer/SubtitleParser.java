/*
 * Turns subtitle text in SMI, SRT, ASS or WebVTT form into lists of SubtitleCue objects, each
 * built from a time value and a markup string. It can also turn a single embedded sample into a
 * cue. The format passed to a constructor is only a fallback: on its first call, parse(byte[])
 * runs detectFormat on the decoded bytes and keeps the result in the format field, then runs one
 * branch per format. Each branch fills the shared tracks table, which maps a track name to a
 * Vector of cues. Callers then read a track by position with getTrack, which sorts it with
 * cueComparator. The ASS column positions found by the three-argument constructor are used only by
 * getSubtitle, through parseAssDialogue. The parse branch for ASS finds its own positions.
 */
package com.lantalia.mediaplayer;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

public final class SubtitleParser {

    /**
     * Replaced by the detected format on the first parse call. It stays as given when detection
     * finds nothing or the encoding cannot be decoded.
     */
    SubtitleFormat format = SubtitleFormat.NONE;
    
    /**
     * The value "Default", like null, is read as UTF-8 by parse and getSubtitle. getSubtitle
     * writes "UTF-8" back into this field.
     */
    String  encoding = "Default";
    
    /**
     * Keys are track names and values are Vectors of SubtitleCue. SMI uses the lower-cased P class
     * names as keys; the other formats put everything under "default".
     */
    private Hashtable tracks;

    byte[] rawData = null;
    /**
     * Set by the first parse call, so format detection runs once per instance even if parse is
     * called again with different data.
     */
    boolean parsed = false;
    
    /**
     * Zero-based positions of the Start, End and Text columns in the ASS Events format line. They
     * stay -1 when that column is absent, and then parseAssDialogue never matches that field.
     */
    int startIndex = -1;
    int endIndex = -1;
    int textIndex = -1; 
           
    /**
     * In milliseconds. Being static, a change affects every parser. It is the time value given to
     * embedded SRT samples and the gap limit for inserting clearing cues in SMI.
     */
    public static int defaultDisplayTime = 7000;
    
    /**
     * One shared comparator instance, used for every sort of a track Vector.
     */
    private final static Comparator cueComparator = new CueTimeComparator();

    /**
     * Leaves startIndex, endIndex and textIndex at -1, so ASS samples given to getSubtitle from a
     * parser built this way yield cues with empty text.
     */
    public SubtitleParser(SubtitleFormat format, String encoding) {
        this.tracks = new Hashtable();
        this.encoding = encoding;
        this.format = format;
        this.parsed = false;
    }

    /**
     * For ASS, the Events format line sets the column positions. For example, "Format: Layer,
     * Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text" gives startIndex 1,
     * endIndex 2 and textIndex 9. Other formats only store format and encoding.
     */
    public SubtitleParser(SubtitleFormat format, String subtitle, String encoding) {
        this.tracks = new Hashtable();
    	startIndex = -1;
		endIndex = -1;
		textIndex = -1; 
        
        this.format = format;
        this.encoding = encoding;
        this.parsed = false;
        
        switch (this.format) {
        case ASS:            
            String[] lines = subtitle.split("\n");
            
            String info = null;
            
            for(int i=0; i < lines.length; i++) {                
                if(lines[i].trim().equals("")) {                   
                } else {
                    if(lines[i].trim().compareToIgnoreCase("[Events]") == 0) {                        
                        // The format line is expected on the line right after the [Events] header.
                        // Only the first such header is used.
                        info = lines[i+1].trim();
                        break;
                    }
                }
            }

            if(info != null) {
                // Drops the "Format:" label. With no colon, indexOf gives -1, so the whole line is
                // split.
                String columns = info.substring(info.indexOf(":")+1);                                
                String[] strings = columns.split(",");
                
                for(int i = 0; i<strings.length; i++) {                    
                    if(strings[i].trim().compareToIgnoreCase("Start") == 0) {                        
                        startIndex = i;
                    } else if(strings[i].trim().compareToIgnoreCase("End") == 0) {                        
                        endIndex = i;
                    } else if(strings[i].trim().compareToIgnoreCase("Text") == 0) {                        
                        textIndex = i;
                    }
                }             
            }            
            
            break;            
        default:
            break;
        }
    }
    
    /**
     * Reads one side of an "hh:mm:ss,mmm --> hh:mm:ss,mmm" line. For example, start of
     * "00:01:02,345 --> 00:01:04,000" is 3600000*0 + 60000*1 + 2000 + 345 = 62345. Only the first
     * three characters after the comma are read, so trailing settings are ignored. Any malformed
     * part throws, and detectFormat relies on that.
     */
    private static int parseSrtTimeRange(String subtime, boolean start) {
        
    	String[] times = subtime.split("-->");
    	
    	String[] ts = times[(start)?0:1].trim().split(":");
        
        int time = 0;
        time = time + Integer.parseInt(ts[0]) * 60 * 60 * 1000;
        time = time + Integer.parseInt(ts[1]) * 60 * 1000;
        
        String[] sms = ts[2].split(",");
        time = time + Integer.parseInt(sms[0]) * 1000;
        time = time + Integer.parseInt(sms[1].substring(0, 3));
        
        return time;        
    }
    
    /**
     * Checks each line in turn and stops at the first one that names a format. If none does, or
     * anything throws, defaultFormat is returned.
     */
    public static SubtitleFormat detectFormat(String subtitle, SubtitleFormat defaultFormat) {
        SubtitleFormat format = SubtitleFormat.NONE;
        
        try {
            String[] lines = subtitle.split("\n");
            
            for(int i = 0; i < lines.length; i++) {                
                String ln = lines[i].toLowerCase().trim();

                // Only the first line is compared, and it must be exactly "webvtt" after
                // lower-casing and trimming. A header with a title after it, or a leading byte
                // order mark, does not match here.
                if (i == 0 && ln.equalsIgnoreCase("webvtt")) {
                    format = SubtitleFormat.WEBVTT;
                    break;
                }

                if (ln.startsWith("[script info]")) {
                    format = SubtitleFormat.ASS;
                    break;
                }

                // The "[events]" header alone only counts when it is preceded by the U+FEFF byte
                // order mark character.
                if (ln.startsWith("\ufeff[events]")) {
                    format = SubtitleFormat.ASS;
                    break;
                }

                if (ln.startsWith("<sami>")) {
                    format = SubtitleFormat.SMI;
                    break;
                }
                if (ln.startsWith("<sync start=")) {
                    format = SubtitleFormat.SMI;
                    break;
                }

                // A "-->" line counts as SRT only if both sides parse with the comma separator.
                // WebVTT timings such as "00:00:01.000" have no comma, so sms[1] throws and
                // scanning goes on.
                if (ln.contains("-->")) {

                    try {
                        parseSrtTimeRange(ln, true);
                        parseSrtTimeRange(ln, false);
                        format = SubtitleFormat.SRT;
                        break;
                    } catch (Exception e) {
                    }
                }
                else {
                    // Lines without "-->" stop the scan once the index passes 30. Lines with "-->"
                    // that fail to parse never stop it.
                    if (i > 30) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            format = SubtitleFormat.NONE;
        }        
        return (format != SubtitleFormat.NONE) ? format : defaultFormat;
    }

    /**
     * Cuts a line into pieces, where each piece ends at a '>' or just before a later '<'. Text
     * before the first '<' stays in the same piece as that tag: "a<i>b</i>" gives "a<i", "b" and
     * "</i>". Such a leading piece does not start with '<', so parseSmi treats it as text.
     */
    private static String[] splitTags(String subtitleLine) {
        Vector tvec = new Vector();
        
        StringBuffer sbuf = new StringBuffer();
        
        boolean tagSeen = false;
        
        for (int i = 0; i < subtitleLine.length(); i++) {
            if (subtitleLine.charAt(i) == '<') {
                if (tagSeen == true) {
                    tvec.add(sbuf.toString());
                    sbuf = new StringBuffer();
                } else {
                    tagSeen = true;
                }
                sbuf.append(subtitleLine.charAt(i));
                
            } else {
                if (subtitleLine.charAt(i) == '>') {
                    sbuf.append(subtitleLine.charAt(i));
                    tvec.add(sbuf.toString());
                    sbuf = new StringBuffer();
                } else {
                    sbuf.append(subtitleLine.charAt(i));
                }
            }
        }
        
        // Keeps trailing text, or an unclosed tag, after the last '>'.
        if (sbuf.length() > 0) {
            tvec.add(sbuf.toString());
            sbuf = new StringBuffer();
        }
        
        String ret[] = new String[tvec.size()];
        
        for (int i = 0; i < tvec.size(); i++) {
            ret[i] = (String) tvec.get(i);
        }
        
        return ret;        
    }
    
    /**
     * Same layout as the SRT reader but with a '.' before the milliseconds, and the hours field is
     * required. For "00:00:01.000 --> 00:00:04.000 line:90%", the end side splits into "00", "00",
     * "04.000 line" and "90%", so the settings after the time are cut off and the result is 4000.
     */
    private static int parseVttTimeRange(String subtitle, boolean start) {
        String[] times = subtitle.split("-->");                        
        
        String[] ts = times[(start)?0:1].trim().split(":");
        
        int time = 0;
        time = time + Integer.parseInt(ts[0]) * 60 * 60 * 1000;
        time = time + Integer.parseInt(ts[1]) * 60 * 1000;
        
        String[] sms = ts[2].split("\\.");
        time = time + Integer.parseInt(sms[0]) * 1000;
        time = time + Integer.parseInt(sms[1].substring(0, 3));
        
        return time;        
    }

    /**
     * After each "<font" in the string, appends "</font>" if the segment up to the next "<font"
     * has no closing tag. For example, "<font color=#ff0000>Hi" splits into "" and "
     * color=#ff0000>Hi", which is rebuilt as "<font color=#ff0000>Hi</font>".
     */
    private static String fixFontTags(String s) {

        if (s.contains("<font")) {

            String[] fnts = s.split("<font");

            if (fnts != null) {
                s = "";

                for (int i = 0; i < fnts.length; i++) {

                    if (fnts[i] != null) {
                        boolean scfont = false;
                        if (i != 0) {
                            s += "<font";
                            scfont = true;
                        }

                        s += fnts[i];

                        if (scfont && !(fnts[i].contains("</font>"))) {
                            s += "</font>";
                        }
                    }

                }

            }

        }

        return s;
    }

    /**
     * Removes comments and then walks every tag line by line, gathering cue text in tmpBuf. Each
     * sync tag flushes the gathered text as a cue at the start time read from the previous sync,
     * into the track of the current P class. Any exception ends parsing and keeps the cues already
     * added.
     */
    private void parseSmi(String subtitle) {
    	String currentStringClass = "default";
    	int realstartTime = 0;
    	int startTime = 0;
        String cleaned = "";

        try {
            // Removes comment bodies. For example, "a<!-- x -->b" splits into "a" and " x -->b",
            // and only "b" is kept from the second piece. A piece whose "-->" is at position 0 is
            // kept whole.
            String[] paragraphs = subtitle.split("<!--");
            
            for (int i=0; i<paragraphs.length; i++) {
            	
            	int cmt = paragraphs[i].indexOf("-->");
            	if(cmt > 0)
            	{
            		cleaned += paragraphs[i].substring(cmt + "-->".length());
            	}
            	else
            	{
            		cleaned += paragraphs[i];
            	}
            }

            subtitle = cleaned.replace("\r", "");
            StringBuffer tmpBuf = new StringBuffer();
            String[] strings = subtitle.split("\n");
            // closing tags for the tags opened in the current cue
            String last = "";

        	// The first P class value in the file, lower-cased and without quotes, replaces the
        	// "default" track that parse created. For example, "<P Class=KRCC>" gives the track
        	// "krcc". Until a P class tag is read, currentStringClass is "default", which then has
        	// no track, so text flushed before that tag is dropped.
        	String tmp = subtitle.toLowerCase();
        	int index = tmp.indexOf("<p class");
            if (index == -1) {
                tracks.clear();
                Vector defaultVec = new Vector();
                tracks.put("default", defaultVec);
            } else {
            	int equalPos = tmp.indexOf("=", index);
            	int closePos = tmp.indexOf(">", equalPos);
                String st2 = tmp.substring(equalPos + 1, closePos).replace("\"", "").replace("'", "").trim();
                if ((st2 != null) && (st2.length() > 0)) {
                    tracks.clear();
                    Vector defaultVec = new Vector();
                    tracks.put(st2, defaultVec);
                }
                
            } 

            for(int i=0; i < strings.length; i++) {
                String[] tags = splitTags(strings[i]);                
                if (tags == null) {
                    continue;
                }
                for (int j = 0; j < tags.length; j++) {
                    if (!tags[j].trim().startsWith("<")) {
                        tmpBuf.append(tags[j]);
                        continue;
                    }

                    String tag = tags[j].toLowerCase().trim();

                    // Quotes are removed so that start="1000" and start=1000 are read the same
                    // way.
                    tag = tag.replace("\"", "");
                    tag = tag.replace("'", "");

                    if (tag.contains("<sync start")) {
                        if (tmpBuf.length() > 0) {
                            Vector defaultVec = (Vector) tracks.get(currentStringClass);
                            if (defaultVec != null) {
                            	
                            	// When more than defaultDisplayTime ms pass between two syncs, a cue
                            	// with no text is inserted defaultDisplayTime after the earlier start.
                            	// This clears the earlier line instead of leaving it on screen
                            	// until the next sync. For example, a sync at 1000 followed by one
                            	// at 12000 inserts a cue at 8000.
                            	if ((realstartTime != 0) && ((realstartTime + defaultDisplayTime) < startTime)) {
                                    defaultVec.add(new SubtitleCue(realstartTime + defaultDisplayTime, null));
                            	}
                                // Closes the tags opened in this cue before it is stored.
                                tmpBuf.append(last);
                                
                                SubtitleCue cue = null;
                                try {
                                    cue = new SubtitleCue(startTime, fixFontTags(tmpBuf.toString()));
                                } catch (Exception e) {
                                    cue = new SubtitleCue(startTime, tmpBuf.toString());
                                }
                                defaultVec.add(cue);
                                last = "";
                                // realstartTime only moves when a cue is stored, so the gap check
                                // measures from the last cue that had text. A cue at time 0 never
                                // gets a clearing cue after it.
                                realstartTime = startTime;
                            }
                        }
                        try {
                            // Takes the value between '=' and the last character. "<sync
                            // start=1000>" gives "1000", and "<sync start=1000 end=2000>" is cut
                            // before "end" to "1000". A trailing "ms" is removed. If the number
                            // cannot be parsed, the previous start plus 500 ms is used instead.
                            String startStr = tag.toLowerCase().substring(tag.indexOf("=") + 1, tag.length() - 1).trim();
                            int idx = startStr.indexOf("end");
                            if (idx > 0) {
                                startStr = startStr.substring(0, idx).trim();
                            }
                            if (startStr.endsWith("ms")) {
                                startStr = startStr.substring(0, startStr.length() - 2);
                            }
                            startTime = Integer.parseInt(startStr);
                        } catch (Exception e) {
                            startTime = startTime + 500;
                        }
                        // Text not flushed above, because there was nothing to flush or no track
                        // for the class, is discarded here.
                        tmpBuf = new StringBuffer();
                    } else if (tag.contains("<p class")) {
                        // "<p class=krcc>" gives "krcc". A class tag without '=' switches back to
                        // "default". A class not yet seen gets a new empty track.
                        try {
                        	int st = tag.indexOf("=");
                        	if(st>0){
                        		String mstCls = tag.toLowerCase();
                        		currentStringClass = mstCls.substring(st +1,  tag.length() - 1).trim();
                        	}else{
                        		currentStringClass = "default";
                        	}

                            Vector defaultVec = (Vector) tracks.get(currentStringClass);
                            if (defaultVec == null) {
                                defaultVec = new Vector();
                                tracks.put(currentStringClass, defaultVec);
                            }
                        } catch (Exception e) {
                        }
                    } else if (tag.contains("<smi>")) {
                        // Structural tags such as <sami>, <head>, <body> and <style> stop the rest
                        // of that line, not the file; the text after a bare <p> is kept.
                        break;
                    } else if (tag.contains("<sami>")) {
                        break;
                    } else if (tag.contains("</sami>")) {
                        break;
                    } else if (tag.contains("<head>")) {
                        break;
                    } else if (tag.contains("</head>")) {
                        break;
                    } else if (tag.contains("<title>")) {
                        break;
                    } else if (tag.contains("</title>")) {
                        break;
                    } else if (tag.contains("<body>")) {
                        break;
                    } else if (tag.contains("</body>")) {
                        break;
                    } else if (tag.contains("<style")) {
                        break;
                    } else if (tag.contains("</style>")) {
                        break;
                    } else if (tag.contains("<p>")) {
                        continue;
                    } else if (tag.contains("<font")) {
                            try {
                                tag = tag.replace("\"", "");

                                int idx = tag.indexOf("color=");
                                if (idx > 0) {
                                    String pcolor = null;
                                    int idx2 = tag.indexOf(" ", idx + 6);
                                    if ((idx2 > 0) && (idx2 > (idx + 6))) {
                                        pcolor = tag.substring(idx + 6, idx2).trim();
                                    } else {
                                        pcolor = tag.substring(idx + 6, tag.length() - 1).trim();
                                    }
                                    NamedColor nc = NamedColor.fromName(pcolor);
                                    if (nc != null) {
                                        tag = tag.replace(pcolor, "#" + Integer.toHexString(nc.getRgb()));
                                    } else {
                                        if (!(Pattern.matches("^[0-9]*", pcolor)) && !pcolor.startsWith("#")) {
                                            tag = tag.replace(pcolor, "#" + pcolor);
                                        }
                                    }
                                    tmpBuf.append(tag);
                                }
                            } catch (Exception e) {
                            }

                        
                    } else if (tag.contains("<br>") || tag.contains("</p>")) {
                        // Both line breaks and closing P tags end a line within the cue.
                        tmpBuf.append("<br>");
                    } else {

                        // Other opening tags are copied, and their closing form is queued in last.
                        // "<b>" queues "</b>", and "<i class=x>" queues "</i>". Closing tags queue
                        // nothing.
                        tmpBuf.append(tag);
                        if (tag.length() <= 1 || tag.startsWith("</")) {
                            last += "";
                        } else {
                            int idx = tag.indexOf(" ");
                            if (idx < 0) {
                                if (tag.length() > 1)
                                 last += "</" + tag.substring(1, tag.length());
                                else
                                    last += "";
                            } else {
                                last += "</" + tag.substring(1, idx) + ">";
                            }
                        }
                    }
                }
            }

            // Flushes the text after the last sync at that sync's start time. Here the clearing
            // cue carries "" rather than null.
            tmpBuf.append(last);
            Vector defaultVec = (Vector) tracks.get(currentStringClass);
            if (defaultVec != null) {
                if ((realstartTime != 0) && ((realstartTime + defaultDisplayTime) < startTime)) {
                    defaultVec.add(new SubtitleCue(realstartTime + defaultDisplayTime, ""));
                }
                SubtitleCue cue = null;
                try {
                    cue = new SubtitleCue(startTime, fixFontTags(tmpBuf.toString()));
                } catch (Exception e) {
                    cue = new SubtitleCue(startTime, tmpBuf.toString());
                }
                defaultVec.add(cue);
            }
            try {
                // Stores the same Vector again. When the class has no track, the value is null;
                // Hashtable rejects a null value, and the catch absorbs that.
                tracks.put(currentStringClass, defaultVec);
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            return;
        }
    }
    
    /**
     * Handles an embedded ASS sample with the column positions set by the constructor. Each
     * "Dialogue:" record adds its text, joined with "<br>". The cue's time value is end minus
     * start from the last record read. For example, Start 0:00:01.00 and End 0:00:03.50 give 3500
     * - 1000 = 2500.
     */
    private SubtitleCue parseAssDialogue(String subtitle) {
        String content = "";
        int startTime = -1;
        int endTime = -1;
        
        String dialogues[] = subtitle.split("Dialogue:");
        
        String text = "";
        for(int i=0; i<dialogues.length; i++) {
            String[] elements = dialogues[i].trim().split(",");
            
            for(int j=0; j < elements.length; j++) {
                if(j == startIndex) {
                    startTime = parseAssTimestamp(elements[j].trim());
                }else if(j == endIndex) {
                    endTime = parseAssTimestamp(elements[j].trim());
                }else if(j == textIndex) {
                    try {
                        text = "";
                        // The text column may itself contain commas, so every element from
                        // textIndex on is joined back together. Each comma gains a following
                        // space, so "Hi,there" becomes "Hi, there".
                        for(int k=textIndex; k < elements.length; k++) {
                            text += elements[k];
                            if(k != elements.length - 1) {
                                text += ", ";
                            }                       
                        }
                        text = stripAssTags(text);
                        text = dropVectorDrawing(text).trim();
                    } catch (Exception e) {
                    }
                    break;
                }
            }
            text = text.replace("\n", "<br>");
            if(!content.equals("")) {
                content += "<br>";
            }
            content += text;            
        }
        
        return new SubtitleCue(endTime - startTime, content);
    }
    
    /**
     * Reads "h:mm:ss.cc", where the part after the dot is in hundredths of a second. "0:01:02.50"
     * gives 60000 + 2000 + 50*10 = 62500. Non-digit characters in that part, such as a trailing
     * carriage return, are removed first.
     */
    private static int parseAssTimestamp(String subtitle) {
        String[] ts = subtitle.split(":");
        
        int time;
        time = 0;
        time += Integer.parseInt(ts[0]) * 60 * 60 * 1000;
        time += Integer.parseInt(ts[1]) * 60 * 1000;
        String[] sms = ts[2].split("\\.");
        time += Integer.parseInt(sms[0]) * 1000;
        sms[1] = sms[1].replaceAll("[^0-9.]", "");

        time += Integer.parseInt(sms[1]) * 10;
        return time;
    }

    /**
     * Drops {...} override blocks, turns "\N" into a newline and removes "\h". For example,
     * "{\i1}Hi\Nthere" becomes "Hi" and "there" on two lines. The "\N" and "\h" checks come before
     * the in-block check, so they act inside braces too.
     */
    private static String stripAssTags(String text) {
        StringBuffer sbuf = new StringBuffer();
        boolean inTag = false;   
        for(int i=0; i<text.length(); i++) {
            if(text.charAt(i) == '{') {                
                inTag = true;
            } else if(i+1 < text.length() && text.charAt(i) == '\\' && text.charAt(i+1) == 'N'){                
                sbuf.append("\n");
                i++;
            } else if(i+1 < text.length() && text.charAt(i) == '\\' && text.charAt(i+1) == 'h'){                                
                i++;
            }else if(text.charAt(i) == '}') {                
                inTag = false;                
            }else {                
                if(inTag == false) {
                    sbuf.append(text.charAt(i));    
                }
            }            
        }
        return sbuf.toString();
    }
    
    /**
     * Clears text that looks like drawing commands. It must start with "m ", have more than 10
     * space-separated tokens, and tokens 1, 2, 4, 5, 6 and 7 must be digits only. For example, "m
     * 0 0 l 10 0 10 10 0 10 0 0" has 13 tokens and becomes "". Negative or decimal coordinates
     * fail the check, so that text is kept.
     */
    private static String dropVectorDrawing(String text) {
        try {       
            if(text.startsWith("m ")) {
                String[] strs = text.split(" ");
     
                if(strs.length > 10) {
                    if(strs[1].matches("[0-9]*") && strs[2].matches("[0-9]*") 
                            && strs[4].matches("[0-9]*") && strs[5].matches("[0-9]*") 
                            && strs[6].matches("[0-9]*") && strs[7].matches("[0-9]*")) {
                        
                        text = "";
                    }
                }
            }
        } catch (Exception e) {
        } 
        return text;
    }
    
    final Set getTrackNames() {
        // Hashtable.keySet is a view backed by the table, so it reflects later parse calls.
        return tracks.keySet();
    }
    
    /**
     * A track's index is its position in the table's key iteration order, the same order
     * findKoreanTrackIndex uses, as long as tracks is unchanged between the calls. The track is
     * sorted in place and the same Vector is returned. A bad index or any failure gives null.
     */
    final Vector getTrack(int i) {
        Vector ret = null;
        try {   
            Vector vec = new Vector(tracks.keySet());
            String trackname = (String) vec.get(i);
            Vector vcc = (Vector) tracks.get(trackname);
            Collections.sort(vcc, cueComparator);
            ret = vcc;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns false when no format is known, the text cannot be decoded, or an ASS file lacks the
     * Start, End or Text column. Otherwise it returns true, even if no cues were found.
     */
    public final boolean parse(byte[] data) {

        if(tracks != null) {
            // Clearing first means each call replaces the results of the previous one.
            tracks.clear();
        }
        if(!parsed) {
            int bomUtf16le[] = new int[] {
                0xFF, 0xFE
            };
            int bomUtf16be[] = new int[] {
                0xFE, 0xFF
            };

            int offset = 0;
            // A UTF-16 byte order mark is skipped only for the text given to detectFormat. The SMI
            // branch decodes the whole array.
            if (data.length >= 2
                && (((data[0] & 0xFF) == bomUtf16le[0] && (data[1] & 0xFF) == bomUtf16le[1])
            	|| ((data[0] & 0xFF) == bomUtf16be[0] && (data[1] & 0xFF) == bomUtf16be[1]))) 
            {
                offset = 2; 
            }

            try {           
                // If the encoding is unsupported, detection is skipped and the fallback format
                // stays, yet parsed is still set below.
                this.format = detectFormat(new String(data,offset,data.length - offset,(encoding == null || encoding.equals("Default")) ? "UTF-8" : encoding), this.format);
            } catch (UnsupportedEncodingException e) {               
            }
            parsed = true;
        }
        
        Vector defaultVec = new Vector();
        // SRT, ASS and WebVTT fill this track. parseSmi clears the table and names its own tracks.
        tracks.put("default", defaultVec);

        
        if(format == SubtitleFormat.NONE) {            
            return false;
        }

        String encodingToUse;
        if(encoding == null || (encoding != null && encoding.equals("Default"))) {
            encodingToUse = "UTF-8";
        } else {
            encodingToUse = encoding;
        }
        if(format == SubtitleFormat.SMI) {
        	Log.e("test", "mEncoding : " + encoding);
        
            String smi = null;
            try {
                smi = new String(data,0,data.length, encodingToUse);
            } catch (UnsupportedEncodingException e) { return false; }            
            
            parseSmi(smi);     
            
        } else if(format == SubtitleFormat.SRT) {
            String srt = null;
            
            try {
                srt = new String(data, encodingToUse);
            } catch (UnsupportedEncodingException e) { return false; }
                        
            // A line counts as a cue number when the digits and dots left in it parse as an
            // integer, so text lines without digits are skipped. The next line must be the timing
            // line. Text runs from the line after that up to a blank line, but the first text line
            // is always taken, even if blank. The block "1", "00:00:01,000 --> 00:00:02,500",
            // "Hello", "" gives start 1000 with "Hello" and end 2500 with "".
            String[] lines = srt.split("\n");
            
            SubtitleCue sc = null;
            
            Vector timings = (Vector) tracks.get("default");
            Hashtable tmp = new Hashtable();
            
            int start = 0;
            int end = 0;
            
            for(int i=0; i<lines.length; i++) {                
                if(lines[i].trim().equals("")) {                   
                } else {                    
                    try {
                        Integer.parseInt(lines[i].replaceAll("[^0-9.]", ""));
                    } catch (Exception e) {
                        continue;
                    }
                    
                    boolean found = true;
                     
                    try {
                        // A missing or malformed timing line sets found to false, and that block's
                        // text is skipped.
                        start = parseSrtTimeRange(lines[i+1].trim(), true);
                        end = parseSrtTimeRange(lines[i+1].trim(), false);
                    } catch (Exception e) {                            
                        found = false;
                    }        
                    
                    
                    String text = "";
                    int z = 0;
                    while(i+z+2 < lines.length && (!lines[i+z+2].trim().equals("") || z == 0)) {
                        text += (text.length() > 0 ? "\n" : "") + lines[i+z+2].trim();
                        z++;
                    }
                    
                    text = dropVectorDrawing(text);
                    
                    // Lines that share a start time are joined with "<br>". An empty entry left by
                    // an earlier end time is overwritten by a cue that starts at that time.
                    if(found) {
                    	
                        String retString = (String) tmp.get(start);
                        if (retString != null && retString.length() > 0)
                        {
                            tmp.put(start, retString + "<br>" + text);
                        }else{
                            text = text.replace("\n", "<br>");
                        	tmp.put(start, text);
                        }
                        
                        // An end time gets an empty entry only if nothing is stored there yet, so
                        // a cue that starts at that time is never blanked.
                        if (!tmp.containsKey(end))
                            tmp.put(end, "");
                    }
                    // Moves i to the blank line after the text; the loop's i++ then steps past it.
                    i=i+z+2;
                } 
            }           
            // Hashtable keys come out in no set order, so the sort below puts the cues in order.
            Enumeration e1 = tmp.keys();
            while(e1.hasMoreElements()) {
                int key = (Integer) e1.nextElement();
                String str = (String) tmp.get(key);
                sc = new SubtitleCue(key, str);
                timings.add(sc);
            }

            Collections.sort(timings, cueComparator);
            
        } else if(format == SubtitleFormat.ASS) {
            String ass = null;            
            try {
                ass = new String(data, encodingToUse);
            } catch (UnsupportedEncodingException e) { return false; }
            
            Vector timings = (Vector) tracks.get("default");
            
            String[] lines = ass.split("\n");
            
            // These positions are local, so the fields used by getSubtitle are not changed by
            // parsing a file.
            int startIndexLocal = -1;
            int endIndexLocal = -1;
            int textIndexLocal = -1; 
            
            String info = null;
            
            int eventsLine;
            // If no [Events] header is found, eventsLine ends at lines.length, info stays null,
            // and the branch returns false.
            for(eventsLine=0; eventsLine < lines.length; eventsLine++) {                
                if(lines[eventsLine].trim().equals("")) {                   
                } else {
                    if(lines[eventsLine].trim().compareToIgnoreCase("[Events]") == 0) {                        
                        info = lines[eventsLine+1].trim();
                        break;
                    }
                }
            }

            if(info != null) {
                // This local variable shadows the format field, which stays ASS.
                String format = info.substring(info.indexOf(":")+1);                                
                String[] strings = format.split(",");
                
                for(int i = 0; i<strings.length; i++) {                    
                    if(strings[i].trim().compareToIgnoreCase("Start") == 0) {                        
                        startIndexLocal = i;
                    } else if(strings[i].trim().compareToIgnoreCase("End") == 0) {                        
                        endIndexLocal = i;
                    } else if(strings[i].trim().compareToIgnoreCase("Text") == 0) {                        
                        textIndexLocal = i;
                    }
                }   
            }
            
            if(startIndexLocal != -1 && endIndexLocal != -1 && textIndexLocal != -1) {
                
                Hashtable tmp = new Hashtable();
                
                // dialogue lines follow the [Events] header and its format line
                for(int i=eventsLine+2; i<lines.length; i++) {                
                    if(lines[i].trim().equals("")) {                   
                    } else {
                        String rettext = new String();
                        int start = -1;
                        int endt = -1;
                        
                        // Only Dialogue lines are read; other lines in the section, such as
                        // Comment lines, are ignored.
                        if(lines[i].trim().startsWith("Dialogue")) {
                            // elements[0] still holds the "Dialogue:" label with the first column,
                            // so positions match the format line directly.
                            String[] elements = lines[i].trim().split(",");
                            for(int j=0; j < elements.length; j++) {
                                if(j == startIndexLocal) {
                                    start = parseAssTimestamp(elements[j].trim());
                                }else if(j == endIndexLocal) {
                                    endt = parseAssTimestamp(elements[j].trim());
                                }else if(j == textIndexLocal) {
                                    try {                                        
                                        String text = "";
                                        for(int k=textIndexLocal; k < elements.length; k++) {
                                            text += elements[k];
                                            if(k != elements.length - 1) {
                                                text += ", ";
                                            }                       
                                        }     
                                        text = stripAssTags(text);
                                        text = dropVectorDrawing(text).trim();
                                        rettext = text;
                                    } catch (Exception e) {                                        
                                    }
                                    break;
                                }                                
                            }
                            // Lines with the same start are merged with "<br>". Each end time where
                            // no line starts is stored as a "" cue that clears the text.
                            if(start >= 0) {
                            	

                                rettext = rettext.replace("\n", "<br>");
                                String retString = (String) tmp.get(start);
                                if(retString != null && retString.length() > 0){
                                    rettext = retString + "<br>" + rettext;
                                    tmp.put(start, rettext);
                                }else{
                                    tmp.put(start, rettext);
                                }
                            }
                            if(endt >= 0 && !tmp.containsKey(endt)) {
                            	tmp.put(endt, "");
                            }
                        }
                    } 
                }
                
                Enumeration e1 = tmp.keys();            
                
                while(e1.hasMoreElements()) {         
                    int key = (Integer) e1.nextElement();                    
                    String str = (String) tmp.get(key);                                        
                                        
                    SubtitleCue sc = new SubtitleCue(key, str);
                    timings.add(sc);
                }
                // Sorts the combined cues into order, since the Hashtable keys come out in no set
                // order.
                Collections.sort(timings, cueComparator);
            } else {                
                return false;
            }
        }
        else if(format == SubtitleFormat.WEBVTT) {                
            String vtt = null;
            try {
                vtt = new String(data, encodingToUse);
            } catch (UnsupportedEncodingException e) { return false; }
                        
            String[] lines = vtt.split("\n");
            
            SubtitleCue sc = null;
            
            Vector timingsVector = (Vector) tracks.get("default");
            Hashtable tmp = new Hashtable();
            
            int start = 0;
            int end = 0;
            
            // Starts at 1 to skip the header line that detection matched.
            for(int i=1; i<lines.length; i++) {
                if(lines[i].trim().equals("")) {                   
                } else if(lines[i].toLowerCase().equals("region")) {
                } else {
                    // Skips over a NOTE block, up to its blank line, before looking for the next cue.
                    if(lines[i].trim().toLowerCase().matches("note(\\s.*)?")) {
                        // skip forward over the note block
                        while(i+1 < lines.length && !lines[i+1].trim().equals("")) {
                            i++;
                        }
                        continue;
                    }
                    try {
                        // As with SRT, a cue may begin with a line containing digits before its
                        // timing line. A cue without that identifier starts at its timing line.
                        if(lines[i].contains("-->"))
                            i--;
                        else
                            Integer.parseInt(lines[i].replaceAll("[^0-9.]", ""));
                    } catch (Exception e) {
                        continue;
                    }
                    
                    boolean found = true;
                     
                    try {
                        // After the i-- step for a cue without an identifier, i+1 is the timing
                        // line in both cases.
                        start = parseVttTimeRange(lines[i+1].trim(), true);
                        end = parseVttTimeRange(lines[i+1].trim(), false);
                    } catch (Exception e) {                            
                        found = false;
                    }        
                    
                    
                    String text = "";
                    int z = 0;
                    while(i+z+2 < lines.length && (!lines[i+z+2].trim().equals("") || z == 0)) {
                        String cueLine = lines[i+z+2].trim();
                        // Lines starting with "dialogue:" are left out of the cue text.
                        if (!cueLine.toLowerCase().startsWith("dialogue:"))
                        {
                            text += (text.length() > 0 ? "\n" : "") + cueLine;
                        }
                        z++;
                    }
                    
                    
                    if(found) {
                        String retString = (String) tmp.get(start);
                        if (retString != null && retString.length() > 0)
                        {
                            tmp.put(start, retString + "<br>" + text);
                        }else{
                            text = text.replace("\n", "<br>");
                        	tmp.put(start, text);
                        }
                        
                        if (!tmp.containsKey(end))
                            tmp.put(end, "");
                    }
                    // Moves i past the text block, as in the SRT branch.
                    i=i+z+2;
                } 
            }           
            Enumeration e1 = tmp.keys();
            while(e1.hasMoreElements()) {
                int key = (Integer) e1.nextElement();
                String str = (String) tmp.get(key);
                sc = new SubtitleCue(key, str);
                timingsVector.add(sc);
            }

            Collections.sort(timingsVector, cueComparator);
        }
        
        return true;
    }  
    

    /**
     * Uses the same key order as getTrack and returns the index of the first track whose
     * lower-cased name starts with "ko" or "kr". For names "encc" and "krcc", it is the position
     * of "krcc" in that order. If none matches, originalIndex is returned.
     */
    public final int findKoreanTrackIndex(int originalIndex) {
        int resultIndex = originalIndex;
        Vector vec = new Vector(tracks.keySet());
        for(int i=0; i < vec.size(); i++) {
            String trackname = (String) vec.get(i);
            if(trackname != null) {
                String lname = trackname.toLowerCase();
                if(lname.startsWith("ko") || lname.startsWith("kr")) {
                    resultIndex = i;
                    break;
                }
            }
        }
        
        return resultIndex;        
    }

    /**
     * Turns one embedded sample into a cue. SRT text is shown for defaultDisplayTime ms, and ASS text
     * is read as a dialogue record. It returns null for empty input, other formats, or any
     * failure.
     */
    public final SubtitleCue getSubtitle(byte[] subtitleData) {
        SubtitleCue sc = null;
        if(subtitleData != null && subtitleData.length > 0) {            
            try {                
                if(encoding == null || (encoding != null && encoding.equals("Default"))) {
                    // Writes the default back into the field, so getEncoding reports "UTF-8" after
                    // this call.
                    encoding = "UTF-8";
                }
                String text = new String(subtitleData, encoding);                  
                                                
                switch (this.format) {
                case SRT:
                	// An SRT sample is taken as one block of text, with its newlines shown as
                	// "<br>".
                	text = text.replace("\n", "<br>");
                    sc = new SubtitleCue(SubtitleParser.defaultDisplayTime, text);
                    break;
                case ASS:
                    // Relies on startIndex, endIndex and textIndex from the three-argument
                    // constructor.
                    sc = parseAssDialogue(text);
                    break;
                default:
                    sc = null;
                    break;
                }                
            } catch (Exception e) {
                sc = null;
            }
        }
        return sc;
    }

    public final SubtitleFormat getFormat() {
        return format;
    }

    public final String getEncoding() {
        return encoding;
    }
    
}
