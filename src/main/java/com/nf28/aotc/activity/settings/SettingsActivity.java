/*
 * Acts as the main settings screen. Its switches, spinners and clickable rows each write one entry
 * to the Constants.PREF_PACKAGE preferences and then make the bound service pick up the change,
 * mostly through aotcContextManager.reloadService. initViews only shows stored values. switchLeft
 * and both spinners get their listeners later in setupContent, which runs from serviceIsStarted.
 * Button placement is edited in a contextual action mode: starting it puts the service into edit
 * placement mode, validating saves the service's current y position, and ending the mode or
 * pausing the screen turns edit mode off.
 */
package com.nf28.aotc.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.AOTCBindableActivity;
import com.nf28.aotc.utility_class.Constants;

public class SettingsActivity extends AOTCBindableActivity implements
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    public final static int MIN_VAL = 40;


    private ActionBar actionBar;
    private LinearLayout layout;

    private SwitchCompat checkBtnVisible;

    private int screenWidth;

    private SharedPreferences prefs;

    private SwitchCompat switchLeft;

    private LinearLayout layoutBtnScreenSize;

    private Spinner numberOfCircleSpinner;



    private SwitchCompat notificationEnableSwitch;
    private TextView txtEditButton;
    private LinearLayout layoutBtnChangeBtnPlacement;

    private int finalHeight;

    private int finalWidth;

    private ActionMode mActionMode;

    private Spinner launchModeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        prefs = getSharedPreferences(Constants.PREF_PACKAGE, Context.MODE_PRIVATE);

        initViews();
    }

    private void initViews() {
        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        layout = (LinearLayout) findViewById(R.id.center_layout_display_option);
        switchLeft = (SwitchCompat) findViewById(R.id.switch_left);

        // Restored before any listener exists, so showing the stored side neither writes it back
        // nor reloads the service.
        switchLeft.setChecked(prefs.getBoolean("isLeft", false));

        checkBtnVisible = (SwitchCompat) findViewById(R.id.check_btn_visible);
        // This switch and the notification switch get their listeners at once, and each setChecked
        // call precedes setOnCheckedChangeListener, so restoring the value writes nothing.
        checkBtnVisible.setChecked(prefs.getBoolean("visible", true));
        checkBtnVisible.setOnCheckedChangeListener(this);

        notificationEnableSwitch = (SwitchCompat) findViewById(R.id.enable_notification_switch);
        notificationEnableSwitch.setChecked(prefs.getBoolean(Constants.PREF_USE_NOTIFICATION, true));
        notificationEnableSwitch.setOnCheckedChangeListener(this);

        numberOfCircleSpinner = ((Spinner) findViewById(R.id.listDimTree));
        // The index is the stored count minus 3, so the default count of 4 selects position 1;
        // onItemSelected stores the parsed entry text, so an entry "5" stores 5, which maps back
        // to position 2.
        numberOfCircleSpinner
                .setSelection(prefs.getInt("circleNumber", 4) - 3);
        launchModeSpinner = (Spinner) findViewById(R.id.launch_mode_spinner);
        // launch_mode holds the spinner position itself, because onItemSelected stores pos, so the
        // stored value is used directly as the index; LAUNCH_MODE_DRAG is the fallback when
        // nothing is stored.
        launchModeSpinner.setSelection(prefs.getInt("launch_mode", AOTCContextManager.LAUNCH_MODE_DRAG));

        layoutBtnScreenSize = (LinearLayout) findViewById(R.id.layout_bnt_seekbar);
        layoutBtnScreenSize.setOnClickListener(this);

        layoutBtnChangeBtnPlacement = ((LinearLayout) findViewById(R.id.layout_edit_placement));

        layoutBtnChangeBtnPlacement.setOnClickListener(this);

        txtEditButton = (TextView) findViewById(R.id.txt_edit_button);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void setupContent() {

        // Attached only once the service has started, because each of these handlers calls
        // aotcContextManager.reloadService.
        switchLeft.setOnCheckedChangeListener(this);

        numberOfCircleSpinner.setOnItemSelectedListener(this);

        launchModeSpinner.setOnItemSelectedListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchLeft) {
            // commit writes synchronously, so the new side is stored before reloadService reads
            // the preferences.
            prefs.edit()
                    .putBoolean("isLeft", switchLeft.isChecked())
                    .commit();
            aotcContextManager.reloadService();
            onStart();
        } else if (buttonView == checkBtnVisible) {
            prefs.edit()
                    .putBoolean("visible",
                            checkBtnVisible.isChecked()).commit();
            aotcContextManager.reloadService();
        }

        else if (buttonView == notificationEnableSwitch) {
            // Notification use is applied differently from the other switches: the service is
            // stopped, started again and rebound rather than reloaded.
            prefs.edit()
                    .putBoolean(Constants.PREF_USE_NOTIFICATION, notificationEnableSwitch.isChecked())
                    .apply();

            stopService();
            ensureStartService();
            ensureBoundService();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Values below MIN_VAL are pushed back to 40; setProgress runs this callback again with
        // 40, which passes the check.
        if (progress < MIN_VAL) {
            seekBar.setProgress(MIN_VAL);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the chosen percentage to pixels of screenWidth, multiplying before dividing to
        // keep integer precision, and commits before the service reloads.
        prefs.edit()
                .putInt("maximumRadius", screenWidth * seekBar.getProgress() / 100)
                .commit();
        Toast.makeText(this, seekBar.getProgress() + "% de la largueur de l'\ufffdcran",
                Toast.LENGTH_SHORT).show();
        aotcContextManager.reloadService();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        if (parent == numberOfCircleSpinner) {
            // Stores the number shown in the selected entry rather than its position, which is why
            // initViews subtracts 3 to restore the selection.
            prefs.edit().putInt("circleNumber",
                    Integer.parseInt(parent.getItemAtPosition(pos).toString()))
                    .commit();
            aotcContextManager.reloadService();
        } else if (parent == launchModeSpinner) {
            // The position itself is stored, matching how initViews passes the stored value
            // straight to setSelection.
            prefs.edit().putInt("launch_mode", pos).commit();
            aotcContextManager.reloadService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    protected void serviceIsStarted() {
        // Listener setup waits for the service, because the handlers it enables call into
        // aotcContextManager.
        setupContent();
    }


    @Override
    public void onClick(View v) {
        if (v == layoutBtnScreenSize) {
            Intent i = new Intent(this, CircleSizeSettingActivity.class);
            startActivity(i);
        }
        else if (v == layoutBtnChangeBtnPlacement) {
            // Edit mode is entered only once. A second tap while the service is already editing,
            // or a tap before the service is bound, does nothing.
            if (aotcContextManager != null && !aotcContextManager.getAotcService().isEditPlacementMode()) {
                // startActionMode shows the contextual bar defined by mActionModeCallback. The
                // service flag is then set and the service reloaded so that it enters edit
                // placement mode.
                mActionMode = startActionMode(mActionModeCallback);
                aotcContextManager.getAotcService().setEditPlacementMode(true);
                aotcContextManager.reloadService();
            }
        }
    }

    /**
     * Controls the placement action mode. Validating stores the service's current y position and
     * finishes the mode; every way of ending the mode goes through onDestroyActionMode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is fully built in onCreateActionMode, so returning false reports that
            // nothing was changed here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            // Runs after both validation and cancellation, so edit mode is cleared and the service
            // reloaded whenever the mode ends.
            aotcContextManager.getAotcService().setEditPlacementMode(false);
            aotcContextManager.reloadService();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.contextual_menu_settings, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result;
            switch (item.getItemId()) {
                case R.id.action_validate:
                    // yPlacement is written only here; cancelling the mode keeps the previously
                    // stored value.
                    prefs.edit()
                            .putInt("yPlacement", aotcContextManager.getAotcService().getCurrentYPosition())
                            .commit();
                    mode.finish();
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    };

    @Override
    protected void onPause() {
        // Both null checks guard against a manager or service that is not set yet. Edit mode is
        // cleared on pause so the service does not stay in it after the user leaves the screen.
        if (aotcContextManager != null) {
            if (aotcContextManager.getAotcService() != null) {
                aotcContextManager.getAotcService().setEditPlacementMode(false);
                aotcContextManager.reloadService();
            }
        }
        super.onPause();
    }

}
