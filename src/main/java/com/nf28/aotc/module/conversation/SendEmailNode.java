/*
 * Leaf node that opens the device's email composer, addressed to the contact's email through a
 * mailto URI.
 */
package com.nf28.aotc.module.conversation;

import android.content.Intent;
import android.net.Uri;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.user_interface.images.Image;

public class SendEmailNode extends FinalActionNode {

    private Contact contact;

    public SendEmailNode(Image imageInfoBubble, Image imagePicto, String title, String description, Contact contact) {
        super(imageInfoBubble, imagePicto, title, description);
        this.contact = contact;
    }

    @Override
    public void onSelected() {
        // Contacts without an email make selection a silent no-op.
        if (contact.isHasEmail()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", contact.getEmailAddress(), null));
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity, such as the shared application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AOTCContextManager.getInstance().getContext().startActivity(intent);
        }
    }
}
