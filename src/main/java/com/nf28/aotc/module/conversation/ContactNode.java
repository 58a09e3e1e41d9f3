/*
 * Shows one contact as a node whose pictures start as the display name's first letter, while the
 * photo, phone number and email are fetched lazily. The image getters start low-priority threads
 * that read the photo, store it in the inherited image fields and ask the AOTC thread to refresh
 * the view. The first pictograph request also starts a thread that fetches email and phone.
 * createChildren fills in whatever is still missing, sets the description and adds email, SMS and
 * call children.
 */
package com.nf28.aotc.module.conversation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.module.abstract_modele.InterActionNode;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.user_interface.images.Image;
import com.nf28.aotc.user_interface.images.RessourceImage;

import java.io.InputStream;

public class ContactNode extends InterActionNode {

    private final static String TAG = "ContactNode";

    private Contact contact;
    /**
     * Letter image kept apart from the inherited fields and used as the pictograph whenever the
     * photo cannot be read.
     */
    private AwesomeImage imageCharacter;
    /**
     * Static, so they are shared by every ContactNode. Starting a load on any node interrupts the
     * previous one, whichever node started it. interrupt() only sets a flag; only the latest bubble
     * load shows its photo.
     */
    private static Thread loadingBmp = null, loadingBmpBubble = null;
    /**
     * bmpLoaded and bmpBubbleLoaded turn true only after a photo stream opens; phoneLoaded and
     * emailLoaded turn true after a query even when it finds nothing.
     */
    private boolean bmpLoaded, phoneLoaded, emailLoaded, bmpBubbleLoaded;
    /**
     * Makes the background email and phone fetch start only on the first pictograph request.
     */
    private boolean firstAppear;

    public ContactNode(Contact data) {
        // The display name must be non-null and non-empty, because its first char becomes both
        // starting images.
        super(new AwesomeImage(data.getDisplayName().charAt(0)), new AwesomeImage(data.getDisplayName().charAt(0)), data.getDisplayName(), "");
        this.contact = data;
        this.imageCharacter = new AwesomeImage(data.getDisplayName().charAt(0));
        this.bmpLoaded = false;
        this.bmpBubbleLoaded = false;
        this.emailLoaded = false;
        this.phoneLoaded = false;
        this.firstAppear = true;
    }

