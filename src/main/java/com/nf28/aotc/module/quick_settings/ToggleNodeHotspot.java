/*
 * Shows the Wi-Fi hotspot state and switches it through WifiManager methods reached by reflection.
 * The constructor builds the on and off Toggles and fetches WifiManager before the first
 * updateCurrentState, because isHotspotOn reads that field. updateCurrentState and onSelected both
 * decide by isHotspotOn, and a tap asks setHotspotState for the opposite state.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

import java.lang.reflect.Method;

public class ToggleNodeHotspot extends ToggleNode {

    private static final String TAG = "ToggleNodeHotspot";
    private Toggle hotspotEnableToggle;
    private Toggle hotspotDisableToggle;

    private WifiManager wifiManager;

    public ToggleNodeHotspot() {
        super(ToggleNode.NODE_HOTSPOT,
                new AwesomeImage(MaterialIcons.md_wifi_tethering),
                new AwesomeImage(MaterialIcons.md_wifi_tethering),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_hotspot_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_hotspot_on));

        hotspotEnableToggle = new Toggle(Toggle.ToggleId.HOTSPOT_ENABLE,
                Toggle.ToggleId.HOTSPOT_DISABLE,
                new AwesomeImage(MaterialIcons.md_wifi_tethering),
                new AwesomeImage(MaterialIcons.md_wifi_tethering),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_hotspot_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_hotspot_on));

        hotspotDisableToggle = new Toggle(Toggle.ToggleId.HOTSPOT_DISABLE,
                Toggle.ToggleId.HOTSPOT_ENABLE,
                new AwesomeImage(MaterialIcons.md_portable_wifi_off),
                new AwesomeImage(MaterialIcons.md_portable_wifi_off),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_hotspot_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_hotspot_off));

        wifiManager = (WifiManager) AOTCContextManager.getInstance().getContext()
                .getSystemService(Context.WIFI_SERVICE);

        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        if (isHotspotOn(AOTCContextManager.getInstance().getContext())) {
            this.currentToggle = hotspotEnableToggle;
        } else {
            this.currentToggle = hotspotDisableToggle;
        }

        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        if (isHotspotOn(AOTCContextManager.getInstance().getContext())) {
            setHotspotState(AOTCContextManager.getInstance().getContext(),false);
        } else {
            setHotspotState(AOTCContextManager.getInstance().getContext(), true);
        }
    }

    /**
     * isWifiApEnabled is looked up with getDeclaredMethod on the manager's runtime class and made
     * accessible before it is invoked. Any Throwable yields false, including a missing method or a
     * null result failing to unbox, so an unreadable state shows as off.
     */
    public boolean isHotspotOn(Context context) {
        boolean result = false;
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);

            result = (Boolean) method.invoke(wifiManager);
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    /**
     * Returns true when the reflective call completes and false when any exception is thrown,
     * which is also logged. It does not read the hotspot state again afterwards.
     */
    public boolean setHotspotState(Context context, boolean enabled) {
        boolean success = true;
        try {
            // When isHotspotOn reports true, Wi-Fi is switched off before the reflective call.
            if (isHotspotOn(context)) {
                wifiManager.setWifiEnabled(false);
            }

            // getMethod finds only public methods. The null WifiConfiguration is passed through to
            // setWifiApEnabled along with the requested state.
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, null, enabled);
        } catch (Exception e) {
            success = false;
            Log.w(TAG, e);
        }
        return success;
    }
}
