/*
 * Shows contacts in a RecyclerView, one row per contact with its display name and phone number. A
 * tap on a row reports that row's position through SearchContactListener.onContactSelected. The
 * contact list is held by reference, and a null list yields zero rows.
 */
package com.nf28.aotc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nf28.aotc.R;
import com.nf28.aotc.database.modele.quick_communication.Contact;

import java.util.ArrayList;

public class SearchContactAdapter extends RecyclerView.Adapter<SearchContactAdapter.ViewHolder>{

    private ArrayList<Contact> contacts;
    private SearchContactListener searchContactListener;


    public SearchContactAdapter(ArrayList<Contact> contacts, SearchContactListener searchContactListener) {
        this.contacts = contacts;
        this.searchContactListener = searchContactListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_contact, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.contactNameTextView.setText(contacts.get(position).getDisplayName());
        viewHolder.contactPhoneTextView.setText(contacts.get(position).getPhoneNumber());
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }


    /**
     * Non-static inner class so the click handler can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView contactNameTextView;
        public TextView contactPhoneTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            contactNameTextView = (TextView)itemView.findViewById(R.id.contact_name_textview);
            contactPhoneTextView = (TextView)itemView.findViewById(R.id.contact_number_textview);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current position. This can be RecyclerView.NO_POSITION (-1)
            // while no position is assigned, and the listener receives that value unchanged.
            searchContactListener.onContactSelected(getPosition());
        }

    }


    /**
     * Implemented by the screen that owns the list. The position it receives indexes the contacts
     * list given to the adapter.
     */
    public interface SearchContactListener {
        void onContactSelected(int position);
    }

}
