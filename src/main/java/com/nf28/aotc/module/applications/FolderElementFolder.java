/*
 * Folder of the older quick-apps tree, written and read with Java serialization, holding child
 * elements and an icon; AppFolderDataLoader reads it from the old binary file to migrate it into
 * database folders.
 */
package com.nf28.aotc.module.applications;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.ArrayList;

public class FolderElementFolder extends FolderElement {
    /**
     * Starts empty, but setContentList may install null, which the migration checks for.
     */
    private ArrayList<FolderElement> contentList = new ArrayList<FolderElement>();
    /**
     * The migration does not read this icon.
     */
    private FontAwesomeIcons iconValue;

    /**
     * Changing this value makes loadSavedApps return null for files already written, and migration
     * then leaves them unread.
     */
    private static final long serialVersionUID = -4817816529658790492L;//On previent les erreurs de serialisation

    public FolderElementFolder(){
        super();
    }

    public FolderElementFolder(String name, FolderElement father, FontAwesomeIcons iconValue) {
        super(name, father);
        this.iconValue = iconValue;
    }

    public ArrayList<FolderElement> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<FolderElement> contentList) {
        this.contentList = contentList;
    }

    public FontAwesomeIcons getFontAwesomeIcons() {
        return iconValue;
    }

    public void setFontAwesomeIcons(FontAwesomeIcons iconValue) {
        this.iconValue = iconValue;
    }

    @Override
    public String getItemText(){
        return getName();
    }
}
