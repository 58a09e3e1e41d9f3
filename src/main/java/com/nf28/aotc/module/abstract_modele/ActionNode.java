/*
 * Abstract node of a touch-driven action tree: each node carries two images, a title and a
 * description, and links to its owning module and its parent intermediate node, while subclasses
 * decide what touching, releasing and selecting do and which children they expose.
 */
package com.nf28.aotc.module.abstract_modele;

import com.nf28.aotc.user_interface.images.Image;

import java.util.ArrayList;

public abstract class ActionNode {
    protected Image imageInfoBubble;
    protected Image imagePicto;
    protected String title;
    protected String description;
    /**
     * InterActionNode.addChild sets this to the adding parent's module, and Module's constructor
     * sets it to the module itself.
     */
    protected Module module;
    /**
     * addChild sets this; a node never added through addChild keeps null unless setParent is
     * called.
     */
    protected InterActionNode parent;

    public ActionNode(Image imageInfoBubble, Image imagePicto, String title, String description) {
        this.imageInfoBubble = imageInfoBubble;
        this.imagePicto = imagePicto;
        this.title = title;
        this.description = description;
    }


    public Image getImageInfoBubble() {
        return imageInfoBubble;
    }

    public void setImageInfoBubble(Image imageInfoBubble) {
        this.imageInfoBubble = imageInfoBubble;
    }

    public Image getImagePicto() {
        return imagePicto;
    }

    public void setImagePicto(Image imagePicto) {
        this.imagePicto = imagePicto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public abstract void onTouched();
    public abstract void onUnTouched();

    public abstract void onSelected();

    /**
     * FinalActionNode returns null here; InterActionNode returns the list built by its last
     * onTouched call.
     */
    public abstract ArrayList<ActionNode> getChildren();

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public InterActionNode getParent() {
        return parent;
    }

    public void setParent(InterActionNode parent) {
        this.parent = parent;
    }
}
