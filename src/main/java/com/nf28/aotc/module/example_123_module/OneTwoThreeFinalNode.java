/*
 * Demo leaf node that shows its title in a toast when selected and tries a bitmap resource for its
 * info-bubble image.
 */
package com.nf28.aotc.module.example_123_module;

import android.widget.Toast;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.user_interface.images.Image;
import com.nf28.aotc.user_interface.images.RessourceImage;

public class OneTwoThreeFinalNode extends FinalActionNode
{

    public OneTwoThreeFinalNode(Image imageInfoBubble, Image imagePicto, String title, String description) {
        super(imageInfoBubble, imagePicto, title, description);
    }

    @Override
    public void onSelected() {
        // The toast text is a fixed French prefix followed by the node's title, for example "(4)".
        Toast.makeText(
                AOTCContextManager.getInstance().getContext(),
                "Selection du noeud : " + this.title,
                Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public Image getImageInfoBubble(){
        Image image;
        // A new RessourceImage is built on each call; if loading it runs out of memory, the image
        // given to the constructor is returned instead.
        try {
            image =  new RessourceImage(R.drawable.logo_v2_6);
        } catch (OutOfMemoryError e) {
            image = super.getImageInfoBubble();
        }
        return image;
    }
}