    /**
     * Returns the current bubble image right away, which is the letter until a photo has been
     * read, and starts a thread that swaps in the photo later.
     */
    @Override
    public Image getImageInfoBubble() {
        //Load the contact photo in the background and show it in the information bubble once ready
        if (!bmpBubbleLoaded && contact.getPhoto() != null && !contact.getPhoto().equals("")){
            Log.i("OneThumb", "Image not null... : "+contact.getPhoto());
            if (loadingBmpBubble != null) loadingBmpBubble.interrupt();
            loadingBmpBubble = new Thread(){
                @Override
                public void run() {
                    try{
                        InputStream inputStream = contact.getInputStreamPhoto();
                        if (inputStream != null){
                            Log.i("OneThumb", "InputStream not null");
                            // The photo is stored on this node even when a newer load has started,
                            // so a later call returns it without reloading.
                            imageInfoBubble = new RessourceImage(inputStream);
                            bmpBubbleLoaded = true;
                            final Thread loader = this;
                            AOTCContextManager.getInstance().getAotcService().runOnAOTCThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the photo only if no newer bubble load has started: if
                                    // node A starts loading, then node B starts, and A finishes
                                    // last, A keeps its photo but it is not displayed.
                                    if (loadingBmpBubble == loader)
                                        AOTCContextManager.getInstance().getMainView().setInformationImage(imageInfoBubble);
                                }
                            });
                        }
                        else{
                            Log.i("OneThumb", "InputStream null");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
            loadingBmpBubble.setPriority(Thread.MIN_PRIORITY);
            loadingBmpBubble.start();
            // The thread has not run yet, so this call still returns the previous image.
            return imageInfoBubble;
        }
        else {
            Log.i("OneThumb", "Image null...");
            return imageInfoBubble;
        }
    }

    @Override
    public Image getImagePicto() {
        if (firstAppear){
            Thread loadInfo = new Thread(){
                @Override
                public void run() {
                    ContentResolver cr = AOTCContextManager.getInstance().getContext().getContentResolver();
                    //Get information about the phone number and email
                    if (contact.getEmailAddress() == null || contact.getEmailAddress().isEmpty()){
                        getEmail(cr);
                    }
                    if (contact.getPhoneNumber() == null || contact.getPhoneNumber().isEmpty()){
                        getPhoneNumber(cr);
                    }
                }
            };
            loadInfo.setPriority(Thread.MIN_PRIORITY);
            loadInfo.start();
                // Cleared after the fetch thread starts, so later calls skip it; createChildren
                // may still reach the same fetchers, which their flags guard.
                firstAppear = false;
        }

        // A null stream leaves bmpLoaded false, so the next call starts another load.
        if (!bmpLoaded && contact.getPhoto() != null && !contact.getPhoto().equals("")){
            if (loadingBmp != null) loadingBmp.interrupt();
            loadingBmp = new Thread(){
                @Override
                public void run() {
                    Image tmp;
                    try{
                        InputStream inputStream = contact.getInputStreamPhoto();
                        if (inputStream != null){
                            tmp = new RessourceImage(inputStream);
                            bmpLoaded = true;
                        }
                        else{
                            // With no photo stream, the letter image stands in.
                            tmp = imageCharacter;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        tmp = imageCharacter;
                    }
                    // Written from the worker thread; the redraw requested next is what makes the
                    // circle list show it.
                    imagePicto = tmp;
                    AOTCContextManager.getInstance().getAotcService().runOnAOTCThread(new Runnable() {
                        @Override
                        public void run() {
                            AOTCContextManager.getInstance().getMainView().getCircleListView().postInvalidate();
                        }
                    });
                }
            };
            loadingBmp.setPriority(Thread.MIN_PRIORITY);
            loadingBmp.start();
            // Returns the old pictograph; the loaded one appears after the redraw.
            return imagePicto;
        }
        else return super.getImagePicto();
    }

    /**
     * Runs the fetches on the caller's thread and blocks until the queries return, so the
     * description and the children see the final data.
     */
    @Override
    public void createChildren() {
        ContentResolver cr = AOTCContextManager.getInstance().getContext().getContentResolver();

        // Skipped when the background fetch has already run or the contact already has an address.
        if (!emailLoaded && (contact.getEmailAddress() == null || contact.getEmailAddress().isEmpty())){
            getEmail(cr);
        }

        if (!phoneLoaded && (contact.getPhoneNumber() == null || contact.getPhoneNumber().isEmpty())){
            getPhoneNumber(cr);
        }

        // Must come after the fetches so the description includes the number or address just
        // found.
        updateDescription();

        Context c = AOTCContextManager.getInstance().getContext();
        // An email adds one child and a phone number adds two, SMS then call, so a contact with
        // both gets three.
        if (contact.isHasEmail()){
            addChild(new SendEmailNode(new AwesomeImage(FontAwesomeIcons.fa_envelope),
                    new AwesomeImage(FontAwesomeIcons.fa_envelope),
                    c.getString(R.string.contact_module_mail_title),
                    c.getString(R.string.contact_module_mail_desc, contact.getEmailAddress()),
                    contact));
        }

        if (contact.isHasPhoneNumber()){
            addChild(new MessageTextNode(new AwesomeImage(FontAwesomeIcons.fa_comment_o),
                    new AwesomeImage(FontAwesomeIcons.fa_comment_o),
                    c.getString(R.string.contact_module_sms_title),
                    c.getString(R.string.contact_module_sms_desc, contact.getDisplayName()),
                    contact));

            addChild(new CallContactNode(new AwesomeImage(FontAwesomeIcons.fa_phone),
                    new AwesomeImage(FontAwesomeIcons.fa_phone),
                    c.getString(R.string.contact_module_call_title),
                    c.getString(R.string.contact_module_call_desc, contact.getDisplayName()),contact));
        }
    }

    /**
     * Locks on this node, so the flag check and the query act as one step and two callers can't
     * both pass the check.
     */
    private synchronized void getPhoneNumber(ContentResolver cr){
        // The fetch thread and createChildren may both get here; the second one does nothing.
        if (phoneLoaded) return;
        Cursor pCur = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ",
                new String[]{contact.getContactId()}, null);
        // Only the first row is kept; no sort order is given, so the provider decides which of
        // several numbers comes first.
        if (pCur.moveToFirst()) {
            contact.addPhoneNumber(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
        }
        pCur.close();
        // Set even when no row matched, so a contact without a phone is not queried again.
        phoneLoaded = true;
    }

    /**
     * Same lock and pattern as getPhoneNumber, reading the first Email.DATA value, which holds the
     * address.
     */
    private synchronized void getEmail(ContentResolver cr){
        if (emailLoaded) return;
        Cursor emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.DATA},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{contact.getContactId()}, null);
        if (emailCur.moveToFirst()){
            contact.addEmail(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
        }
        emailCur.close();
        emailLoaded = true;
    }

    /**
     * With both, the description is "<number>\n<address>"; with neither, the description set at
     * construction stays.
     */
    private void updateDescription(){
        if (contact.isHasEmail() && contact.isHasPhoneNumber()) {
            setDescription(contact.getPhoneNumber()+"\n"+contact.getEmailAddress());
        }
        else if (contact.isHasEmail()){
            setDescription(contact.getEmailAddress());
        }
        else if (contact.isHasPhoneNumber()){
            setDescription(contact.getPhoneNumber());
        }
    }
}
