/*
 * Shows auto-rotation and switches it by reading and writing ACCELEROMETER_ROTATION in
 * Settings.System. updateCurrentState picks the enabled or disabled Toggle from
 * isScreenRotationEnabled, and onSelected asks setScreenRotation for the opposite state. Both
 * helpers are static and take a Context, so other code can call them without a node.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

public class ToggleNodeRotation extends ToggleNode {

    private Toggle rotationEnableToggle;
    private Toggle rotationDisableToggle;

    private WifiManager wifiManager;

    public ToggleNodeRotation() {
        super(ToggleNode.NODE_ROTATION,
                new AwesomeImage(MaterialIcons.md_screen_rotation),
                new AwesomeImage(MaterialIcons.md_screen_rotation),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_rotation_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_rotation_on));

        rotationEnableToggle = new Toggle(Toggle.ToggleId.ROTATION_ENABLE,
                Toggle.ToggleId.ROTATION_DISABLE,
                new AwesomeImage(MaterialIcons.md_screen_rotation),
                new AwesomeImage(MaterialIcons.md_screen_rotation),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_rotation_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_rotation_on));

        rotationDisableToggle = new Toggle(Toggle.ToggleId.ROTATION_DISABLE,
                Toggle.ToggleId.ROTATION_ENABLE,
                new AwesomeImage(MaterialIcons.md_screen_lock_rotation),
                new AwesomeImage(MaterialIcons.md_screen_lock_rotation),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_rotation_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_rotation_off));

        // Called after both toggles exist, since the override assigns one of them.
        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        if (isScreenRotationEnabled(AOTCContextManager.getInstance().getContext())) {
            this.currentToggle = rotationEnableToggle;
        } else {
            this.currentToggle = rotationDisableToggle;
        }

        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        if (isScreenRotationEnabled(AOTCContextManager.getInstance().getContext())) {
            setScreenRotation(AOTCContextManager.getInstance().getContext(), false);
        } else {
            setScreenRotation(AOTCContextManager.getInstance().getContext(), true);
        }
    }

    /**
     * Writing Settings.System values requires the WRITE_SETTINGS permission; without it, putInt
     * throws a SecurityException that this method does not catch.
     */
    public static void setScreenRotation(Context context, boolean enabled) {
        try {
            // If rotation is currently on, the present display rotation is saved into
            // USER_ROTATION before auto-rotation is turned off, so the screen keeps its current
            // orientation. For example, a display at ROTATION_90 stores 1.
            if (Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.USER_ROTATION, display.getRotation());
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0); // Off

            } else {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1); // On
            }
            // This final write decides the stored value, whatever the branch wrote before it:
            // enabled false leaves ACCELEROMETER_ROTATION at 0, and true leaves it at 1.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (Settings.SettingNotFoundException e) {
            // A missing ACCELEROMETER_ROTATION setting makes the first getInt throw, so nothing is
            // written.
            e.printStackTrace();
        }
    }

    public static boolean isScreenRotationEnabled(Context context) {
        // Starting at 0 makes a missing setting read as disabled; only the value 1 counts as
        // enabled.
        int state = 0;
        try {
            state = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return state == 1;
    }
}
