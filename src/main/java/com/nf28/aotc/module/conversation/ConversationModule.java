/*
 * Builds the top-level quick-communication module, whose children are one ContactNode per contact.
 * createChildren takes contacts from ConversationDataLoader, or, when none load or the
 * recent-contacts preference is on, queries the platform contacts provider directly. The two
 * static query helpers share the same projection and cursor-to-Contact mapping and differ only in
 * sort order and row limit. Each helper opens its own cursor, copies the display name and contact
 * id into new Contact objects, and closes the cursor before returning.
 */
package com.nf28.aotc.module.conversation;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.conversation.ConversationActivity;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.utility_class.Constants;

import java.util.ArrayList;
import java.util.LinkedList;

public class ConversationModule extends Module
{

    /**
     * Replaced by a fresh list on every createChildren call, so a second expansion does not pile
     * duplicate contacts onto those from an earlier load.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();

    public ConversationModule()
    {
        // Both icons are the same comments glyph; the name and description are localized strings
        // resolved through the shared context when the module is constructed.
        super(
                new AwesomeImage(FontAwesomeIcons.fa_comments_o),
                new AwesomeImage(FontAwesomeIcons.fa_comments_o) ,
                AOTCContextManager.getInstance().getContext().getString(R.string.communication_module_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.communication_module_desc),
                Constants.MODULE_QUICK_COMMUNICATION_ID,
                Constants.MODULE_QUICK_COMMUNICATION_COLOR
        );
    }

    @Override
    public void createChildren()
    {
        Context context = AOTCContextManager.getInstance().getContext();
        contacts = new ArrayList<>();
        contacts.addAll(ConversationDataLoader.getInstance().loadContacts());

        // The loaded contacts are used only when at least one was found and the preference is
        // false, its default when unset. An empty load or an enabled preference both fall through
        // to the ten most recently contacted entries.
        if (contacts.size() > 0 && !AOTCContextManager.getInstance().getAllPreferences().getBoolean(Constants.PREF_COMMUNICATION_USE_RECENT_CONTACTS, false)) {
            for (Contact c : contacts) {
                addChild(new ContactNode(c));
            }
        }else{
            // Null selection and arguments make the query cover every contact in the provider,
            // before the limit is applied.
            LinkedList<Contact> recentContacts = getRecentContacts(null, null);
            for (Contact c: recentContacts)
                addChild(new ContactNode(c));
        }
    }

    /**
     * Returns at most ten contacts, most recently contacted first, each with its display name, id
     * and content URI; the selection and arguments go straight into the provider query so callers
     * can narrow the rows.
     */
    public static LinkedList<Contact> getRecentContacts(String selection, String[] selectionArgs)
    {
        LinkedList<Contact> contacts = new LinkedList<>();
        ContentResolver cr = AOTCContextManager.getInstance().getContext().getContentResolver();
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
        };

        // The LIMIT clause rides on the sort-order argument, because ContentResolver.query has no
        // separate limit parameter; the provider appends this text to its ORDER BY.
        Cursor cur = cr.query(
                ContactsContract.Contacts.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                ContactsContract.Contacts.LAST_TIME_CONTACTED+" DESC LIMIT 10"
        );
        while (cur.moveToNext()) {

            Contact c = new Contact();

            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cur.getString(cur.getColumnIndex(
                    ContactsContract.Contacts.DISPLAY_NAME));

            c.setDisplayName(name);

            Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id));
            c.setPhoto(photoUri.toString());
            c.setContactId(id);
            contacts.add(c);
        }
        cur.close();
        return contacts;
    }

    /**
     * Same mapping as getRecentContacts, but ordered by the primary sort key with no row limit, so
     * every matching contact is returned.
     */
    public static LinkedList<Contact> getContactsAlphabetic(String selection, String[] selectionArgs)
    {
        LinkedList<Contact> contacts = new LinkedList<>();
        ContentResolver cr = AOTCContextManager.getInstance().getContext().getContentResolver();
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
        };

        Cursor cur = cr.query(
                ContactsContract.Contacts.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                ContactsContract.Contacts.SORT_KEY_PRIMARY
        );
        while (cur.moveToNext()) {

            Contact c = new Contact();

            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cur.getString(cur.getColumnIndex(
                    ContactsContract.Contacts.DISPLAY_NAME));

            c.setDisplayName(name);

            Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id));
            c.setPhoto(photoUri.toString());
            c.setContactId(id);
            contacts.add(c);
        }
        cur.close();
        return contacts;
    }

    @Override
    public boolean isConfigured()
    {
        // The module needs no setup, so it always reports itself as configured.
        return true;
    }

    @Override
    public Intent getSettingsActivity()
    {
        // Settings open ConversationActivity, built from the shared application context.
        return new Intent(AOTCContextManager.getInstance().getContext(), ConversationActivity.class);
    }
}
