/*
 * Callback through which the settings panels report each changed option to whatever hosts them,
 * with one method per option and onSettingsClosed when the settings dialog is dismissed.
 */
package com.lantalia.mediaplayer.audio;

public interface SettingsListener {
    void onSettingsClosed();

    void setAutoBrightness(boolean auto);

    void setScreenSize(int screenSize);

    void setRotation(String rotation);

    void setAudioLatency(float latency);

    void setSubtitleEnabled(boolean enabled);

    /**
     * Receives the packed three-digit order used by SubtitleSettings, for example 102 for
     * extension order 1, 0, 2.
     */
    void setSubtitleOrder(int subtitleOrder);

    void setSavePosition(int position);

    void setEmbeddedEnabled(boolean enabled);

    /**
     * Receives the fixed key "Default" instead of the localized default title.
     */
    void setEncodingOption(String encoding);

    void setSynctimeOption(String time);

    void setGestureEnabled(boolean enabled);

    void setSubtitleColor(int color);

    void setUseAudioLatency(boolean use);

    void setSubtitleBorders(int borders);

    void setGestureLeftOption(int option);

    void setGestureRightOption(int option);

    void setBrightness(int brightness);

    void setSeekInterval(int seconds);

    void setVolumeBoost(int boost);

    void setGestureSeekRow(int row);

    void setSubtitleFontSize(int fontSize);

    void setSubtitleBold(boolean bold);

    void setSubtitleFont(String fontPath);

    void setSubtitleShadow(boolean shadow);

    void setGestureSeekRange(String range);

    /**
     * Receives an android Gravity constant, not a spinner position.
     */
    void setGravity(int gravity);
}
