/*
 * Shared base for the entries of a quick-apps tree stored by ActiveAndroid: each entry has a
 * string id, a display name, a position and a link to its parent folder. QuickAppsItem and
 * QuickAppsFolder extend it, add their own columns and each name their own table.
 */
package com.nf28.aotc.database.modele.quick_apps;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nf28.aotc.module.abstract_modele.SimpleSettingsItem;

@Table(name = "quick_apps_base_items")
public abstract class QuickAppsBaseItem extends Model implements SimpleSettingsItem {

    /**
     * Unique column with REPLACE on conflict: saving a second row with the same item_id replaces
     * the stored row instead of failing.
     */
    @Column(name = "item_id",
            unique = true,
            onUniqueConflict = Column.ConflictAction.REPLACE)
    private String itemId;

    @Column(name = "name")
    private String name;

    /**
     * Not a column, so it is never saved; QuickAppsFolder.loadChildrenFromIds sets it again on
     * each child it loads.
     */
    private QuickAppsBaseItem father;

    @Column(name = "position")
    private int position;

    /**
     * No-argument constructor that ActiveAndroid needs to build instances from rows.
     */
    public QuickAppsBaseItem() {
        super();
    }

    public QuickAppsBaseItem(String itemId, String name, QuickAppsBaseItem father, int position) {
        super();
        this.itemId = itemId;
        this.name = name;
        this.father = father;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QuickAppsBaseItem getFather() {
        return father;
    }

    public void setFather(QuickAppsBaseItem father) {
        this.father = father;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getItemText() {
        return name;
    }

    @Override
    public String toString() {
        return "QuickAppsBaseItem{" +
                "itemId='" + itemId +
                ", name='" + name +
                ", father=" + (getFather() != null ? getFather().getItemId() : "null") +
                ", position=" + position +
                '}';
    }
}
