/*
 * Gathers shared constants: ids for six modules, a hex color string per module, int ids for two
 * quick settings, preference keys, data file names and a bundle key. Each field is a static final
 * string or int set from a literal, so Java inlines its value into the classes that read it, and
 * those classes must be recompiled when a value changes.
 */
package com.nf28.aotc.utility_class;

/**
 * All constant used in this project
 */
public class Constants {

    // Modules
    public static final String MODULE_EXPLORER_ID = "MODULE_EXPLORER";
    public static final String MODULE_QUICK_APPS_ID = "MODULE_QUICK_APPS";
    public static final String MODULE_QUICK_COMMUNICATION_ID = "MODULE_QUICK_COMMUNICATION";
    public static final String MODULE_QUICK_SETTINGS_ID = "MODULE_QUICK_SETTINGS";
    public static final String MODULE_PEOPLE_ID = "MODULE_PEOPLE";
    public static final String MODULE_MUSIC_PLAYER_ID = "MODULE_MUSIC_PLAYER";

    // Module Colors
    public static final String MODULE_EXPLORER_COLOR = "#2196F3";
    /**
     * Each color is a six-digit hex string with a leading '#'.
     */
    public static final String MODULE_PLAYER_COLOR = "#F44336";
    public static final String MODULE_QUICK_APPS_COLOR = "#4CAF50";
    public static final String MODULE_QUICK_SETTINGS_COLOR = "#009688";
    public static final String MODULE_PEOPLE_COLOR = "#673AB7";
    public static final String MODULE_QUICK_COMMUNICATION_COLOR = "#FFC107";

    // Quick settings ids
    public static final int QKST_WIFI_ID = 0;
    /**
     * These two ids must stay distinct from each other.
     */
    public static final int QKST_BLUETOOTH_ID = 1;

    // Preferences
    public static final String PREF_PACKAGE = "com.nf28.aotc";
    public static final String PREF_COMMUNICATION_USE_RECENT_CONTACTS = "pref_communication_use_recent_contacts";
    public static final String PREF_USE_NOTIFICATION = "pref_use_notif";
    public static final String PREF_PLAYER_USE_CURRENT = "pref_player_use_current";
    public static final String PREF_LAST_VERSION = "pref_last_version";
    public static final String PREF_FOLDER_LIST = "explorer_folders";

    // Save file
    public static final String DATA_FILE_CONTACTS = "aotc_contacts_saved.bin";
    /**
     * Each data file name ends in .bin, and all four names differ from one another.
     */
    public static final String DATA_FILE_QUICK_MESSAGES = "aotc_quick_messages_saved.bin";
    public static final String DATA_FILE_QUICKSETTINGS = "aotc_quick_settings_toggle_saved.bin";
    public static final String DATA_FILE_EXPLORER = "aotc_folders_saved.bin";

    // Other
    public static final String BUNDLE_CONTACT = "BUNDLE_CONTACT";
    public static final String TUTO_YOUTUBE_URL = "https://www.youtube.com/watch?v=P1p0cUVkKSM";

}
