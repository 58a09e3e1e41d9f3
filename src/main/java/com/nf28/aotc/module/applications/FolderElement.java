/*
 * Common part of every app tree node: a name and a link to the parent folder, both set once by the
 * constructor and never changed here. Extending SimpleSettingsItem lets any node be listed in
 * settings. Subclasses add their own data, such as an app package.
 */
package com.nf28.aotc.module.applications;

import com.nf28.aotc.module.SimpleSettingsItem;

/**
 * Node of the serialized app tree: a FolderElementFolder or a FolderElementApp. The father is
 * the folder holding this element, null for the root.
 */
public abstract class FolderElement extends SimpleSettingsItem {

    /**
     * Changing this value makes loadSavedApps return null for files already written.
     */
    private static final long serialVersionUID = 7350914825046371937L;

    private String name;
    private FolderElement father;

    /**
     * Leaves name and father null, which toString prints as null.
     */
    public FolderElement() {
        super();
    }

    public FolderElement(String name, FolderElement father) {
        super();
        this.name = name;
        this.father = father;
    }

    public String getName() {
        return name;
    }

    public FolderElement getFather() {
        return father;
    }

    @Override
    public String toString() {
        // Only the father's name is printed, since printing the father would print this element
        // again through its content list.
        return getClass().getSimpleName() + "{" +
                "name='" + name + '\'' +
                ", father=" + (father != null ? father.getName() : "null") +
                '}';
    }
}
