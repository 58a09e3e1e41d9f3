/*
 * Leaf node that sends one predefined text to a contact. Selection does not send directly: it
 * launches UndoBarSendMessage, passing the contact's number, their display name and the text in a
 * Bundle. The icons are built from the message's first character.
 */
package com.nf28.aotc.module.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.activity.UndoBarSendMessage;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.user_interface.images.AwesomeImage;

public class SendMessageTextNode extends FinalActionNode {

    private Contact contact ;
    private String content;

    public SendMessageTextNode(String title, String msg, Contact contact) {
        // Both icons use the message's first character, so an empty message throws
        // StringIndexOutOfBoundsException here.
        super(new AwesomeImage(msg.charAt(0)), new AwesomeImage(msg.charAt(0)), title, msg);
        this.contact = contact;
        // Copies the description the superclass stored from msg, so content is the full message
        // text.
        content = this.description;
    }

    @Override
    public void onSelected() {
        Intent undoActivity = new Intent(AOTCContextManager.getInstance().getContext(), UndoBarSendMessage.class);
        // NEW_TASK lets a non-Activity context start the screen; MULTIPLE_TASK allows a separate
        // task for each send instead of reusing an existing one.
        undoActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        undoActivity.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("number", contact.getPhoneNumber());
        bundle.putString("message", content);
        bundle.putString("name", contact.getDisplayName());
        undoActivity.putExtras(bundle);
        // Any failure to start the activity is caught and shown as a toast, so selection never
        // crashes the caller.
        try {
            AOTCContextManager.getInstance().getContext().startActivity(undoActivity);
        } catch (Exception e) {
            Toast.makeText(AOTCContextManager.getInstance().getContext(), "Activity not found...", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
