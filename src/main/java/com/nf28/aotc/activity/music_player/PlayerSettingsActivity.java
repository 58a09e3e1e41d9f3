/*
 * Offers a two-button choice between the default player and the current player. The choice is
 * stored as the boolean Constants.PREF_PLAYER_USE_CURRENT in the preferences supplied by
 * AOTCBindableActivity. On create, initWithPreferences sets the checked button and its description
 * text from the stored value. onCheckedChanged writes each later change back and refreshes the
 * same description.
 */
package com.nf28.aotc.activity.music_player;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.joanzapata.iconify.widget.IconTextView;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.AOTCBindableActivity;
import com.nf28.aotc.utility_class.Constants;

public class PlayerSettingsActivity extends AOTCBindableActivity implements RadioGroup.OnCheckedChangeListener {

    private SharedPreferences sharedPreferences;
    private RadioGroup playerRadioGroup;
    private IconTextView playerDescriptionIconTextView;

    /**
     * Nothing on this screen uses the bound service, so this hook does nothing.
     */
    @Override
    protected void serviceIsStarted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initWithPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home :
                finish();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void initViews() {
        playerRadioGroup = (RadioGroup) findViewById(R.id.player_radiogroup);
        playerRadioGroup.setOnCheckedChangeListener(this);
        playerDescriptionIconTextView = (IconTextView) findViewById(R.id.player_description_icontextview);
    }

    private void initWithPreferences() {
        // Assigned here, after initViews attached the change listener, because the check() calls
        // below notify onCheckedChanged, which writes through this field. A missing key reads as
        // false, so the default player is selected.
        sharedPreferences = this.getSharedPreferences();
        if (sharedPreferences.getBoolean(Constants.PREF_PLAYER_USE_CURRENT, false)) {
            playerRadioGroup.check(R.id.current_player_radiobutton);
            playerDescriptionIconTextView.setText(getString(R.string.player_settings_use_current_description));
        } else {
            playerRadioGroup.check(R.id.default_player_radiobutton);
            playerDescriptionIconTextView.setText(getString(R.string.player_settings_use_default_description));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as the -1 a RadioGroup reports when cleared, leaves both the text and
        // the preference untouched.
        if (checkedId == R.id.default_player_radiobutton) {
            playerDescriptionIconTextView.setText(getString(R.string.player_settings_use_default_description));
            sharedPreferences.edit().putBoolean(Constants.PREF_PLAYER_USE_CURRENT, false).apply();
        } else if (checkedId == R.id.current_player_radiobutton) {
            playerDescriptionIconTextView.setText(getString(R.string.player_settings_use_current_description));
            sharedPreferences.edit().putBoolean(Constants.PREF_PLAYER_USE_CURRENT, true).apply();
        }
    }
}
