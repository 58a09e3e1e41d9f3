/*
 * Settings entry that adds an on/off state and an icon value.
 */
package com.nf28.aotc.module;

public abstract class SwitchSettingsItem extends SimpleSettingsItem {

    public abstract boolean isActivated();

    public abstract String getIconValue();
}
