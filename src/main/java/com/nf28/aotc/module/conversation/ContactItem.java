package com.nf28.aotc.module.conversation;

import android.net.Uri;
import android.provider.ContactsContract;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.module.SimpleSettingsItem;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable because ConversationDataLoader writes lists of these with ObjectOutputStream.
 * Changing serialVersionUID makes saved files unreadable. migrateContacts then saves an empty list
 * and deletes the file.
 */
public class ContactItem extends SimpleSettingsItem implements Serializable {

	private static final long serialVersionUID = -2365079305646442819L;
	private String id,firstName,lastName,displayName,photo;
	private ArrayList<String> phoneNumberList;
	private ArrayList<String> emailList;
	private boolean hasPhoneNumber;
	private boolean hasEmail;
	
	
	/**
	 * Constructor of a contact with its id, first name, phone numbers, photo and email addresses
	 */
	public ContactItem(String id, String firstName, ArrayList<String> number, String photo, ArrayList<String> emailList){
		// The has-flags stay false even when the given lists hold entries. Only addPhoneNumber and
		// addEmail set them, and getItemText and the migration read them.
		this.setId(id);
		this.setFirstName(firstName);
		this.setPhoneNumberList(number);
		this.setEmailList(emailList);
		this.setPhoto(photo);
		this.hasEmail = false;
		this.hasPhoneNumber = false;
	}
	
	/**
	 * Constructor of an empty contact
	 */
	public ContactItem (){
		this.hasEmail = false;
		this.hasPhoneNumber = false;
		this.photo = null;
		
	}

	/**
	 * Get the contact's id 
	 * @return the contact id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the contact id
	 * @param id new contact id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the contact's first name
	 * @return the contact first name
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Set the contact first Name
	 * @param firstName new first name
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Get the contact's last name
	 * @return the contact last name
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Set the contact last name
	 * @param lastName new last name
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Get the contact's display name
	 * @return the contact display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Set the contact display Name
	 * @param displayName new display name
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * Get the contact's photo uri
	 * @return the contact photo
	 */
	
	public String getPhoto() {
		return photo;
	}
	
	/**
	 * Set the contact photo
	 * @param photo new photo
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Get the contact's phone number list
	 * 
	 * @return the contact phone numbers
	 */
	public ArrayList<String> getPhoneNumberList() {
		// Created on first access, so callers never get null. setPhoneNumberList(null) is undone
		// here on the next call.
		if (phoneNumberList == null) phoneNumberList = new ArrayList<String>();
		return phoneNumberList;
	}

	/**
	 * Set the contact phone number list
	 * 
	 * @param number new phone numbers
	 */
	public void setPhoneNumberList(ArrayList<String> number) {
		this.phoneNumberList = number;
	}

	public void addPhoneNumber(String number) {
		// Set even when number is null or empty; the flag records a call, not a valid number.
		hasPhoneNumber = true;
		if (phoneNumberList == null) phoneNumberList = new ArrayList<String>();
		phoneNumberList.add(number);
	}

	public String getPhoneNumber() {
		// Never null. This returns "" when the list is missing or empty, otherwise the first
		// entry.
		return (phoneNumberList != null && !phoneNumberList.isEmpty()) ? phoneNumberList.get(0) : "";
	}

	/**
	 * Get the contact's email address(es)
	 * @return the contact email address(es)
	 */
	public ArrayList<String> getEmailList() {
		if (emailList == null) emailList = new ArrayList<String>();
		return emailList;
	}

	/**
	 * Set the contact's email address(es)
	 * @param emailList new email address(es)
	 */
	public void setEmailList(ArrayList<String> emailList) {
		this.emailList = emailList;
	}

	public void addEmail(String mail) {
		hasEmail = true;
		if (emailList == null) emailList = new ArrayList<String>();
		emailList.add(mail);
	}

	public String getEmailAddress() {
		// Never null. This returns "" when there is no address, otherwise the first one.
		return (emailList != null && !emailList.isEmpty()) ? emailList.get(0) : "";
	}

	public boolean hasPhoneNumber(){
		return hasPhoneNumber;
	}

	public boolean hasEmail() {
		return hasEmail;
	}
	
	/**
	 * Returns null when there is no photo URI or when opening fails. The caller owns the returned
	 * stream and must close it.
	 */
	public InputStream getInputStreamPhoto(){
		InputStream photoInputStream = null;
		if (photo != null){
			try{
				 Uri  photoUri = Uri.parse(photo);
				 photoInputStream  = ContactsContract.Contacts.openContactPhotoInputStream(AOTCContextManager.getInstance().getContext().getContentResolver(), photoUri);
			}catch(Exception e){
				e.printStackTrace();
			}
		}		 
		return photoInputStream;
	}
	
	@Override
	public String toString() {
		return "Contact [id=" +id+", firstName="+firstName+", photo="+photo+", phoneNumberList="+phoneNumberList+", emailList="+emailList+", hasPhoneNumber="+hasPhoneNumber+", hasEmail="+hasEmail+"]"; 
	}

	@Override
	public String getItemText() {
		// Shows the first number on a second line only when the flag is set and the list has an
		// entry. A null displayName prints as "null".
		return (hasPhoneNumber && (phoneNumberList != null && !phoneNumberList.isEmpty())) ? displayName+"\n"+phoneNumberList.get(0) : displayName;
	}
	
	
}
