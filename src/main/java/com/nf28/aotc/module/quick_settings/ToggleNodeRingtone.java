/*
 * Cycles the phone's ringer mode through sound, vibrate and silent. updateCurrentState maps the
 * current AudioManager ringer mode to one of three Toggles. onSelected moves to the next mode in
 * the order normal, vibrate, silent, then back to normal. The Toggle ids are chained in that same
 * order, each naming the following mode as its second id.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Context;
import android.media.AudioManager;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

public class ToggleNodeRingtone extends ToggleNode {

    private Toggle ringtoneSoundToggle;
    private Toggle ringtoneVibrateToggle;
    private Toggle ringtoneSilentToggle;

    private AudioManager audioManager;

    public ToggleNodeRingtone() {
        super(ToggleNode.NODE_RINGTONE,
                new AwesomeImage(MaterialIcons.md_volume_up),
                new AwesomeImage(MaterialIcons.md_volume_up),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_ringtone_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_ringtone_sound));

        ringtoneSoundToggle = new Toggle(Toggle.ToggleId.RINGTONE_SOUND,
                Toggle.ToggleId.RINGTONE_VIBRATE,
                new AwesomeImage(MaterialIcons.md_volume_up),
                new AwesomeImage(MaterialIcons.md_volume_up),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_ringtone_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_ringtone_sound));

        ringtoneVibrateToggle = new Toggle(Toggle.ToggleId.RINGTONE_VIBRATE,
                Toggle.ToggleId.RINGTONE_SILENT,
                new AwesomeImage(MaterialIcons.md_vibration),
                new AwesomeImage(MaterialIcons.md_vibration),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_ringtone_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_ringtone_vibrate));

        ringtoneSilentToggle = new Toggle(Toggle.ToggleId.RINGTONE_SILENT,
                Toggle.ToggleId.RINGTONE_SOUND,
                new AwesomeImage(MaterialIcons.md_volume_off),
                new AwesomeImage(MaterialIcons.md_volume_off),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_ringtone_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_ringtone_silent));

        // Fetched before updateCurrentState, which reads the ringer mode through this field.
        audioManager = (AudioManager) AOTCContextManager.getInstance().getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            this.currentToggle = ringtoneSoundToggle;
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            this.currentToggle = ringtoneVibrateToggle;
        } else {
            // The remaining ringer mode, silent, lands here together with any value that is
            // neither normal nor vibrate.
            this.currentToggle = ringtoneSilentToggle;
        }

        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        // Example: in vibrate mode a tap sets silent, and the next updateCurrentState shows
        // ringtoneSilentToggle. From silent, a tap returns to normal.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            setRingtoneModeVibrate();
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            setRingtoneModeSilent();
        } else {
            setRingtoneModeSound();
        }
    }

    private void setRingtoneModeSound() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    private void setRingtoneModeVibrate() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    private void setRingtoneModeSilent() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }
}
