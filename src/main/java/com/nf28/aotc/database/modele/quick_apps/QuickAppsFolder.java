/*
 * Folder node of the quick-apps tree, which stores its children only as a list of item ids and
 * rebuilds the child objects from the database on demand. setContentList derives the ids from the
 * objects before a save. setContentListIds and getContentList go the other way, looking each id up
 * first in the item table and then in the folder table, and setting this folder as the child's
 * father. The two lists are kept in step only through these calls, so editing a returned list
 * directly leaves the other one stale.
 */
package com.nf28.aotc.database.modele.quick_apps;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nf28.aotc.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

@Table(name = "quick_apps_folders")
public class QuickAppsFolder extends QuickAppsBaseItem {

    /**
     * Children held in memory only; not a column, so just contentListIds survives a save.
     */
    private List<QuickAppsBaseItem> contentList;

    @Column(name = "content_ids")
    private List<String> contentListIds;

    private static final String TAG = "QuickAppsFolder";

    public QuickAppsFolder() {
        super();
    }

    public QuickAppsFolder(String identity, String name, QuickAppsBaseItem father, int position) {
        super(identity, name, father, position);
        this.contentList = new ArrayList<>();
        this.contentListIds = new ArrayList<>();
    }

    /**
     * Reloads whenever the list is missing or empty, so an empty folder queries again on each
     * call, though with no ids nothing is fetched.
     */
    public List<QuickAppsBaseItem> getContentList() {
        if (contentList == null || contentList.isEmpty())
            loadChildrenFromIds();
        return contentList;
    }

    public void setContentList(List<QuickAppsBaseItem> contentList) {
        this.contentList = contentList;
        loadIdsFromContent();
    }

    public List<String> getContentListIds() {
        if (contentListIds == null)
            contentListIds = new ArrayList<>();
        return contentListIds;
    }

    public void setContentListIds(List<String> contentListIds) {
        this.contentListIds = contentListIds;
        loadChildrenFromIds();
    }

    /**
     * Rebuilds the ids in list order, so children with ids "a" and "b" give ["a", "b"];
     * String.valueOf turns a null id into the text "null".
     */
    public void loadIdsFromContent() {
        if (contentListIds == null)
            contentListIds = new ArrayList<>();
        if (contentList == null)
            contentList = new ArrayList<>();
        contentListIds.clear();
        for (QuickAppsBaseItem quickAppsBaseItem : contentList) {
            contentListIds.add(String.valueOf(quickAppsBaseItem.getItemId()));
        }
    }

    /**
     * Clears and refills contentList in id order. An id stored as a QuickAppsItem wins over a
     * folder with the same id, and an id found in neither table is skipped, so ["a", "x"] with
     * only "a" stored yields one child. Each found child is fetched twice: once for the null check
     * and once to keep.
     */
    public void loadChildrenFromIds() {
        if (contentListIds == null)
            contentListIds = new ArrayList<>();
        if (contentList == null)
            contentList = new ArrayList<>();
        contentList.clear();
        for (String id : contentListIds) {
            if (DatabaseHelper.getInstance().getSavedObject(QuickAppsItem.class, "item_id = ?", id) != null) {
                QuickAppsItem child = (QuickAppsItem) DatabaseHelper.getInstance().getSavedObject(QuickAppsItem.class, "item_id = ?", id);
                child.setFather(this);
                contentList.add(child);
            } else if (DatabaseHelper.getInstance().getSavedObject(QuickAppsFolder.class, "item_id = ?", id) != null) {
                QuickAppsFolder child = (QuickAppsFolder) DatabaseHelper.getInstance().getSavedObject(QuickAppsFolder.class, "item_id = ?", id);
                child.setFather(this);
                contentList.add(child);
            }
        }
    }

    @Override
    public String getItemText() {
        return getName();
    }

    /**
     * Goes through getContentList, so printing a folder can load its children from the database,
     * and nested folders print their own contents in turn.
     */
    @Override
    public String toString() {
        return "QuickAppsFolder{" +
                "identity=" + getItemId() +
                ", name=" + getName() +
                ", father=" + (getFather() != null ? getFather().getItemId() : "null") +
                ", position=" + getPosition() +
                ", contentList=" + getContentList() +
                ", contentListIds=" + contentListIds +
                '}';
    }
}
