package com.nf28.aotc.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Stand-in for the device's contacts provider (com.android.contacts), written for this app's
 * runs and tests, where Robolectric has none (not in the manifest): an in-memory SQLite database
 * of contacts and their data rows (name, phone, e-mail, photo), queried with the caller's own
 * projection, selection, arguments and sort order. Register it with
 * Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY), then
 * add contacts with addContact(resolver, ...) or insert() (RawContacts or Contacts URI, then Data,
 * Phone or Email rows). Update and delete are not served.
 */
public class ContactsProviderStub extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACT = 2;
    private static final int CONTACT_PHOTO = 3;
    private static final int RAW_CONTACTS = 4;
    private static final int DATA = 5;
    private static final int PHONES = 6;
    private static final int EMAILS = 7;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACT);
        MATCHER.addURI(authority, "contacts/#/" + Contacts.Photo.CONTENT_DIRECTORY, CONTACT_PHOTO);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/emails", EMAILS);
    }

    /** The database of the provider made last: closed when a new one is made (a new test). */
    private static SQLiteDatabase current;

    private SQLiteDatabase db;

    /**
     * Adds a contact: its name (displayName null gives "first last"), a mobile number and an
     * e-mail address when not null, and the time it was last contacted (ms). Returns its id.
     */
    public static long addContact(ContentResolver resolver, String firstName, String lastName,
            String displayName, String phoneNumber, String email, long lastTimeContacted) {
        if (displayName == null) {
            displayName = ((firstName != null ? firstName : "") + " "
                    + (lastName != null ? lastName : "")).trim();
        }
        ContentValues contact = new ContentValues();
        contact.put(Contacts.DISPLAY_NAME, displayName);
        contact.put(Contacts.LAST_TIME_CONTACTED, lastTimeContacted);
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, contact));

        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, id);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, displayName);
        name.put(StructuredName.GIVEN_NAME, firstName);
        name.put(StructuredName.FAMILY_NAME, lastName);
        resolver.insert(Data.CONTENT_URI, name);
        if (phoneNumber != null) {
            ContentValues phone = new ContentValues();
            phone.put(Data.RAW_CONTACT_ID, id);
            phone.put(Phone.NUMBER, phoneNumber);
            phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(Phone.CONTENT_URI, phone);
        }
        if (email != null) {
            ContentValues mail = new ContentValues();
            mail.put(Data.RAW_CONTACT_ID, id);
            mail.put(Email.ADDRESS, email);
            mail.put(Email.TYPE, Email.TYPE_HOME);
            resolver.insert(Email.CONTENT_URI, mail);
        }
        return id;
    }

    @Override
    public boolean onCreate() {
        synchronized (ContactsProviderStub.class) {
            if (current != null) {
                current.close();
            }
            db = current = SQLiteDatabase.create(null);
        }
        db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Contacts.DISPLAY_NAME + " TEXT, "
                + Contacts.LAST_TIME_CONTACTED + " INTEGER NOT NULL DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (" + Data._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Data.CONTACT_ID + " INTEGER NOT NULL, "
                + Data.MIMETYPE + " TEXT NOT NULL");
        for (int i = 1; i <= 14; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        db.execSQL(data.append(", ").append(Data.DATA15).append(" BLOB)").toString());

        // The contact's own columns, shown by both views.
        String contactColumns = "c." + Contacts.DISPLAY_NAME + " AS " + Contacts.DISPLAY_NAME
                + ", c." + Contacts.DISPLAY_NAME + " COLLATE NOCASE AS " + Contacts.SORT_KEY_PRIMARY
                + ", c." + Contacts.LAST_TIME_CONTACTED + " AS " + Contacts.LAST_TIME_CONTACTED
                + ", EXISTS (SELECT 1 FROM data n WHERE n." + Data.CONTACT_ID + " = c." + Contacts._ID
                + " AND n." + mimeType(Phone.CONTENT_ITEM_TYPE) + ") AS " + Contacts.HAS_PHONE_NUMBER
                + ", CASE WHEN EXISTS (SELECT 1 FROM data p WHERE p." + Data.CONTACT_ID + " = c."
                + Contacts._ID + " AND p." + mimeType(Photo.CONTENT_ITEM_TYPE) + ") THEN '"
                + Contacts.CONTENT_URI + "/' || c." + Contacts._ID + " || '/"
                + Contacts.Photo.CONTENT_DIRECTORY + "' END AS " + Contacts.PHOTO_URI;
        // SORT_KEY_PRIMARY here is only the display name under NOCASE collation, unlike the
        // platform provider's locale-aware sort key, so sorting by it can order names differently
        // on a device.
        db.execSQL("CREATE VIEW view_contacts AS SELECT c." + Contacts._ID + " AS " + Contacts._ID
                + ", " + contactColumns + " FROM contacts c");
        StringBuilder dataView = new StringBuilder("CREATE VIEW view_data AS SELECT d." + Data._ID
                + " AS " + Data._ID + ", d." + Data.CONTACT_ID + " AS " + Data.CONTACT_ID + ", d."
                + Data.CONTACT_ID + " AS " + Data.RAW_CONTACT_ID + ", d." + Data.MIMETYPE + " AS "
                + Data.MIMETYPE);
        for (int i = 1; i <= 15; i++) {
            dataView.append(", d.data").append(i).append(" AS data").append(i);
        }
        db.execSQL(dataView.append(", ").append(contactColumns)
                .append(" FROM data d JOIN contacts c ON c.").append(Contacts._ID)
                .append(" = d.").append(Data.CONTACT_ID).toString());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String view = "view_data";
        String scope = null;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                view = "view_contacts";
                break;
            case CONTACT:
                view = "view_contacts";
                scope = Contacts._ID + " = " + ContentUris.parseId(uri);
                break;
            case CONTACT_PHOTO:
                scope = Data.CONTACT_ID + " = " + Long.parseLong(uri.getPathSegments().get(1))
                        + " AND " + mimeType(Photo.CONTENT_ITEM_TYPE);
                break;
            case DATA:
                break;
            case PHONES:
                scope = mimeType(Phone.CONTENT_ITEM_TYPE);
                break;
            case EMAILS:
                scope = mimeType(Email.CONTENT_ITEM_TYPE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null && !selection.isEmpty()) {
            scope = scope == null ? selection : scope + " AND (" + selection + ")";
        }
        return db.query(view, projection, scope, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case RAW_CONTACTS:
                // The platform provider refuses inserts on Contacts.CONTENT_URI, because aggregate
                // contacts are made automatically there. This stub takes a direct insert on either
                // URI and stores the given DISPLAY_NAME and LAST_TIME_CONTACTED as they are.
                return ContentUris.withAppendedId(uri, db.insertOrThrow("contacts", Contacts.DISPLAY_NAME, values));
            case PHONES:
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                break;
            case EMAILS:
                values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                break;
            case DATA:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Raw contacts and contacts share one table here, so a raw contact's id is also its
        // contact id. On a device they are separate rows with separate ids, joined only through
        // aggregation.
        if (values.containsKey(Data.RAW_CONTACT_ID)) {
            values.put(Data.CONTACT_ID, values.getAsLong(Data.RAW_CONTACT_ID));
            values.remove(Data.RAW_CONTACT_ID);
        }
        long id = db.insertOrThrow("data", null, values);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
            db.execSQL("UPDATE contacts SET " + Contacts.DISPLAY_NAME + " = ? WHERE " + Contacts._ID
                    + " = ? AND " + Contacts.DISPLAY_NAME + " IS NULL",
                    new Object[]{values.getAsString(StructuredName.DISPLAY_NAME),
                            values.getAsLong(Data.CONTACT_ID)});
        }
        return ContentUris.withAppendedId(Data.CONTENT_URI, id);
    }

    private static String mimeType(String type) {
        return Data.MIMETYPE + " = '" + type + "'";
    }

    @Override
    public String getType(Uri uri) {
        // The platform provider gives MIME types such as the contact and data item types here;
        // this stub always gives null.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not served by this stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not served by this stand-in");
    }
}
