/*
 * Contact stored by ActiveAndroid for quick communication, holding names, a photo reference, phone
 * numbers and email addresses. The has-flags are set by the full constructor or by their setters,
 * or turned on by addPhoneNumber and addEmail; the list setters leave them unchanged, so a flag
 * can disagree with its list. The list getters create an empty list when none is set, and the
 * single-value getters return the first entry or an empty string. getItemText supplies the text
 * the contact shows as a SimpleSettingsItem, and getInputStreamPhoto turns the stored photo string
 * into a readable stream.
 */
package com.nf28.aotc.database.modele.quick_communication;

import android.net.Uri;
import android.provider.ContactsContract;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.module.abstract_modele.SimpleSettingsItem;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "contacts")
public class Contact extends Model implements SimpleSettingsItem, Serializable {
    /**
     * Unique with REPLACE on conflict: saving a contact whose contact_id is already stored
     * overwrites that row.
     */
    @Column(name = "contact_id",
            unique = true,
            onUniqueConflict = Column.ConflictAction.REPLACE)
    private String contactId;

    @Column(name = "position")
    private int position;

    @Column(name = "firstName")
    private String firstName;
    @Column(name = "lastName")
    private String lastName;

    @Column(name = "display_name")
    private String displayName;
    /**
     * Photo reference kept as a string and parsed as a Uri by getInputStreamPhoto; null means no
     * photo.
     */
    @Column(name = "photo")
    private String photo;
    @Column(name = "has_phone_number")
    private boolean hasPhoneNumber;
    @Column(name = "has_email")
    private boolean hasEmail;

    @Column(name = "phone_number_list")
    private List<String> phoneNumberList;

    @Column(name = "email_list")
    private List<String> emailList;

    /**
     * Used by ActiveAndroid when reading rows; starts with no phone number, no email and no photo.
     */
    public Contact() {
        super();
        hasEmail = false;
        hasPhoneNumber = false;
        photo = null;
    }

    /**
     * Keeps the lists passed in as they are, without copying them, and does not check the flags
     * against their contents.
     */
    public Contact(String id, int position, String firstName, String lastName, String displayName, String photo, boolean hasPhoneNumber, boolean hasEmail, ArrayList<String> phoneNumberList, ArrayList<String> emailList) {
        this.contactId = id;
        this.position = position;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.photo = photo;
        this.hasPhoneNumber = hasPhoneNumber;
        this.hasEmail = hasEmail;
        this.phoneNumberList = phoneNumberList;
        this.emailList = emailList;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String id) {
        this.contactId = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isHasPhoneNumber() {
        return hasPhoneNumber;
    }

    public void setHasPhoneNumber(boolean hasPhoneNumber) {
        this.hasPhoneNumber = hasPhoneNumber;
    }

    public boolean isHasEmail() {
        return hasEmail;
    }

    public void setHasEmail(boolean hasEmail) {
        this.hasEmail = hasEmail;
    }

    public List<String> getPhoneNumberList() {
        if (phoneNumberList == null)
            phoneNumberList = new ArrayList<>();
        return phoneNumberList;
    }

    public void setPhoneNumberList(ArrayList<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    /**
     * Marks the contact as having a phone number and appends the number, creating the list if
     * needed; duplicate numbers are kept.
     */
    public void addPhoneNumber(String number) {
        this.hasPhoneNumber = true;
        if (phoneNumberList == null)
            phoneNumberList = new ArrayList<>();
        phoneNumberList.add(number);
    }

    /**
     * Returns the first number, so ["0123", "0456"] gives "0123", or "" when the list is null or
     * empty.
     */
    public String getPhoneNumber() {
        if (this.phoneNumberList != null && !this.phoneNumberList.isEmpty())
            return this.phoneNumberList.get(0);
        return "";
    }

    public List<String> getEmailList() {
        if (emailList == null)
            emailList = new ArrayList<>();
        return emailList;
    }

    public void setEmailList(ArrayList<String> emailList) {
        this.emailList = emailList;
    }

    public void addEmail(String mail) {
        this.hasEmail = true;
        if (emailList == null)
            emailList = new ArrayList<>();
        emailList.add(mail);
    }

    public String getEmailAddress() {
        if (this.emailList != null && !this.emailList.isEmpty())
            return this.emailList.get(0);
        return "";
    }

    /**
     * Returns null when photo is null, or when parsing the Uri, getting the content resolver or
     * opening the stream throws; in that case the exception is printed. A returned stream is the
     * caller's to close.
     */
    public InputStream getInputStreamPhoto() {
        InputStream photoStream = null;
        if (this.photo != null) {
            try {
                Uri photoUri = Uri.parse(this.photo);
                photoStream = ContactsContract.Contacts.openContactPhotoInputStream(AOTCContextManager.getInstance().getContext().getContentResolver(), photoUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return photoStream;
    }

    @Override
    public String getItemText() {
        // With hasPhoneNumber true and numbers ["0123"], a display name of "Ann" gives
        // "Ann\n0123"; with the flag false or no numbers, only the display name is returned.
        return hasPhoneNumber && phoneNumberList != null && !phoneNumberList.isEmpty() ? displayName + "\n" + phoneNumberList.get(0) : displayName;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "contactId='" + contactId + '\'' +
                ", position=" + position +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", photo='" + photo + '\'' +
                ", hasPhoneNumber=" + hasPhoneNumber +
                ", hasEmail=" + hasEmail +
                ", phoneNumberList=" + phoneNumberList +
                ", emailList=" + emailList +
                '}';
    }
}
