package com.nf28.aotc.module.conversation;

import android.content.Context;
import android.util.Log;

import com.nf28.aotc.R;
import com.nf28.aotc.database.DatabaseHelper;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.database.modele.quick_communication.QuickMessage;
import com.nf28.aotc.helper.FileHelper;
import com.nf28.aotc.utility_class.Constants;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton created on first getInstance call. It handles the deprecated file storage, its one-way
 * migration to the database, and database reads and writes.
 */
public class ConversationDataLoader {

	private static final String TAG = "ConversationDataLoader";

	public static ConversationDataLoader instance;

	private ConversationDataLoader() {
	}

	public static ConversationDataLoader getInstance() {
		if (instance == null)
			instance = new ConversationDataLoader();
		return instance;
	}

	/**
	 * Write the ContactItems on the phone
	 * @param context application context
	 * @param contacts contacts list to write
	 * @return was the writting successfull or not
	 */
    @Deprecated
	public boolean writeContacts(Context context, List<ContactItem> contacts) {
		boolean result = false;
		FileOutputStream fos;
		try {
			fos = context.openFileOutput(
					Constants.DATA_FILE_CONTACTS,
					Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(contacts);
			os.flush();
			os.close();
			result = true;
		} catch (Exception ex) {
			Log.w(TAG, ex.getMessage());
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Load the saved ContactItems from the phone
	 * @param context application context
	 * @return a List of ContactItems or null if something went wrong
	 */
	@Deprecated
    @SuppressWarnings("unchecked")
	public List<ContactItem> loadSavedContacts(Context context) {
		List<ContactItem> contacts;
		try (FileInputStream fis = context
					.openFileInput(Constants.DATA_FILE_CONTACTS);
			 ObjectInputStream ois = new ObjectInputStream(fis)) {
			contacts = (List<ContactItem>) ois.readObject();
		} catch (Exception ex) {
			Log.w(TAG, ex.getMessage());
			ex.printStackTrace();
			contacts = null;
		}
		return contacts;
	}

	/**
	 * Write the QuickMessageItems on the phone
	 * @param context application context
	 * @param messageItems message items to write
	 * @return was the writting successful or not?
	 */
    @Deprecated
	public boolean writeQuickMessages(Context context, List<QuickMessageItem> messageItems) {
		boolean result = false;
		FileOutputStream fos;
		try {
			fos = context.openFileOutput(
					Constants.DATA_FILE_QUICK_MESSAGES,
					Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(messageItems);
			os.flush();
			os.close();
			result = true;
		} catch (Exception ex) {
			Log.w(TAG, ex.getMessage());
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Load the saved QuickMessageItems from the phone
	 * @param context application context
	 * @return a List of QuickMessageItems or the predefined messages if something went wrong
	 */
    @Deprecated
	@SuppressWarnings("unchecked")
	public List<QuickMessageItem> loadSavedQuickMessages(Context context) {
		List<QuickMessageItem> messageItems;
		try (FileInputStream fis = context
					.openFileInput(Constants.DATA_FILE_QUICK_MESSAGES);
			 ObjectInputStream ois = new ObjectInputStream(fis)) {
			messageItems = (List<QuickMessageItem>) ois.readObject();
		} catch (Exception ex) {
			Log.w(TAG, ex.getMessage());
			ex.printStackTrace();
			String[] predefinedMessages = context.getResources().getStringArray(
					R.array.communication_module_predefined_sms);
			messageItems = new ArrayList<QuickMessageItem>();
			for (int i = 0; i < predefinedMessages.length; i++) {
				messageItems.add(new QuickMessageItem(predefinedMessages[i]));
			}
		}
		return messageItems;
	}

	// FILE => DB
	/**
	 * Method that automatically migrates serialized messages and contacts into the DB
	 */
	public void migrateSerializedItemToDB(Context context) {
		// Messages and contacts migrate independently; each step checks for its own file.
		migrateQuickMessages(context);
		migrateContacts(context);
	}

	/**
	 * Method that migrates serialized messages into the DB
	 */
	public void migrateQuickMessages(Context context) {
		// The file is deleted after saving, so the migration runs once. If reading fails, the
		// predefined messages are saved in its place.
		if (FileHelper.fileExists(context, Constants.DATA_FILE_QUICK_MESSAGES)) {
			List<QuickMessageItem> quickMessageItems = loadSavedQuickMessages(context);
			List<QuickMessage> quickMessages = new ArrayList<>();
			Log.d(TAG, "Migrating quick messages : "+quickMessageItems);
			for (int i=0; i < quickMessageItems.size(); i++) {
				QuickMessageItem quickMessageItem = quickMessageItems.get(i);
				// The position follows list order; saveQuickMessages assigns positions again in
				// the same order.
				QuickMessage quickMessage = new QuickMessage(quickMessageItem.getTextMessage(), i);
				quickMessages.add(quickMessage);
			}
			saveQuickMessages(quickMessages);
			context.deleteFile(Constants.DATA_FILE_QUICK_MESSAGES);
		} else
			Log.d(TAG, "No serialized file, no need to migrate");
	}

	/**
	 * Method that migrates serialized contacts into the DB
	 */
	public void migrateContacts(Context context) {
		if (FileHelper.fileExists(context, Constants.DATA_FILE_CONTACTS)) {
			// A failed read yields null, so nothing is saved and the file is kept.
			List<ContactItem> contactItemList = loadSavedContacts(context);
			if (contactItemList == null) return;
			List<Contact> contactList = new ArrayList<>();
			Log.d(TAG, "Migrating contacts : "+contactItemList);
			for (int i=0; i < contactItemList.size(); i++) {
				ContactItem contactItem = contactItemList.get(i);
				Contact contact = new Contact(contactItem.getId(), i, contactItem.getFirstName(), contactItem.getLastName(),
						contactItem.getDisplayName(), contactItem.getPhoto(), contactItem.hasPhoneNumber(),
						contactItem.hasEmail(), contactItem.getPhoneNumberList(), contactItem.getEmailList());
				contactList.add(contact);
			}
			saveContacts(contactList);
			context.deleteFile(Constants.DATA_FILE_CONTACTS);
		} else
			Log.d(TAG, "No serialized file, no need to migrate");
	}

	// DB
	/**
	 * Delete the specified quickMessage object from the database
	 * @param quickMessage the Object to delete
	 */
	public void deleteQuickMessage(QuickMessage quickMessage) {
		DatabaseHelper.getInstance().deleteObject(quickMessage);
	}

	/**
	 * Save the list of quick messages to the database, setting their positions in list order
	 * @param quickMessages the List of quick messages to save
	 */
	public void saveQuickMessages(List<QuickMessage> quickMessages) {
		// Positions run 0..n-1 in list order, for example [a, b, c] gets 0, 1, 2. The "position
		// ASC" load then returns the same order.
		int i=0;
		for (QuickMessage quickMessage : quickMessages) {
			quickMessage.setPosition(i);
			i++;
		}
		Log.d(TAG, "Saving quick messages : "+quickMessages);
		DatabaseHelper.getInstance().saveObjectList(quickMessages);
	}

	/**
	 * Method that reads quick messages from Database. If none are found, the predefined messages are returned
	 * @param context the application context
	 * @return the List of quick messages
	 */
	public List<QuickMessage> loadQuickMessages(Context context) {
		List<QuickMessage> quickMessageList = DatabaseHelper.getInstance().getSavedObjectList(QuickMessage.class, "position ASC");
		Log.d(TAG, "Quick messages loaded : "+quickMessageList);

		// The predefined messages returned here are not saved. They reach the database only
		// through saveQuickMessages.
		if (quickMessageList == null || quickMessageList.isEmpty()) {
            String[] predefinedMessages = context.getResources().getStringArray(R.array.communication_module_predefined_sms);
            quickMessageList = new ArrayList<>();
            for (int i=0; i < predefinedMessages.length; i++)
                quickMessageList.add(new QuickMessage(predefinedMessages[i], i));
        }

		return quickMessageList;
	}

	/**
	 * Delete the specified contact object from the database
	 * @param contact the Object to delete
	 */
	public void deleteContact(Contact contact) {
		DatabaseHelper.getInstance().deleteObject(contact);
	}

	/**
	 * Save the list of contacts to Database, setting their positions in list order
	 * @param contacts the List of contacts to save
	 */
	public void saveContacts(List<Contact> contacts) {
		Log.d(TAG, "Saving contacts : "+contacts);
		// Same position rule as saveQuickMessages: list order becomes 0..n-1.
		int index=0;
		for (Contact contact : contacts) {
			contact.setPosition(index);
			index++;
		}
		DatabaseHelper.getInstance().saveObjectList(contacts);
	}

	/**
	 * Method that reads contacts from Database.
	 *
	 * @return the List of contacts ordered by position
	 */
	public List<Contact> loadContacts() {
		// Unlike loadQuickMessages there is no fallback. Callers get whatever getSavedObjectList
		// returns, which loadQuickMessages treats as possibly null or empty.
		List<Contact> contactList = DatabaseHelper.getInstance().getSavedObjectList(Contact.class, "position ASC");
		Log.d(TAG, "Contacts loaded : "+contactList);
		return contactList;
	}

}
