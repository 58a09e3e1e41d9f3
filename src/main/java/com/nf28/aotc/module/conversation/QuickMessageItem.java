/*
 * Serializable holder for one quick message text, which it also returns as its settings label. The
 * text is set by the constructor and has no setter here, so a different text means a new item.
 */
package com.nf28.aotc.module.conversation;

import com.nf28.aotc.module.SimpleSettingsItem;

/**
 * Legacy quick message, written in lists by ConversationDataLoader.writeQuickMessages and read
 * back only by migrateQuickMessages.
 */
public class QuickMessageItem extends SimpleSettingsItem {

    /**
     * Changing this value makes saved files unreadable; loadSavedQuickMessages then falls back to
     * the predefined messages.
     */
    private static final long serialVersionUID = -6204583153402846175L;

    private String textMessage;

    public QuickMessageItem(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getTextMessage() {
        return textMessage;
    }

    @Override
    public String getItemText() {
        return textMessage;
    }

    @Override
    public String toString() {
        return "QuickMessageItem{textMessage='" + textMessage + "'}";
    }
}
