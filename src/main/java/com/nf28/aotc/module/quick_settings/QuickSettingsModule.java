/*
 * Quick-settings module. Its constructor passes a gears icon, a localized name and description, a
 * module id and a colour to the base Module. createChildren turns the stored toggle settings into
 * child nodes. Settings arrive from QuickSettingsDataLoader in position order, and only activated
 * ones become children, each matched by toggle id to a newly built node. The settings screen is
 * QuickSettingsActivity, and the module always reports itself as configured.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Intent;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.quick_settings.QuickSettingsActivity;
import com.nf28.aotc.database.modele.quick_settings.ToggleSetting;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.utility_class.Constants;

import java.util.HashMap;
import java.util.List;

public class QuickSettingsModule extends com.nf28.aotc.module.abstract_modele.Module
{

    public QuickSettingsModule()
    {
        super(new AwesomeImage(FontAwesomeIcons.fa_gears),
              new AwesomeImage(FontAwesomeIcons.fa_gears),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_module_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_module_description),
              Constants.MODULE_QUICK_SETTINGS_ID,
              Constants.MODULE_QUICK_SETTINGS_COLOR);
    }


    @Override
    public void createChildren()
    {
        // Ordered by position, or the default list when nothing is stored, so the children follow
        // the order the user saved.
        List<ToggleSetting> toggleSettings = QuickSettingsDataLoader.getInstance().loadToggles(AOTCContextManager.getInstance().getContext());

        // Builds every node on each call, used or not. Each node's constructor reads current
        // system state, such as whether Bluetooth is on or the screen brightness.
        HashMap<Integer, ToggleNode> allToggleNodes = getAllToggleNodes();

        for(ToggleSetting toggleSetting : toggleSettings)
        {
            // Deactivated settings keep their saved position but add no child, so the next
            // activated one takes their place in the child order.
            if (toggleSetting.isActivated())
            {
                addChild(allToggleNodes.get(toggleSetting.getToggleId()));
            }
        }
    }

    /**
     * All available toggle nodes, keyed by node id
     */
    private HashMap<Integer, ToggleNode> getAllToggleNodes()
    {
        HashMap<Integer, ToggleNode> toggleList = new HashMap<>();

        toggleList.put(ToggleNode.NODE_WIFI, new ToggleNodeWifi());
        toggleList.put(ToggleNode.NODE_NETWORK, new ToggleNodeNetwork());
        toggleList.put(ToggleNode.NODE_BLUETOOTH, new ToggleNodeBluetooth());
        toggleList.put(ToggleNode.NODE_GPS, new ToggleNodeGPS());
        toggleList.put(ToggleNode.NODE_ROTATION, new ToggleNodeRotation());
        toggleList.put(ToggleNode.NODE_RINGTONE, new ToggleNodeRingtone());
        toggleList.put(ToggleNode.NODE_BRIGHTNESS, new ToggleNodeBrightness());

        // Add Navigation button into the toggles
        toggleList.put(ToggleNode.NODE_HOME, new ToggleNodeHome());
        toggleList.put(ToggleNode.NODE_MULTITASK, new ToggleNodeMultitask());
        toggleList.put(ToggleNode.NODE_NOTIFICATION, new ToggleNodeNotification());

        return toggleList;
    }

    @Override
    public Intent getSettingsActivity()
    {
        return new Intent(AOTCContextManager.getInstance().getContext(), QuickSettingsActivity.class);
    }

    @Override
    public boolean isConfigured()
    {
        return true;
    }
}
