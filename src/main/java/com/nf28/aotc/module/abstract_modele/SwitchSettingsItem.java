package com.nf28.aotc.module.abstract_modele;

/**
 * Settings entry with text, an on/off state and an icon value.
 */
public interface SwitchSettingsItem {
    public String getItemText();

    public boolean isActivated();

    public String getIconValue();
}
