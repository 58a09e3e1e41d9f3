/*
 * Shows the device location setting as a quick-settings node and sends the user to change it.
 * updateCurrentState reads the platform setting through isLocationEnabled and assigns the enabled
 * or disabled Toggle to currentToggle before handing over to the base class. onSelected reads the
 * same setting and, in both branches, opens the system location settings screen, so the setting
 * itself is never written here.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

public class ToggleNodeGPS extends ToggleNode {

    private static final String TAG = "ToggleNodeGPS";
    /**
     * Shown while location is on; its second id is LOCATION_DISABLE, and gpsDisableToggle reverses
     * the pair with the off icon and text.
     */
    private Toggle gpsEnableToggle;
    private Toggle gpsDisableToggle;

    public ToggleNodeGPS() {
        super(ToggleNode.NODE_GPS,
                new AwesomeImage(MaterialIcons.md_gps_fixed),
                new AwesomeImage(MaterialIcons.md_gps_fixed),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_location_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_location_on));

        gpsEnableToggle = new Toggle(Toggle.ToggleId.LOCATION_ENABLE,
                Toggle.ToggleId.LOCATION_DISABLE,
                new AwesomeImage(MaterialIcons.md_gps_fixed),
                new AwesomeImage(MaterialIcons.md_gps_fixed),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_location_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_location_on));

        gpsDisableToggle = new Toggle(Toggle.ToggleId.LOCATION_DISABLE,
                Toggle.ToggleId.LOCATION_ENABLE,
                new AwesomeImage(MaterialIcons.md_location_disabled),
                new AwesomeImage(MaterialIcons.md_location_disabled),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_location_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_location_off));

        // Called last, after both toggles exist, because the override assigns one of them to
        // currentToggle.
        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        if(isLocationEnabled(AOTCContextManager.getInstance().getContext()))
        {
            this.currentToggle = gpsEnableToggle;
        }
        else
        {
            this.currentToggle = gpsDisableToggle;
        }
        // currentToggle is assigned before the base call, so the base method runs with the freshly
        // chosen toggle.
        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        if (isLocationEnabled(AOTCContextManager.getInstance().getContext())) {
            disableLocation();
        } else {
            enableLocation();
        }
    }

    private void enableLocation(){
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // Activity.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AOTCContextManager.getInstance().getContext().startActivity(myIntent);
    }

    private void disableLocation() {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AOTCContextManager.getInstance().getContext().startActivity(myIntent);
    }

    /**
     * Returns true if location is enabled
     *
     * @param context, the context application
     * @return true if location is enabled
     */
    public static boolean isLocationEnabled(Context context) {
        // Starting from LOCATION_MODE_OFF means that a missing LOCATION_MODE setting, after the
        // warning is logged, counts as disabled.
        int mode = Settings.Secure.LOCATION_MODE_OFF;
        String locationProviders;
        boolean isEnabled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Log.w(TAG, e);
            }
            // Any mode other than off, such as battery saving or high accuracy, counts as enabled.
            isEnabled = (mode != Settings.Secure.LOCATION_MODE_OFF);

        } else {
            // Before KitKat the setting is a comma-separated list of allowed providers:
            // "gps,network" gives true, while an empty or null string gives false.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isEnabled = !TextUtils.isEmpty(locationProviders);
        }

        return isEnabled;
    }
}
