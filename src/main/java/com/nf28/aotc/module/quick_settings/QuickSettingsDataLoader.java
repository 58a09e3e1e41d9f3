/*
 * Keeps the quick-settings toggle list in two forms. The older form is a serialized ToggleNodeItem
 * list in a private app file. The current form is ToggleSetting rows stored through DatabaseHelper
 * and ordered by a position column. migrateSerializedItemToDB bridges the two: it reads the file
 * once, turns each item into a setting with its list index as position, saves the settings and
 * deletes the file. loadToggles reads the rows back in ascending position and, when there are
 * none, returns a built-in list of ten default toggles, all activated. Callers reach it through
 * the lazily created instance from getInstance.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Context;
import android.util.Log;

import com.nf28.aotc.R;
import com.nf28.aotc.database.DatabaseHelper;
import com.nf28.aotc.database.modele.quick_settings.ToggleSetting;
import com.nf28.aotc.helper.FileHelper;
import com.nf28.aotc.utility_class.Constants;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class QuickSettingsDataLoader
{
    private static final String TAG = "QuickSettingsDataLoader";

    /**
     * Created on the first getInstance call and returned on every later one; the class keeps no
     * other state.
     */
    private static QuickSettingsDataLoader instance = null;

    private QuickSettingsDataLoader()
    {
        super();
    }

    public static QuickSettingsDataLoader getInstance()
    {
        if (instance == null)
        {
            instance = new QuickSettingsDataLoader();
        }
        return instance;
    }

    /**
     * Serializes the whole list as a single object into the private quick-settings file, replacing
     * what was there. It returns true only if writing, flushing and closing all complete; any
     * exception is logged and gives false. Every element must be serializable for writeObject to
     * succeed.
     */
    @Deprecated
    public boolean writeToggle(Context context, List<ToggleNodeItem> toggleItems)
    {
        boolean success = false;
        try
        {
            FileOutputStream fos = context.openFileOutput(Constants.DATA_FILE_QUICKSETTINGS, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(toggleItems);
            oos.flush();
            oos.close();
            success = true;
        }
        catch(Exception ex)
        {
            Log.w(TAG, ex.getMessage());
            ex.printStackTrace();
        }

        return success;
    }

    /**
     * Reads back the list that writeToggle wrote. Any failure is logged and replaced by the
     * default list from createAllToggleList, so a failed read still yields a full list. Failures
     * include a missing file, a stream error or an unknown class.
     */
    @Deprecated
    public List<ToggleNodeItem> loadSavedToggle(Context context)
    {
        List<ToggleNodeItem> toggleList;
        try (FileInputStream fis = context.openFileInput(Constants.DATA_FILE_QUICKSETTINGS);
             ObjectInputStream ois = new ObjectInputStream(fis))
        {

            // Unchecked cast: the file is expected to hold exactly the list object writeToggle
            // stored.
            toggleList = (List<ToggleNodeItem>) ois.readObject();
        }
        catch(Exception ex)
        {
            Log.w(TAG, ex.getMessage());
            ex.printStackTrace();
            toggleList = createAllToggleList(context);
        }

        return toggleList;
    }

    /**
     * Same ten toggles, labels and icon strings as generateToggleList, but as ToggleNodeItem
     * objects without a position; their order in the list is the order.
     */
    @Deprecated
    private ArrayList<ToggleNodeItem> createAllToggleList(Context context)
    {
        ArrayList<ToggleNodeItem> toggleNodes = new ArrayList<>();
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_WIFI, context.getString(R.string.quick_settings_wifi_name), true, "{md-wifi}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_NETWORK, context.getString(R.string.quick_settings_network_name), true, "{md-network-cell}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_BLUETOOTH, context.getString(R.string.quick_settings_bluetooth_name), true, "{md-bluetooth}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_GPS, context.getString(R.string.quick_settings_location_name), true, "{md-gps-fixed}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_ROTATION, context.getString(R.string.quick_settings_rotation_name), true, "{md-screen-rotation}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_RINGTONE, context.getString(R.string.quick_settings_ringtone_name), true, "{md-volume-up}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_BRIGHTNESS, context.getString(R.string.quick_settings_brightness_name), true, "{md-brightness-5}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_HOME, context.getString(R.string.quick_settings_home_name), true, "{md-home}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_MULTITASK, context.getString(R.string.quick_settings_multitask_name), true, "{md-filter-none}"));
        toggleNodes.add(new ToggleNodeItem(ToggleNode.NODE_NOTIFICATION, context.getString(R.string.quick_settings_notification_name), true, "{fa-list-ul}"));

        return toggleNodes;
    }

    /**
     * Runs only while the serialized file exists. If the file cannot be read, loadSavedToggle
     * substitutes the defaults, so the defaults are what gets stored and the file is still
     * deleted.
     */
    public void migrateSerializedItemToDB(Context context)
    {
        if (FileHelper.fileExists(context ,Constants.DATA_FILE_QUICKSETTINGS))
        {
            List<ToggleNodeItem> toggleNodeItems = loadSavedToggle(context);
            List<ToggleSetting> toggleSettingList = new ArrayList<>();
            Log.d(TAG, "Migrating toggle settings : " + toggleNodeItems);
            for (int i = 0; i < toggleNodeItems.size(); i++)
            {
                ToggleNodeItem toggleNodeItem = toggleNodeItems.get(i);
                // The loop index becomes the position, so the third item gets 2. saveToggles then
                // renumbers by list order, which yields the same values.
                ToggleSetting toggleSetting = new ToggleSetting(toggleNodeItem.getId(),
                                                                toggleNodeItem.getName(),
                                                                toggleNodeItem.getIconValue(),
                                                                toggleNodeItem.isActivated(),
                                                                i);

                toggleSettingList.add(toggleSetting);
            }
            saveToggles(toggleSettingList);
            // Removing the file makes the existence check fail on later calls, so a completed
            // migration is not repeated.
            context.deleteFile(Constants.DATA_FILE_QUICKSETTINGS);
        }
        else
        {
            Log.d(TAG, "No serialized file, no need to migrate");
        }
    }

    /**
     * Overwrites each setting's position with its index in the given list, so a caller sets a new
     * order just by reordering the list. For example, moving bluetooth to the front gives it 0,
     * and wifi and network become 1 and 2. The whole list then goes to DatabaseHelper in one call.
     */
    public void saveToggles(List<ToggleSetting> toggleSettings)
    {
        int index = 0;
        for (ToggleSetting toggleSetting : toggleSettings)
        {
            toggleSetting.setPosition(index);
            index++;
        }
        Log.d(TAG, "Saving toggle settings : " + toggleSettings);
        DatabaseHelper.getInstance().saveObjectList(toggleSettings);
    }

    public List<ToggleSetting> loadToggles(Context context)
    {
        // Sorted on the position column so the result comes back in the order saveToggles stored.
        List<ToggleSetting> toggleSettings = DatabaseHelper
            .getInstance()
            .getSavedObjectList(ToggleSetting.class,
                                "position ASC");

        Log.d(TAG, "Toggle settings loaded : " + toggleSettings);
        // A null or empty result, as before anything has been saved, falls back to the defaults;
        // these are returned but not written to the database.
        if (toggleSettings == null || toggleSettings.isEmpty())
        {
            toggleSettings = generateToggleList(context);
        }

        return toggleSettings;
    }

    /**
     * Default settings with positions 0 to 9 in list order and every toggle activated; the ids are
     * ToggleNode constants and the icon values are kept as plain strings.
     */
    private List<ToggleSetting> generateToggleList(Context context)
    {
        List<ToggleSetting> toggleSettingList = new ArrayList<>();
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_WIFI, context.getString(R.string.quick_settings_wifi_name), "{md-wifi}", true, 0));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_NETWORK, context.getString(R.string.quick_settings_network_name), "{md-network-cell}", true, 1));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_BLUETOOTH, context.getString(R.string.quick_settings_bluetooth_name), "{md-bluetooth}", true, 2));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_GPS, context.getString(R.string.quick_settings_location_name), "{md-gps-fixed}", true, 3));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_ROTATION, context.getString(R.string.quick_settings_rotation_name), "{md-screen-rotation}", true, 4));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_RINGTONE, context.getString(R.string.quick_settings_ringtone_name), "{md-volume-up}", true, 5));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_BRIGHTNESS, context.getString(R.string.quick_settings_brightness_name), "{md-brightness-5}", true, 6));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_HOME, context.getString(R.string.quick_settings_home_name), "{md-home}", true, 7));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_MULTITASK, context.getString(R.string.quick_settings_multitask_name), "{md-filter-none}", true, 8));
        toggleSettingList.add(new ToggleSetting(ToggleNode.NODE_NOTIFICATION, context.getString(R.string.quick_settings_notification_name), "{fa-list-ul}", true, 9));
        return toggleSettingList;
    }
}
