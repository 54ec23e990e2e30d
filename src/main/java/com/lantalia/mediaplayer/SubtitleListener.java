package com.lantalia.mediaplayer;

/**
 * Callbacks for subtitle lifecycle, index changes, payload data and visibility.
 */
public interface SubtitleListener {
    void onSubtitleFinished();

    void onSubtitleIndexChanged(int index);

    void onSubtitleData(byte[] data);

    void onSubtitleShow();

    void onSubtitleHide();

    void onSubtitleClear();
}
