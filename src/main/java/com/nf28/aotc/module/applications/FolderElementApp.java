/*
 * Tree leaf that adds an app package name to the name and parent kept by FolderElement. It uses
 * the inherited name as its label. It has no no-argument constructor, so every instance goes
 * through the three-argument one.
 */
package com.nf28.aotc.module.applications;

/**
 * Application leaf of the serialized app tree, launched through its package name.
 */
public class FolderElementApp extends FolderElement {

    /**
     * Changing this value makes loadSavedApps return null for files already written.
     */
    private static final long serialVersionUID = -1093657384522819364L;

    private String appPackage;

    public FolderElementApp(String name, FolderElement father, String appPackage) {
        super(name, father);
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    @Override
    public String getItemText() {
        return getName();
    }

    @Override
    public String toString() {
        // Like FolderElement.toString, the parent is printed only by name, so printing does not
        // walk back up the tree.
        return "FolderElementApp{" +
                "name='" + getName() + '\'' +
                ", father=" + (getFather() != null ? getFather().getName() : "null") +
                ", appPackage='" + appPackage + '\'' +
                '}';
    }
}
