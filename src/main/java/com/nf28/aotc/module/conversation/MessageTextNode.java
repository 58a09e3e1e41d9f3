/*
 * Holds the predefined text messages available for one contact. When expanded, it loads the stored
 * quick messages and adds one SendMessageTextNode per message, each carrying this node's contact.
 * If none are stored, a short toast tells the user, and no children are added.
 */
package com.nf28.aotc.module.conversation;

import android.content.Context;
import android.widget.Toast;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.database.modele.quick_communication.QuickMessage;
import com.nf28.aotc.module.abstract_modele.InterActionNode;
import com.nf28.aotc.user_interface.images.Image;

import java.util.ArrayList;

public class MessageTextNode extends InterActionNode {

    private Contact contact;
    private ArrayList<QuickMessage> quickMessages ;

    public MessageTextNode(Image imageInfoBubble, Image imagePicto, String title, String description, Contact contact) {
        super(imageInfoBubble, imagePicto, title, description);
        this.contact = contact;
    }

    @Override
    public void createChildren() {
        Context context = AOTCContextManager.getInstance().getContext();
        // Rebuilt on every expansion, so messages added since the last load show up and earlier
        // ones are not duplicated.
        quickMessages = new ArrayList<>();
        quickMessages.addAll(ConversationDataLoader.getInstance().loadQuickMessages(context));
        // An empty list leaves the node with no children; the toast is the only feedback.
        if (quickMessages.isEmpty()){
            Toast.makeText(context, context.getString(R.string.zeroSMS), Toast.LENGTH_SHORT).show();
        }
        else{
            for (QuickMessage quickMessage : quickMessages) {
                // Every child shares the same localized title; the message text becomes its
                // description and also supplies its icon.
                addChild(new SendMessageTextNode(context.getString(R.string.communication_module_predefined_sms_title), quickMessage.getMessage(), contact));
            }
        }
    }

}
