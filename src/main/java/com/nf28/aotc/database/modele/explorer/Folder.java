/*
 * ActiveAndroid entity for one saved explorer folder, stored as a row of explorer_folders with its
 * list position and path. The two-argument constructor builds a new row. Position can be changed
 * later through setPosition, but path has no setter, so it stays as built. The path is returned
 * both by getPath and by getItemText.
 */
package com.nf28.aotc.database.modele.explorer;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nf28.aotc.module.abstract_modele.SimpleSettingsItem;

/**
 * A folder saved for the explorer module, shown in the settings list by its path.
 */
@Table(name = "explorer_folders")
public class Folder extends Model implements SimpleSettingsItem {

    // Position in the folder list
    @Column(name = "position")
    private int position;

    /**
     * Set only by the two-argument constructor or by ActiveAndroid when it reads a row; nothing
     * here changes it afterwards.
     */
    @Column(name = "path")
    private String path;

    public Folder() {
        // Empty constructor needed for ActiveAndroid
        super();
    }

    public Folder(int position, String path) {
        super();
        this.position = position;
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path doubles as the label shown for the item.
     */
    @Override
    public String getItemText() {
        return path;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "position=" + position +
                ", path='" + path + '\'' +
                '}';
    }
}
