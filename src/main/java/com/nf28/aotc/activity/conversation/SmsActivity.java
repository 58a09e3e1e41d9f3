/*
 * Edits the list of quick messages. It loads the list from ConversationDataLoader on creation,
 * saves the whole list on every pause, and deletes single messages through the loader. One dialog
 * handles both adding and editing: tapping a row edits that message, and the add button opens the
 * dialog empty. quickMessageItemList is shared by reference with the adapter, and each change is
 * followed by the matching notify call.
 */
package com.nf28.aotc.activity.conversation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.R;
import com.nf28.aotc.adapter.SimpleSettingsItemAdapter;
import com.nf28.aotc.database.modele.quick_communication.QuickMessage;
import com.nf28.aotc.item_decoration.LongPressItemTouchHelperCallback;
import com.nf28.aotc.module.conversation.ConversationDataLoader;

import java.util.ArrayList;
import java.util.List;

public class SmsActivity extends AppCompatActivity implements View.OnClickListener, SimpleSettingsItemAdapter.SimpleSettingsItemListener {

    private IconButton buttonAddSMS;
    private SimpleSettingsItemAdapter quickMessagesAdapter;
    private RecyclerView quickMessagesRecyclerView;
    /**
     * Owned by this activity and shared with the adapter; add, edit and delete all go through this
     * list.
     */
    private List<QuickMessage> quickMessageItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        // Must follow initViews, which creates the list and the adapter it fills.
        loadQuickMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps dialog edits and additions without a separate save action.
        saveQuickMessages();
    }

    private void initViews() {

        buttonAddSMS = (IconButton) findViewById(R.id.explorer_btn_add_sms);
        buttonAddSMS.setOnClickListener(this);

        quickMessageItemList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        quickMessagesAdapter = new SimpleSettingsItemAdapter<>(quickMessageItemList, this);

        quickMessagesRecyclerView = (RecyclerView) findViewById(R.id.quick_messages_recyclerview);
        quickMessagesRecyclerView.setLayoutManager(linearLayoutManager);
        quickMessagesRecyclerView.setAdapter(quickMessagesAdapter);

        ItemTouchHelper.Callback callback = new LongPressItemTouchHelperCallback(quickMessagesAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(quickMessagesRecyclerView);

    }

    private void loadQuickMessages() {
        quickMessageItemList.addAll(ConversationDataLoader.getInstance().loadQuickMessages(this));
        quickMessagesAdapter.notifyDataSetChanged();
    }

    private void saveQuickMessages() {
        ConversationDataLoader.getInstance().saveQuickMessages(quickMessageItemList);
    }

    @Override
    public void onClick(View v) {

        if (v == buttonAddSMS) {
            // -1 selects add mode in openQuickMessageDialog.
            openQuickMessageDialog(-1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only home is consumed here; other items return false.
        boolean result = false;

        switch (item.getItemId()) {

            case android.R.id.home:
                result = true;
                finish();
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Opens the dialog to edit the message at elementIndex, or to add a new one when elementIndex is negative.
     */
    public void openQuickMessageDialog(final int elementIndex) {

        // A fresh view is inflated for each dialog and captured by the OK listener, which reads
        // the text from it.
        final View alertDialogView = LayoutInflater.from(this).inflate(R.layout.add_sms_alert_dialog, null);
        AlertDialog.Builder alertList = new AlertDialog.Builder(this);
        alertList.setTitle(getString(R.string.sms_alert_dialog_title));
        alertList.setView(alertDialogView);

        // In edit mode the field starts with the current message text.
        if (elementIndex >= 0) {
            EditText et = (EditText) alertDialogView.findViewById(R.id.smsValue);
            et.setText(quickMessageItemList.get(elementIndex).getMessage());
        }

        alertList.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                EditText et = (EditText) alertDialogView.findViewById(R.id.smsValue);
                // Uses the index captured when the dialog opened. An edit replaces the text in
                // place and refreshes only that row.
                if(elementIndex >= 0) {
                    quickMessageItemList.get(elementIndex).setMessage(et.getText().toString());
                    quickMessagesAdapter.notifyItemChanged(elementIndex);
                }
                else {
                    // The second argument is the list size before the add, which equals the index
                    // the message takes. With 3 messages, the new one gets 3 and sits at index 3.
                    quickMessageItemList.add(new QuickMessage(et.getText().toString(), quickMessageItemList.size()));
                    quickMessagesAdapter.notifyItemRangeInserted(quickMessageItemList.size() - 1, 1);
                }
            }
        });

        // Only a positive button is set; dismissing the dialog any other way leaves the list
        // unchanged.
        alertList.show();
    }

    @Override
    public void onItemClicked(int position) {
        openQuickMessageDialog(position);
    }

    @Override
    public void onItemDeleted(int position) {
        // The loader is told before removal, because remove(position) shifts later items and would
        // change what get(position) returns.
        ConversationDataLoader.getInstance().deleteQuickMessage(quickMessageItemList.get(position));
        quickMessageItemList.remove(position);
        quickMessagesAdapter.notifyItemRemoved(position);
    }
}
