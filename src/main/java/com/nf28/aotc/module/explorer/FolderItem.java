/*
 * Serializable holder for one saved folder path. The path is fixed by the constructor and returned
 * both by getName and by getItemText. The item carries no position of its own.
 */
package com.nf28.aotc.module.explorer;

import com.nf28.aotc.module.SimpleSettingsItem;

/**
 * Legacy saved folder, written in lists by ExplorerDataLoader.writeFolders and read back only by
 * migrateSerializedItemToDB. Its name is the folder's path.
 */
public class FolderItem extends SimpleSettingsItem {

    /**
     * Changing this value makes saved files unreadable; the migration then finds no folder.
     */
    private static final long serialVersionUID = 3467021849135172650L;

    private String name;

    public FolderItem(String name) {
        this.name = name;
    }

    /**
     * @return the folder's path
     */
    public String getName() {
        return name;
    }

    @Override
    public String getItemText() {
        return name;
    }

    @Override
    public String toString() {
        return "FolderItem{name='" + name + "'}";
    }
}
