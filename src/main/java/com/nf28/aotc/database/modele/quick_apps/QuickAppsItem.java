/*
 * Leaf entry of the quick-apps tree: adds the package name of the app it stands for to the shared
 * id, name, father and position, and is saved in its own table.
 */
package com.nf28.aotc.database.modele.quick_apps;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "quick_apps_items")
public class QuickAppsItem extends QuickAppsBaseItem {

    @Column(name = "app_package")
    private String appPackage;

    public QuickAppsItem() {
        super();
    }

    /**
     * The argument order differs from QuickAppsFolder's constructor: appPackage comes before
     * position.
     */
    public QuickAppsItem(String identity, String name, QuickAppsBaseItem father, String appPackage, int position) {
        super(identity, name, father, position);
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    @Override
    public String getItemText() {
        return getName();
    }

    @Override
    public String toString() {
        return "QuickAppsItem{" +
                "identity='" + getItemId() +
                ", name='" + getName() +
                ", father=" + (getFather() != null ? getFather().getItemId() : "null") +
                ", position=" + getPosition() +
                ", appPackage='" + appPackage +
                '}';
    }
}
