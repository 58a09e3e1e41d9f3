/*
 * Leaf node that, when selected, opens the phone dialer with the contact's number already filled
 * in.
 */
package com.nf28.aotc.module.conversation;

import android.content.Intent;
import android.net.Uri;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.user_interface.images.Image;

public class CallContactNode extends FinalActionNode {

	private Contact contact;
	
	public CallContactNode(Image imageInfoBubble, Image imagePicto,
			String title, String description, Contact contact) {
		super(imageInfoBubble, imagePicto, title, description);
		this.contact = contact;
	}
	
	@Override
	public void onSelected() {
		// With no number nothing happens; ACTION_DIAL only fills in the dialer, so the user still
		// places the call.
		if (contact.getPhoneNumber() != null){
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+contact.getPhoneNumber()));
			// NEW_TASK is needed to start an activity from a context that is not an Activity.
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AOTCContextManager.getInstance().getContext().startActivity(callIntent);
		}
	}

}
