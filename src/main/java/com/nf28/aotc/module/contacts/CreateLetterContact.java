/*
 * Lists the contacts whose display name begins with one fixed letter: createChildren gets the
 * matching contacts from ConversationModule and wraps each one in a ContactNode, which loads its
 * own details later.
 */
package com.nf28.aotc.module.contacts;

import android.provider.ContactsContract;

import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.module.abstract_modele.InterActionNode;
import com.nf28.aotc.module.conversation.ContactNode;
import com.nf28.aotc.module.conversation.ConversationModule;
import com.nf28.aotc.user_interface.images.Image;

import java.util.LinkedList;

/**
 * Node that lists the contacts whose display name starts with a given letter
 */
public class CreateLetterContact extends InterActionNode {

    private char firstLetter;

    public CreateLetterContact(Image imageInfoBubble, Image imagePicto, String title, String description, char firstLetter) {
        super(imageInfoBubble, imagePicto, title, description);
        this.firstLetter = firstLetter;
    }

    @Override
    public void createChildren() {
        // '%' is the LIKE wildcard, so for 'B' the argument is "B%" and matches display names that
        // start with B; children keep the order of the returned list.
        LinkedList<Contact> contacts = ConversationModule.getContactsAlphabetic(ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[]{firstLetter+"%"});
        for (Contact c : contacts){
            addChild(new ContactNode(c));
        }
    }
}
