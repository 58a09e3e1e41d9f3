/*
 * Hub screen for the conversation settings. Two buttons open the favorite-contacts screen and the
 * quick-message screen. A switch stores a boolean "use recent contacts" preference, reading it
 * back from shared preferences when the views are built and writing it on every change. While the
 * switch is on, the contacts button is made unclickable and drawn at half opacity.
 */
package com.nf28.aotc.activity.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.nf28.aotc.R;
import com.nf28.aotc.activity.AOTCBindableActivity;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.utility_class.Constants;

public class ConversationActivity extends AOTCBindableActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button btnContacts;
    private Button btnMessages;
    private SwitchCompat useRecentContactSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    @Override
    protected void serviceIsStarted() {

    }

    private void initViews() {
        btnContacts = (Button) findViewById(R.id.btn_contacts);
        btnMessages = (Button) findViewById(R.id.btn_messages);

        btnContacts.setOnClickListener(this);
        btnMessages.setOnClickListener(this);

        useRecentContactSwitch = (SwitchCompat) findViewById(R.id.use_recent_contact_switch);
        // The listener is attached before setChecked, so restoring a stored true runs
        // onCheckedChanged at start. That rewrites the same value and dims the contacts button
        // right away.
        useRecentContactSwitch.setOnCheckedChangeListener(this);
        useRecentContactSwitch.setChecked(getSharedPreferences().getBoolean(
                Constants.PREF_COMMUNICATION_USE_RECENT_CONTACTS,
                false));
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the fields assigned in initViews.
        if (v == btnContacts) {
            Intent i = new Intent(ConversationActivity.this, FavoriteContactsActivity.class);
            startActivity(i);
        } else if (v == btnMessages) {
            Intent i = new Intent(ConversationActivity.this, SmsActivity.class);
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for any item other than home, so those events are left to other handlers.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Go back to the main activity, clearing the activities above it
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                result = true;
                break;

        }

        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // apply() writes the preference asynchronously and does not block the UI thread.
        getSharedPreferences().edit().putBoolean(Constants.PREF_COMMUNICATION_USE_RECENT_CONTACTS, isChecked).apply();

        // Clickability is the negation of the switch state, and the alpha follows it: 1.0 when the
        // button is usable, 0.5 when it is disabled.
        btnContacts.setClickable(!isChecked);
        if (btnContacts.isClickable()) {
            btnContacts.setAlpha(1.0f);
        }
        else {
            btnContacts.setAlpha(0.5f);
        }

    }
}
