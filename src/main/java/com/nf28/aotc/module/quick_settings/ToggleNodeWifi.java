/*
 * Shows Wi-Fi state and switches it through WifiManager. The constructor fetches the manager
 * before the first updateCurrentState, which reads it. That method and onSelected both decide by
 * isWifiEnabled, and a tap calls setWifiEnabled with the opposite value.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

public class ToggleNodeWifi extends ToggleNode {

    private Toggle wifiEnableToggle;
    private Toggle wifiDisableToggle;

    private WifiManager wifiManager;

    public ToggleNodeWifi() {
        super(ToggleNode.NODE_WIFI,
                new AwesomeImage(MaterialIcons.md_wifi),
                new AwesomeImage(MaterialIcons.md_wifi),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_wifi_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_wifi_on));

        wifiEnableToggle = new Toggle(Toggle.ToggleId.WIFI_ENABLE,
                Toggle.ToggleId.WIFI_DISABLE,
                new AwesomeImage(MaterialIcons.md_wifi),
                new AwesomeImage(MaterialIcons.md_wifi),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_wifi_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_wifi_on));

        wifiDisableToggle = new Toggle(Toggle.ToggleId.WIFI_DISABLE,
                Toggle.ToggleId.WIFI_ENABLE,
                new AwesomeImage(MaterialIcons.md_signal_wifi_off),
                new AwesomeImage(MaterialIcons.md_signal_wifi_off),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_wifi_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_wifi_off));

        wifiManager = (WifiManager) AOTCContextManager.getInstance().getContext()
                .getSystemService(Context.WIFI_SERVICE);

        // Must stay after the wifiManager assignment, or the override would read a null field.
        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        // isWifiEnabled is true only in the fully enabled state, so while Wi-Fi is still turning
        // on or off the disabled toggle is shown, and a tap requests enabling.
        if (wifiManager.isWifiEnabled()) {
            this.currentToggle = wifiEnableToggle;
        } else {
            this.currentToggle = wifiDisableToggle;
        }

        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        if (wifiManager.isWifiEnabled()) {
            disableWifi();
        } else {
            enableWifi();
        }
    }

    private void enableWifi() {
        // setWifiEnabled only requests the change. The new state is read on the next
        // updateCurrentState, not here.
        wifiManager.setWifiEnabled(true);
    }

    private void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }
}
