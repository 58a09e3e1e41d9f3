/*
 * Serializable snapshot of one quick-settings toggle: its node id, name, on/off flag and icon
 * value. All four are fixed by the constructor and read through getters. isActivated and
 * getIconValue answer the SwitchSettingsItem contract.
 */
package com.nf28.aotc.module.quick_settings;

import com.nf28.aotc.module.SwitchSettingsItem;

/**
 * Legacy toggle entry, written in lists by QuickSettingsDataLoader.writeToggle and read back only
 * by migrateSerializedItemToDB. The id is one of the ToggleNode.NODE_* values.
 */
public class ToggleNodeItem extends SwitchSettingsItem {

    /**
     * Changing this value makes saved files unreadable; loadSavedToggle then falls back to the
     * default list.
     */
    private static final long serialVersionUID = 5528190317643265081L;

    private int id;
    private String name;
    /**
     * Saved on/off state returned by isActivated. Nothing here changes it after construction, so
     * recording another state needs a new item.
     */
    private boolean activated;
    private String iconValue;

    public ToggleNodeItem(int id, String name, boolean activated, String iconValue) {
        this.id = id;
        this.name = name;
        this.activated = activated;
        this.iconValue = iconValue;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isActivated() {
        return activated;
    }

    @Override
    public String getIconValue() {
        return iconValue;
    }

    /**
     * The name doubles as the label shown for the item.
     */
    @Override
    public String getItemText() {
        return name;
    }

    @Override
    public String toString() {
        return "ToggleNodeItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", activated=" + activated +
                ", iconValue='" + iconValue + '\'' +
                '}';
    }
}
