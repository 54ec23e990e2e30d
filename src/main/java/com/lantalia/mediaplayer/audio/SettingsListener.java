package com.lantalia.mediaplayer.audio;

/**
 * Callbacks that settings pages use to report changes to the player. Each setter gets the value
 * just saved.
 */
public interface SettingsListener {
    void onSettingsClosed();

    void setBoolOption(boolean check);

    void setIntOption(int key);

    void setStringOption(String str);

    void setFloatOption(float key);

    void setSubtitleEnabled(boolean enabled);

    void setSubtitleOrder(int subtitleOrder);

    void setSavePosition(int position);

    void setEmbeddedEnabled(boolean enabled);

    void setEncodingOption(String encoding);

    void setSynctimeOption(String time);

    void setSeekEnabled(boolean check);

    void setSeekOption(int key);

    void setAudioEnabled(boolean check);

    void setAudioOption(int opt);

    void setVolumeOption(int volume);

    void setBrightnessOption(int brightness);

    void setFontSizeOption(int fontSize);

    void setSpeedOption(int speedIdx);

    void setLanguageOption(int trackIdx);

    void setAudioTrack(int trackIdx);

    void setAudioChannel(int channelIdx);

    void setDisplayEnabled(boolean check);

    void setDisplayOption(String display);

    void setGestureEnabled(boolean check);

    void setGestureOption(String swipe);

    void setGravity(int gravity);
}
