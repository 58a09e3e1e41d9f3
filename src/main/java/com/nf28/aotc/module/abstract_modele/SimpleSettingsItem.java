package com.nf28.aotc.module.abstract_modele;

/**
 * Settings entry that only supplies the text it shows.
 */
public interface SimpleSettingsItem {

    public String getItemText();

}
