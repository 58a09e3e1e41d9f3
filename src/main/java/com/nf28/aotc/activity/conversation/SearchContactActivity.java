/*
 * Lets the user pick one phone entry from the device address book and returns it to the caller as
 * a serialized Contact. Each onStart launches LoadContactsTask, which rebuilds allContacts in the
 * background with one Contact per phone number of every contact that has numbers, then copies them
 * all into selectedContacts. selectedContacts is the list the adapter shows. Typing in the
 * action-bar search field refilters it from allContacts by first or last name. Picking a row
 * returns that Contact under Constants.BUNDLE_CONTACT with RESULT_OK and finishes.
 */
package com.nf28.aotc.activity.conversation;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.nf28.aotc.R;
import com.nf28.aotc.adapter.SearchContactAdapter;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.utility_class.Constants;

import java.util.ArrayList;

public class SearchContactActivity extends AppCompatActivity implements TextWatcher, SearchContactAdapter.SearchContactListener {

    private View searchView;
    private EditText searchEditText;
    private MenuItem itemSearch;

    private RecyclerView contactRecyclerView;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Full result of the last load; filtering reads from it and never changes it.
     */
    private ArrayList<Contact> allContacts;
    private ArrayList<String> allContactsNames;
    /**
     * Filtered subset shared with the adapter, so positions reported by the adapter index this
     * list.
     */
    private ArrayList<Contact> selectedContacts;

    private SearchContactAdapter searchContactAdapter;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The lists must exist before initViews, because the adapter is built on selectedContacts.
        allContacts = new ArrayList<>();
        allContactsNames = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart repeats it each time the activity becomes visible again.
        // getAllContacts clears the lists first, so entries are not duplicated.
        new LoadContactsTask().execute();
    }

    private void initViews() {

        contactRecyclerView =(RecyclerView) findViewById(R.id.contact_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contactRecyclerView.setLayoutManager(linearLayoutManager);

        searchContactAdapter = new SearchContactAdapter(selectedContacts, this);
        contactRecyclerView.setAdapter(searchContactAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search_contact, menu);

        // The search item's action view holds the EditText whose edits reach afterTextChanged.
        searchView = menu.findItem(R.id.menu_search).getActionView();
        searchEditText = (EditText) searchView.findViewById(R.id.search_edittext);
        searchEditText.addTextChangedListener(this);

        itemSearch = menu.findItem(R.id.menu_search);
        // Both callbacks return true, so the search view is allowed to expand and to collapse.
        MenuItemCompat.setOnActionExpandListener(itemSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;  // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {

            case android.R.id.home:
                result = true;
                finish();
                // The transition is applied right after finish so the closing uses the custom
                // animations.
                overridePendingTransition(R.anim.transition_lang_in, R.anim.transition_lang_out);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and adds nothing.
        finish();
        overridePendingTransition(R.anim.transition_lang_in, R.anim.transition_lang_out);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The filter can produce any subset, so the whole list is redrawn.
        filterContacts(s.toString());
        searchContactAdapter.notifyDataSetChanged();
    }

    /**
     * Synchronized on the activity, as filterContacts is. A keystroke filter therefore waits for a
     * running background load, and the reverse, instead of both changing the lists at once.
     */
    public synchronized void getAllContacts() {
        // Each start reloads the whole list, so what the last start loaded goes first.
        allContacts.clear();
        selectedContacts.clear();

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);

        // An empty result leaves both lists empty.
        if (cursor.moveToFirst()) {

            do {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // HAS_PHONE_NUMBER is read as a string and parsed. Contacts with 0 are skipped,
                // since they would yield no entries below.
                if (Integer.parseInt(cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                    String whereName = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?";
                    String[] whereNameParams = new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, id };
                    // Fetches this contact's structured-name data rows, sorted by given name.
                    Cursor nameCur = cr.query(ContactsContract.Data.CONTENT_URI, null, whereName, whereNameParams, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);

                    // Empty-string defaults keep filterContacts from calling toLowerCase on null
                    // when a contact has no name row or a missing name part.
                    String givenName = "";
                    String familyName = "";
                    String displayName = "";

                    // Appends the id to the contacts URI; for example, id "42" gives the contacts
                    // content URI followed by /42.
                    Uri photo = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id));

                    // With several name rows, the last non-null given and family names win. A null
                    // value keeps the earlier one.
                    while (nameCur.moveToNext()) {
                        if (!nameCur.isNull(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))) {
                            givenName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                        }
                        if (!nameCur.isNull(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))) {
                            familyName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                        }

                        // Taken without a null check, so the display name can be null.
                        displayName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                    }
                    nameCur.close();

                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    // One entry per phone number of the contact
                    while (pCur.moveToNext()) {

                        // Every entry repeats the shared id, names and photo. A contact with two
                        // numbers gives two entries with the same id, each holding one number.
                        Contact contact = new Contact();
                        contact.setContactId(id);
                        contact.setFirstName(givenName);
                        contact.setLastName(familyName);
                        contact.setDisplayName(displayName);
                        contact.setPhoto(photo.toString());

                        contact.addPhoneNumber(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                        allContacts.add(contact);
                    }
                    pCur.close();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        // After a reload the full list is shown, whatever text is currently in the search field.
        selectedContacts.addAll(allContacts);
    }

    @Override
    public void onContactSelected(int position) {
        Intent returnIntent = new Intent();

        Bundle bundle = new Bundle();

        // position refers to the filtered list the adapter shows, not to allContacts.
        bundle.putSerializable(Constants.BUNDLE_CONTACT, selectedContacts.get(position));
        returnIntent.putExtras(bundle);

        // The result is set before finish so the caller's onActivityResult receives it.
        setResult(Activity.RESULT_OK, returnIntent);
        overridePendingTransition(R.anim.transition_lang_in, R.anim.transition_lang_out);
        finish();
    }

    private class LoadContactsTask extends AsyncTask<String, Integer, Long> {

        public LoadContactsTask() {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background load starts.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {

            // Fills both lists on a worker thread. The adapter is not notified until onPostExecute
            // runs back on the UI thread.
            getAllContacts();

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Long result) {
            progressBar.setVisibility(View.GONE);
            searchContactAdapter.notifyDataSetChanged();
        }
    }

    private synchronized void filterContacts(String query) {

        // Convert the query to lower case String
        query = query.toLowerCase();

        selectedContacts.clear();

        // Matching is a case-insensitive substring test on the first name, then the last name. For
        // example, query "Ma" becomes "ma" and matches first name "Marc".
        for (Contact contact : allContacts) {
            String firstName = contact.getFirstName().toLowerCase();
            if (firstName.contains(query)) {
                selectedContacts.add(contact);
                // continue keeps a contact whose first and last names both match from being added
                // twice.
                continue;
            }

            String lastName = contact.getLastName().toLowerCase();
            if (lastName.contains(query)) {
                selectedContacts.add(contact);
            }
        }
    }
}
