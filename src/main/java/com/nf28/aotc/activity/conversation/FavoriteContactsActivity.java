/*
 * Maintains the favorite-contacts list. It loads the list from ConversationDataLoader on creation,
 * writes the whole list back on every pause, and deletes single entries through the loader. New
 * entries come from SearchContactActivity through startActivityForResult. Each returned Contact
 * gets an email lookup in a background AsyncTask and is appended only once that lookup finishes.
 * savedContactsList is handed to the adapter by reference, so every change to it is followed by
 * the matching notify call.
 */
package com.nf28.aotc.activity.conversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.adapter.SimpleSettingsItemAdapter;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.item_decoration.LongPressItemTouchHelperCallback;
import com.nf28.aotc.module.conversation.ConversationDataLoader;
import com.nf28.aotc.utility_class.Constants;

import java.util.ArrayList;
import java.util.List;

public class FavoriteContactsActivity extends AppCompatActivity implements View.OnClickListener, SimpleSettingsItemAdapter.SimpleSettingsItemListener {

    /**
     * Request code checked in onActivityResult to recognise the reply from the search screen.
     */
    private static final int SEARCH_CONTACT_CODE = 1000;

    private IconButton buttonAddContact;
    private SimpleSettingsItemAdapter contactsItemAdapter;
    private RecyclerView contactsRecyclerView;

    /**
     * Shown while a picked contact's email is looked up. It is not cancelable, so the user waits
     * until the contact is appended.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Owned by this activity and shared with the adapter, which displays exactly what this list
     * holds.
     */
    private List<Contact> savedContactsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        // initViews must run first, because loadContacts fills the list created there and notifies
        // the adapter built there.
        loadContacts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Opening the search screen also pauses this activity, so the list is saved before each
        // search as well as when leaving.
        saveContacts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_contacts, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Defaults to true; only items not handled below fall through to false.
        boolean result = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_search:
                startSearchContactActivity();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    private void initViews() {

        savedContactsList = new ArrayList<>();

        buttonAddContact = (IconButton) findViewById(R.id.explorer_btn_add_sms);
        buttonAddContact.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.adding_contact));
        mProgressDialog.setCancelable(false);

        // The adapter receives this same list instance rather than a copy made here.
        contactsItemAdapter = new SimpleSettingsItemAdapter<>(savedContactsList, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        contactsRecyclerView = (RecyclerView) findViewById(R.id.saved_contacts_recyclerview);
        contactsRecyclerView.setLayoutManager(linearLayoutManager);
        contactsRecyclerView.setAdapter(contactsItemAdapter);

        // Wraps the adapter in the long-press touch callback and binds it to the RecyclerView.
        ItemTouchHelper.Callback callback = new LongPressItemTouchHelperCallback(contactsItemAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(contactsRecyclerView);

    }

    private void loadContacts() {
        // Appends to the empty list created in initViews. A full notifyDataSetChanged is used
        // because all the content is new.
        savedContactsList.addAll(ConversationDataLoader.getInstance().loadContacts());
        contactsItemAdapter.notifyDataSetChanged();
    }

    private void saveContacts() {
        ConversationDataLoader.getInstance().saveContacts(savedContactsList);
    }

    private void startSearchContactActivity() {
        Intent intent =new Intent(this, SearchContactActivity.class);
        startActivityForResult(intent, SEARCH_CONTACT_CODE);
        overridePendingTransition(R.anim.transition_lang_in, R.anim.transition_lang_out);
    }

    @Override
    public void onClick(View v) {

        if (v == buttonAddContact) {
                startSearchContactActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match. A search left with back or up finishes
        // without a result, so nothing is added.
        if (requestCode == SEARCH_CONTACT_CODE && resultCode == Activity.RESULT_OK)
        {
            // When the reply carries no extras, nothing is added.
            if (data.getExtras() != null) {
                Contact contact = (Contact) data.getExtras().getSerializable(Constants.BUNDLE_CONTACT);
                addANewContact(contact);
            }

        }
    }

    private void addANewContact(Contact contactItem) {
        // The contact reaches the list only in the task's onPostExecute, after the email query has
        // finished.
        new LoadEmailTask(contactItem).execute();
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onItemDeleted(int position) {
        // The loader is told about the item before it is removed from the list, because
        // remove(position) shifts every later item down by one.
        ConversationDataLoader.getInstance().deleteContact(savedContactsList.get(position));
        savedContactsList.remove(position);
        contactsItemAdapter.notifyItemRemoved(position);
    }

    private void getPhoneNumber(ContentResolver cr, Contact contact) {

        // Selects the NUMBER column of phone rows whose CONTACT_ID equals the contact's id; only
        // the first row's number is added.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ", new String[]{contact.getContactId()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact.addPhoneNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }

            cursor.close();
        }
    }

    private void getEmail(ContentResolver cr, Contact contact) {
        final Cursor emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.Data.DATA1},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{contact.getContactId()}, null);

        if (emailCur != null) {
            // Only the first email row is added. A contact with no email row, or a null cursor, is
            // left unchanged.
            if (emailCur.moveToFirst()) {
                contact.addEmail(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            }

            emailCur.close();
        }
    }

    /**
     * Runs the email query off the main thread. onPreExecute and onPostExecute run on the UI
     * thread, so the dialog and the list changes stay there.
     */
    private class LoadEmailTask extends AsyncTask<String, Integer, Long> {

        private Contact mContact;

        public LoadEmailTask(Contact contact) {
            mContact = contact;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected Long doInBackground(String... params) {
            // The content resolver comes from the context held by AOTCContextManager.
            ContentResolver cr = AOTCContextManager.getInstance().getContext().getContentResolver();
            getEmail(cr, mContact);

            // The Long result is not used; onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            savedContactsList.add(mContact);
            // The new item sits at the last index. For example, a list growing from 3 to 4
            // notifies one insertion at position 3.
            contactsItemAdapter.notifyItemRangeInserted(savedContactsList.size() - 1, 1);
            mProgressDialog.dismiss();
        }
    }
}
