/*
 * Shows whether mobile data is on and lets the user change it in the system data usage screen. The
 * state comes from the "mobile_data" value read through Settings.Secure, and updateCurrentState
 * picks the matching Toggle. onSelected opens the same settings activity in both branches, so the
 * value is never written here.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

public class ToggleNodeNetwork extends ToggleNode {

    private Toggle networkEnableToggle;
    private Toggle networkDisableToggle;

    ConnectivityManager connectivityManager;

    public ToggleNodeNetwork() {
        super(ToggleNode.NODE_NETWORK,
                new AwesomeImage(MaterialIcons.md_network_cell),
                new AwesomeImage(MaterialIcons.md_network_cell),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_network_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_network_on));

        networkEnableToggle = new Toggle(Toggle.ToggleId.NETWORK_ENABLE,
                Toggle.ToggleId.NETWORK_DISABLE,
                new AwesomeImage(MaterialIcons.md_network_cell),
                new AwesomeImage(MaterialIcons.md_network_cell),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_network_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_network_on));

        networkDisableToggle = new Toggle(Toggle.ToggleId.NETWORK_DISABLE,
                Toggle.ToggleId.NETWORK_ENABLE,
                new AwesomeImage(MaterialIcons.md_signal_cellular_off),
                new AwesomeImage(MaterialIcons.md_signal_cellular_off),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_network_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_network_off));

        connectivityManager = (ConnectivityManager) AOTCContextManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Runs after the toggles exist so the override can assign one of them.
        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        if(isNetworkEnable())
        {
            this.currentToggle = networkEnableToggle;
        }
        else
        {
            this.currentToggle = networkDisableToggle;
        }
        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        if (isNetworkEnable()) {
            disableNetwork();
        } else {
            enableNetwork();
        }
    }

    private boolean isNetworkEnable() {
        // A missing "mobile_data" entry defaults to 1 and counts as enabled; any stored value
        // other than 1, such as 0, counts as disabled.
        return (Settings.Secure.getInt(AOTCContextManager.getInstance().getContext().getContentResolver(), "mobile_data", 1) == 1);
    }

    private void enableNetwork() {
        final Intent intent = new Intent();
        // This targets an explicit component in the system settings package. If that activity is
        // absent on a device, startActivity throws ActivityNotFoundException, which is not caught
        // here.
        intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AOTCContextManager.getInstance().getContext().startActivity(intent);
    }


    private void disableNetwork() {
        final Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AOTCContextManager.getInstance().getContext().startActivity(intent);
    }
}
