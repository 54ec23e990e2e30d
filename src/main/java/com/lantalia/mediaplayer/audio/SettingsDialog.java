/*
 * Builds a single settings panel chosen by the SettingsPage passed in and shows it in a plain
 * dialog with a matching title. The listener given to setListener is handed to the panel when show
 * runs, and the dismiss listener calls it again when the dialog closes. The panel only receives
 * the listener if setListener is called before show; the dismiss callback reads the field only
 * when the dialog actually closes.
 */
package com.lantalia.mediaplayer.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ygjh.ytuhbj.R;

public final class SettingsDialog extends Dialog {
    private SettingsPage p;
    SettingsListener sl;

    public SettingsDialog(Context ctxt, SettingsPage pg) {
        super(ctxt);
        this.p = pg;
    }

    public final void setListener(SettingsListener listener) {
        this.sl = listener;
    }

    @Override
    public final void show() {
        Context target = getContext();
        String tl = "";
        SettingsPanel sp = null;
        switch (this.p) {
            // Adding a SettingsPage constant needs a case here, because the code after the switch
            // uses sp without a null check.
            default: { break; }
            case DISPLAY: {
                sp = new DisplaySettingsPage(target);
                tl = target.getString(R.string.subtitle_setting_display);
                break;
            }
            case SUBTITLE : {
                sp = new SubtitleSettings(target);
                tl = target.getString(R.string.subtitle_setting_subtitle);
                break;
            }
            case SUBTITLE_TEXT : {
                sp = new SubtitleSettings2(target);
                tl = target.getString(R.string.subtitle_setting_subtitletext);
                break;
            }
            case GESTURE : {
                sp = new GesturePage(target);
                tl = target.getString(R.string.subtitle_setting_gesture);
                break;
            }
            case SEEK : {
                sp = new SeekSettingsPage(target);
                tl = target.getString(R.string.subtitle_setting_seek);
                break;
            }
            case AUDIO : {
                sp = new AudioSettingsPanel(target);
                tl = target.getString(R.string.settings_audio_title);
                break;
            }
        }

        setTitle(tl);
        sp.setListener(this.sl);
        setOnDismissListener(new SettingsDismissListener(this));
        // Passing null makes the panel inflate its own layout, as SubtitleSettings.createView
        // does.
        View mainView = sp.createView((View)null);
        setContentView(mainView);
        // super.show runs last, once the title, listener, dismiss callback and content are all in
        // place.
        super.show();
    }
}
