/*
 * ActiveAndroid entity for one row of quick_messages, holding a message text and its place in the
 * message list. Both fields can be changed after creation through setMessage and setPosition. Such
 * changes stay in memory until the row is saved again through the Model base.
 */
package com.nf28.aotc.database.modele.quick_communication;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nf28.aotc.module.abstract_modele.SimpleSettingsItem;

/**
 * A predefined text message offered when sending an SMS to a contact.
 */
@Table(name = "quick_messages")
public class QuickMessage extends Model implements SimpleSettingsItem {

    /**
     * Has a setter, so editing a message and saving again updates the same row rather than adding
     * one.
     */
    @Column(name = "message")
    private String message;

    // Position in the message list
    @Column(name = "position")
    private int position;

    public QuickMessage() {
        // Empty constructor needed for ActiveAndroid
        super();
    }

    public QuickMessage(String message, int position) {
        super();
        this.message = message;
        this.position = position;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The message doubles as the label shown for the item.
     */
    @Override
    public String getItemText() {
        return message;
    }

    @Override
    public String toString() {
        return "QuickMessage{" +
                "message='" + message + '\'' +
                ", position=" + position +
                '}';
    }
}
