/*
 * Ordered list of TrackEntry objects kept in a synchronized Vector, with lookup by index and
 * counts by type name and external flag; null entries are allowed, and the counting loops skip
 * them.
 */
package com.lantalia.mediaplayer;

import java.util.Vector;

public final class TrackList {
    Vector tracks = new Vector();

    /**
     * Counts entries whose type equals name, case-sensitive: two Subtitle entries and one Audio
     * entry give 2 for "Subtitle".
     */
    public final int countByName(String name) {
        int result=0;
        for (int i = 0; i < tracks.size(); i++) {
            TrackEntry streamInfoEntry = (TrackEntry) tracks.get(i);
            if ((streamInfoEntry != null) && (streamInfoEntry.type.equals(name))){
                result++;
            }
        }
        return result;
    }

    /**
     * The same count, narrowed to entries whose external field equals flag.
     */
    public final int countByFlagAndName(final boolean flag, String name) {
        int result=0;
        for (int i = 0; i < tracks.size(); i++) {
            TrackEntry streamInfoEntry = (TrackEntry) tracks.get(i);
            if ((streamInfoEntry != null) && (streamInfoEntry.type.equals(name))){
                if ( streamInfoEntry.external == flag )
                    result++;
            }
        }
        return result;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus 1, and returns
     * null if a null was added at that index.
     */
    public final TrackEntry getTrack(int streamIndex) {
        TrackEntry streamInfoEntry = (TrackEntry) tracks.get(streamIndex);
        return streamInfoEntry;
    }

    /**
     * The index counts over all tracks, not just subtitles; the entry is returned only if it is a
     * Subtitle whose external flag matches, and any other entry or a null gives null.
     */
    public final TrackEntry getSubtitle(int streamIndex, final boolean flag) {
        TrackEntry streamInfoEntry = (TrackEntry) tracks.get(streamIndex);
        if ((streamInfoEntry != null) && (streamInfoEntry.type.equals("Subtitle"))){
            if ( streamInfoEntry.external == flag )
                return streamInfoEntry;
            else
                return null;
        } else {
            return null;
        }
    }

    public final void clear(){
        if (tracks != null){
            tracks.clear();
        }
    }

    /**
     * Vector.add always returns true, and null entries are accepted.
     */
    public final boolean addTrack(TrackEntry trackEntry){
        return tracks.add(trackEntry);
    }

}
