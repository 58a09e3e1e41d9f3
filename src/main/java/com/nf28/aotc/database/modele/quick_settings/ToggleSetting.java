/*
 * Persists one quick-settings toggle as an ActiveAndroid row in the "toggle_setting" table. It
 * also serves as a SwitchSettingsItem, so the list UI reads its activated state, its icon value
 * and its name as the displayed text. All five columns can be set through the full constructor,
 * and every column except the icon value has a matching getter and setter pair.
 */
package com.nf28.aotc.database.modele.quick_settings;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nf28.aotc.module.abstract_modele.SwitchSettingsItem;

@Table(name = "toggle_setting")
public class ToggleSetting extends Model implements SwitchSettingsItem {

    public ToggleSetting() {
        // Empty constructor needed for ActiveAndroid
    }

    /**
     * Fills every persisted column. The row reaches the database only when ActiveAndroid's save is
     * called on it.
     */
    public ToggleSetting(int toggleId, String name, String iconValue, boolean isActivated, int position) {
        this.toggleId = toggleId;
        this.name = name;
        this.iconValue = iconValue;
        this.isActivated = isActivated;
        this.position = position;
    }

    /**
     * The column is unique with REPLACE on conflict, so toggleId works as the natural key. For
     * example, saving a second object with toggleId 3 replaces the existing row for 3 instead of
     * adding a row.
     */
    @Column(name = "toggle_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private int toggleId;

    @Column(name = "name")
    private String name;

    @Column(name = "icon_value")
    private String iconValue;

    @Column(name = "is_activated")
    private boolean isActivated;

    // Position in the toggle list
    @Column(name = "position")
    private int position;

    public int getToggleId() {
        return toggleId;
    }

    public void setToggleId(int toggleId) {
        this.toggleId = toggleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconValue(String iconValue) {
        this.iconValue = iconValue;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public String getIconValue() {
        return iconValue;
    }

    @Override
    public String getItemText() {
        // The stored name is the text shown for the item, so renaming a toggle changes its
        // displayed label.
        return name;
    }

    @Override
    public String toString() {
        return "ToggleSetting{" +
                "toggleId=" + toggleId +
                ", name='" + name + '\'' +
                ", iconValue='" + iconValue + '\'' +
                ", isActivated=" + isActivated +
                ", position=" + position +
                '}';
    }
}
