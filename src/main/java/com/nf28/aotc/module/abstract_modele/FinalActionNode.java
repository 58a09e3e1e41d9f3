/*
 * Leaf action node: touching and releasing do nothing, and getChildren is final and always returns
 * null, so callers must null-check before walking children.
 */
package com.nf28.aotc.module.abstract_modele;

import com.nf28.aotc.user_interface.images.Image;

import java.util.ArrayList;

public abstract class FinalActionNode extends ActionNode {

    public FinalActionNode(Image imageInfoBubble, Image imagePicto, String title, String description) {
        super(imageInfoBubble, imagePicto, title, description);
    }

    @Override
    public void onTouched() {
    }

    @Override
    public void onUnTouched() {
    }

    @Override
    final public ArrayList<ActionNode> getChildren() {
        return null;
    }
}
