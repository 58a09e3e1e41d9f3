/*
 * Intermediate node that rebuilds its children on every touch: onTouched replaces the list with an
 * empty one and calls the subclass's createChildren, which registers each child through addChild.
 */
package com.nf28.aotc.module.abstract_modele;

import com.nf28.aotc.user_interface.images.Image;

import java.util.ArrayList;

public abstract class InterActionNode extends ActionNode {


    /**
     * This is null until the first onTouched, so before then getChildren returns null and addChild
     * throws NullPointerException.
     */
    private ArrayList<ActionNode> tempChildren = null;

    public InterActionNode(Image imageInfoBubble, Image imagePicto, String title, String description) {
        super(imageInfoBubble, imagePicto, title, description);
    }


    abstract public void createChildren();

    public void onSelected() {

    }

    @Override
    public void onUnTouched() {
    }

    @Override
    public void onTouched() {
        tempChildren = new ArrayList<>();
        this.createChildren();
    }

    public final void addChild(ActionNode actionNode) {
        actionNode.setModule(this.module);
        actionNode.setParent(this);
        tempChildren.add(actionNode);
    }

    @Override
    final public ArrayList<ActionNode> getChildren() {
        return tempChildren;
    }
}
