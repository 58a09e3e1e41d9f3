/*
 * Represents one directory in the tree, and builds its children by passing its own path to the
 * owning ExplorerModule's createChildrenHelper.
 */
package com.nf28.aotc.module.explorer;

import com.nf28.aotc.module.abstract_modele.InterActionNode;
import com.nf28.aotc.user_interface.images.Image;

import java.io.File;

public class FolderNode extends InterActionNode {

    private File path;

    public FolderNode(Image imageInfoBubble, Image imagePicto, String title, String description, File f) {
        super(imageInfoBubble, imagePicto, title, description);
        this.path = f;
    }


    @Override
    public void createChildren() {
        // The inherited module field must be an ExplorerModule, or the cast throws. A null listing
        // leaves the node without children.
        File filelist[] = path.listFiles();
        if (filelist != null) {
            ((ExplorerModule) this.module).createChildrenHelper(path, this);
        }
    }


}
