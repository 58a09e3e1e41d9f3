/*
 * Shows and manages the modules active in the circle list: the user can add, configure, reorder
 * and delete them, and can switch the background service on or off. onCreate builds the views and
 * an adapter with no data. Modules only appear after the base class binds the service and calls
 * serviceIsStarted, which migrates each data loader's stored items and then fills the adapter from
 * the CircleListModel. Additions, deletions and reorders are saved through the model, and the
 * service is then restarted through the context manager. Preferences for first run, last seen
 * version and first module addition decide when the version dialog, the first-launch dialog and
 * the tutorial overlay appear.
 */
package com.nf28.aotc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nf28.aotc.R;
import com.nf28.aotc.activity.settings.SettingsActivity;
import com.nf28.aotc.activity.tutorial.TutorialActivity;
import com.nf28.aotc.adapter.ModuleAdapter;
import com.nf28.aotc.adapter.listener.ModuleListAdapterListener;
import com.nf28.aotc.database.modele.modules.ActivatedModule;
import com.nf28.aotc.fragment.SimpleDialogFragment;
import com.nf28.aotc.helper.AssetsHelper;
import com.nf28.aotc.helper.PackageHelper;
import com.nf28.aotc.item_decoration.LongPressItemTouchHelperCallback;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.module.applications.AppFolderDataLoader;
import com.nf28.aotc.module.conversation.ConversationDataLoader;
import com.nf28.aotc.module.explorer.ExplorerDataLoader;
import com.nf28.aotc.module.quick_settings.QuickSettingsDataLoader;
import com.nf28.aotc.utility_class.Constants;

import java.util.ArrayList;

/**
 * Class name : MainActivity
 * <p/>
 */

public class MainActivity extends AOTCBindableActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ModuleListAdapterListener, PopupMenu.OnMenuItemClickListener, SimpleDialogFragment.SimpleFragmentListener
{
    private static final String TAG = "MainActivity";

    /********************************************
     * Data                                    *
     *******************************************/
    private SwitchCompat switchService;

    /**
     * Module id taken from the tag of the view whose popup was opened last; onMenuItemClick
     * applies edit or delete to this id.
     */
    private String popupMenuModuleId;

    private SharedPreferences prefs;

    /**
     * Set only on first run; read when the version dialog's positive button is pressed, so that
     * the first-launch dialog follows it.
     */
    private boolean needToShowFirstLaunch;

    /**
     * Positions ticked in the add-module dialog, in ticking order; they index the dialog's list of
     * inactive modules and are reset each time the dialog opens.
     */
    public ArrayList<Integer> selectedModulsIndexList;

    /**
     * Created with a null module list; loadModules supplies the list once the service is bound.
     */
    private ModuleAdapter moduleAdapter;

    /*************************************************
     * Views                                         *
     ************************************************/
    // Tutorial
    private RelativeLayout mTutoLayout;
    /**
     * Hides the tutorial overlay; the overlay is hidden at setup and shown once, after the first
     * module addition.
     */
    private Button mTutoButton;

    // Add module
    private ImageButton btnAddModul;

    // Modules
    private RecyclerView modulesRecyclerView;

    /**
     * Create all views, viewHolders needed for the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate starts and binds the service, but the binding completes asynchronously,
        // so aotcContextManager is still null for the rest of onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupActionBar();

        // initContent must find the views before setupContent attaches listeners to them;
        // loadPreferences sets prefs before onCreateOptionsMenu reads it.
        initContent();
        loadPreferences();
        setupContent();
    }

    private void setupActionBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initContent()
    {
        btnAddModul = (ImageButton) findViewById(R.id.btn_add_modul);

        mTutoLayout = (RelativeLayout) findViewById(R.id.tuto_layout);
        mTutoButton = (Button) findViewById(R.id.tuto_ok_button);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        moduleAdapter = new ModuleAdapter(null, this, this);
        modulesRecyclerView = (RecyclerView) findViewById(R.id.modules_recyclerview);

        modulesRecyclerView.setLayoutManager(linearLayoutManager);
        // The long-press callback receives the adapter, so drag gestures act on the adapter that
        // holds the displayed modules.
        ItemTouchHelper.Callback callback = new LongPressItemTouchHelperCallback(moduleAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(modulesRecyclerView);
    }

    @Override
    protected void serviceIsStarted()
    {
        // Runs on every completed binding, which includes each resume, so migration and reloading
        // repeat before the list is refreshed.
        migrateSerializedObjects();
        loadModules();
    }

    private void migrateSerializedObjects()
    {
        Log.d(TAG, "migrating serialized objects");
        ExplorerDataLoader.getInstance().migrateSerializedItemToDB(this);
        ExplorerDataLoader.getInstance().loadFolders();
        ConversationDataLoader.getInstance().migrateSerializedItemToDB(this);
        ConversationDataLoader.getInstance().loadContacts();
        ConversationDataLoader.getInstance().loadQuickMessages(this);
        AppFolderDataLoader.getInstance().migrateSerializedItemToDB(this);
        AppFolderDataLoader.getInstance().loadRootFolder();
        QuickSettingsDataLoader.getInstance().migrateSerializedItemToDB(this);
        QuickSettingsDataLoader.getInstance().loadToggles(this);
        // Needs the CircleListModel to be set in the manager already, because getCircleListModel
        // is dereferenced directly.
        aotcContextManager.getCircleListModel().migrateSerializedDataToDB(this);
    }

    /**
     * Load all the modules and fill the data view
     */
    public void loadModules()
    {
        // The adapter receives the list the model returns, and a full refresh follows because the
        // whole list may have changed.
        moduleAdapter.setModules(aotcContextManager.getCircleListModel().getActivatedModules());
        moduleAdapter.notifyDataSetChanged();
    }

    /**
     * Add listener and wrap some views
     */
    private void setupContent()
    {
        modulesRecyclerView.setAdapter(moduleAdapter);
        btnAddModul.setOnClickListener(this);
        mTutoLayout.setOnClickListener(this);
        mTutoButton.setOnClickListener(this);
        // The overlay starts hidden. The layout's own listener makes it clickable, so clicks on it
        // do not reach the views behind it.
        mTutoLayout.setVisibility(View.GONE);
    }

    /**
     * Get all the preferences instances
     */
    private void loadPreferences()
    {
        prefs = getSharedPreferences(Constants.PREF_PACKAGE, Context.MODE_PRIVATE);

        // A missing "firstrun" key counts as a first run. Default preferences are written, the
        // version dialog is shown, and the current version is stored so the else branch stays
        // quiet until the version changes.
        if (prefs.getBoolean("firstrun", true)) {
            prefs.edit().putBoolean("firstrun", false).apply();

            prefs.edit().putBoolean("serviceActivate", true).apply();
            prefs.edit().putBoolean("isLeft", false).apply();
            needToShowFirstLaunch = true;
            showNewVersionDialog();
            prefs.edit().putString(Constants.PREF_LAST_VERSION, PackageHelper.getVersionName(this)).apply();
        } else {
            // Shows the version dialog whenever the stored version name differs from the installed
            // one, then stores the installed name so the dialog appears once per version.
            if (!prefs.getString(Constants.PREF_LAST_VERSION, "").equals(PackageHelper.getVersionName(this))) {
                showNewVersionDialog();
                prefs.edit().putString(Constants.PREF_LAST_VERSION, PackageHelper.getVersionName(this)).apply();
            }
        }
    }

    /**
     * Inflate the menu and set up the service switch
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.settings, menu);
        final MenuItem switchMenuItem = menu.findItem(R.id.action_on_off);
        switchService = (SwitchCompat) switchMenuItem.getActionView().findViewById(R.id.switch_action_bar);
        switchService.setOnCheckedChangeListener(this);
        // The listener is attached first, so if this call changes the switch state it fires
        // onCheckedChanged, which writes the same value back and may start the service.
        switchService.setChecked(prefs.getBoolean("serviceActivate", true));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every case still returns the superclass result after its own action.
        switch (item.getItemId()) {
            case R.id.parameters:
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                return super.onOptionsItemSelected(item);
            case R.id.contact:
                sendContactUsEmail();
                return super.onOptionsItemSelected(item);
            case R.id.tuto:
                Intent i2 = new Intent(this, TutorialActivity.class);
                Bundle bundle = new Bundle();
                // Tells the tutorial that it was opened from this screen.
                bundle.putBoolean("fromMain", true);
                i2.putExtras(bundle);
                startActivity(i2);
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Manage the activation or not of the launcher with the swith button
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView == switchService) {
            // commit writes the preference synchronously. Switching off does not stop the service
            // here; the base class stops it on the next pause, when it reads false.
            if (switchService.isChecked()) {
                prefs.edit().putBoolean("serviceActivate", true).commit();
                ensureStartService();
            } else {
                prefs.edit().putBoolean("serviceActivate", false).commit();
            }
        }
    }

    @Override
    public void onClick(View view)
    {

        // The overlay click reaches this method too, but only the tutorial button hides the
        // overlay.
        if (view == btnAddModul) {
            addNewModule();
        } else if (view == mTutoButton) {
            mTutoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ModuleClicked refers to the settings icon clicked by the user
     *
     * @param moduleId is the moduleId
     */
    public void moduleClicked(String moduleId)
    {
        // The id must belong to a module currently in the adapter; otherwise the pair holds -1
        // and null.
        Pair<Integer, Module> integerModulePair = getModuleById(moduleId);

        if (integerModulePair.second.getSettingsActivity() != null) {
            Bundle bundle = new Bundle();
            // The settings activity receives firstActivity set to true.
            bundle.putBoolean("firstActivity", true);
            Intent i = integerModulePair.second.getSettingsActivity();
            i.putExtras(bundle);
            startActivity(i);
        } else {
            Toast.makeText(this, getString(R.string.main_module_without_settings), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ModuleDeleted refers to the delete module icon clicked by the user
     * The module is then removed and the service reloaded
     *
     * @param moduleId is the moduleId
     */
    public void moduleDelete(String moduleId)
    {
        // The position and module are looked up in the adapter before removal, because the
        // position is needed for the removal animation.
        Pair<Integer, Module> integerModulePair = getModuleById(moduleId);

        aotcContextManager.getCircleListModel().removeActivatedModule(integerModulePair.second);

        // The size is checked after removal: with items left, only the removed row is animated; an
        // emptied list gets a full refresh.
        if (moduleAdapter.getModules().size() > 0) {
            moduleAdapter.notifyItemRemoved(integerModulePair.first);
        } else {
            moduleAdapter.notifyDataSetChanged();
        }

        // The list is saved before the service restarts, so the restarted service can work from
        // the new module set.
        aotcContextManager.getCircleListModel().saveActivatedModules();

        aotcContextManager.reloadService();
    }

    /**
     * Linear scan of the adapter's list that returns the first module with a matching id and its
     * position, or -1 and null if none matches.
     */
    private Pair<Integer, Module> getModuleById(String moduleId)
    {
        for (int i = 0; i < moduleAdapter.getModules().size(); i++) {

            if (moduleAdapter.getModules().get(i).getModuleId().equals(moduleId)) {
                return new Pair<>(i, moduleAdapter.getModules().get(i));
            }
        }
        return new Pair<>(-1, null);
    }

    @Override
    public void moduleItemSwap()
    {
        // Called after a drag reorder; it saves the new order and restarts the service, the same
        // way a deletion does.
        aotcContextManager.getCircleListModel().saveActivatedModules();
        aotcContextManager.reloadService();
    }

    /**
     * This method manage with all constraints the module adding feature
     * If no more modules -> error
     * If 5 modules already registered -> error
     * otherwise -> showNewModuleDialog() call
     */
    private void addNewModule()
    {
        // Does nothing until the service is bound and the model exists, so taps before binding are
        // ignored.
        if (aotcContextManager != null && aotcContextManager.getCircleListModel() != null) {
            // The inactive count is all modules minus active ones. For example, with 6 modules and
            // 6 active, the count is 0 and the user gets the "no new module" toast.
            if (aotcContextManager.getCircleListModel().getAllModules().size() - aotcContextManager.getCircleListModel().getActivatedModules().size() < 1) {
                Toast.makeText(this, getString(R.string.error_no_new_module), Toast.LENGTH_LONG).show();
            } else if (aotcContextManager.getCircleListModel().getActivatedModules().size() >= 5) {
                Toast.makeText(this, getString(R.string.main_max_modules_added), Toast.LENGTH_LONG).show();
            } else {
                showNewModuleDialog();
            }
        }
    }

    /**
     * Show the addition of a new module (amongst the not activate modules)
     * selected modules are added until 5 modules are active
     */
    private void showNewModuleDialog()
    {
        // notActivatedModules and modulesNames are filled at the same positions, so a dialog index
        // 'which' selects the matching module.
        final ArrayList<Module> notActivatedModules = new ArrayList();

        // The array is sized by the inactive count. For example, 7 modules with 3 active give 4
        // slots, filled from index 0 by cpt.
        final String[] modulesNames = new String[aotcContextManager.getCircleListModel().getAllModules().size() - aotcContextManager.getCircleListModel().getActivatedModules().size()];

        int cpt = 0;
        for (Module module : aotcContextManager.getCircleListModel().getAllModules()) {
            boolean alreadyActivated = false;
            // Active status is decided by comparing ids with the model's ActivatedModule records,
            // not with the active Module list.
            for (ActivatedModule activatedModule : aotcContextManager.getCircleListModel().getActivatedModuleIds()) {
                if (module.getModuleId().equals(activatedModule.getModuleId())) {
                    alreadyActivated = true;
                    break;
                }
            }
            if (!alreadyActivated) {
                notActivatedModules.add(module);
                modulesNames[cpt] = module.getTitle();
                cpt++;
            }
        }

        selectedModulsIndexList = new ArrayList();

        // All entries start unticked, one per inactive module found.
        boolean[] isSelected = new boolean[cpt];

        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title)
                .setMultiChoiceItems(modulesNames, isSelected, new DialogInterface.OnMultiChoiceClickListener()
                {
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked)
                    {
                        if (isChecked) {
                            selectedModulsIndexList.add(which);
                        } else {
                            if (selectedModulsIndexList.contains(which)) {
                                // Integer.valueOf makes this the remove(Object) overload, so the
                                // value is removed rather than the element at position 'which'.
                                selectedModulsIndexList.remove(Integer.valueOf(which));
                            }
                        }
                    }
                }).setPositiveButton(R.string.dialog_add, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

                dialog.dismiss();
                int modulesAdded = aotcContextManager.getCircleListModel().getActivatedModules().size();

                // Ticked modules are added in the order they were ticked, until five modules are
                // active; the count starts from the modules already active.
                for (int selectedIndex : selectedModulsIndexList) {
                    if (modulesAdded < 5) {
                        aotcContextManager.getCircleListModel().getActivatedModules().add(notActivatedModules.get(selectedIndex));
                    }
                    // The count grows even for skipped entries. For example, with 3 active and 4
                    // ticked, the first two are added (counts 3 and 4) and the last two are
                    // dropped.
                    modulesAdded++;
                }

                moduleAdapter.notifyDataSetChanged();
                // New modules are appended, so the last position shows one of them; an empty list
                // has no position to scroll to.
                if (!aotcContextManager.getCircleListModel().getActivatedModules().isEmpty()) {
                    modulesRecyclerView.smoothScrollToPosition(aotcContextManager.getCircleListModel().getActivatedModules().size() - 1);
                }
                // New modules are saved before the restart, as in moduleDelete.
                aotcContextManager.getCircleListModel().saveActivatedModules();
                aotcContextManager.reloadService();
                moduleAdapter.notifyDataSetChanged();

                // Only the first successful addition shows the tutorial overlay; the flag is then
                // cleared for good.
                if (prefs.getBoolean("isFirstModuleAdd", true)) {
                    prefs.edit().putBoolean("isFirstModuleAdd", false).apply();

                    mTutoLayout.setVisibility(View.VISIBLE);
                }
            }
        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * An easy alert dialog for first launch (without any content)
     */
    private void firstLaunchDialog()
    {
        // The dialog cannot be dismissed by back or outside taps; the positive button goes
        // straight into addNewModule.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(getString(R.string.first_launch_title));

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.first_launch_desc))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.first_launch_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        addNewModule();
                    }
                })
                .setNegativeButton(getString(R.string.first_launch_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Create a popup menu when the user press three dots :
     *
     * @param view is the view that has been clicked by the user (here an imageView)
     */
    public void showPopup(View view)
    {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);

        MenuInflater inflater = popup.getMenuInflater();

        // The view tag holds the module id, and the menu variant depends on whether that module
        // has a settings activity.
        Pair<Integer, Module> integerModulePair = getModuleById((String) view.getTag());

        if (integerModulePair.second.getSettingsActivity() == null) {
            inflater.inflate(R.menu.popup_menu_main_without_settings, popup.getMenu());
        } else {
            inflater.inflate(R.menu.popup_menu_main, popup.getMenu());
        }
        popup.show();
        // Stored after the popup is shown; onMenuItemClick reads it when the user picks an item.
        popupMenuModuleId = (String) view.getTag();
    }

    private void showNewVersionDialog()
    {
        SimpleDialogFragment versionDialog;

        // Reads the asset file named by the string resource, converts its HTML to plain text, and
        // offers only an OK button.
        versionDialog = SimpleDialogFragment.createInstance(getString(R.string.version_dialog_title),
                Html.fromHtml(AssetsHelper.readStringFile(getString(R.string.version_dialog_file_name), this)).toString(),
                getString(R.string.dialog_ok),
                null);

        versionDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Edit and delete both act on the module whose popup was opened last.
        switch (item.getItemId()) {
            case R.id.action_edit:
                moduleClicked(popupMenuModuleId);
                return true;
            case R.id.action_delete:
                moduleDelete(popupMenuModuleId);
                return true;
            default:
                return false;
        }
    }


    private void sendContactUsEmail()
    {
        // Opens a chooser for mail apps addressed to the support address; the subject includes the
        // installed version name.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_email_from_app, PackageHelper.getVersionName(this)));
        startActivity(Intent.createChooser(emailIntent, null));
    }

    @Override
    public void onPositiveButtonPressed(SimpleDialogFragment simpleDialogFragment)
    {
        // Once the user acknowledges the first-run version dialog, the first-launch dialog
        // follows, and from there the add-module flow.
        if (needToShowFirstLaunch)
            firstLaunchDialog();
    }

    @Override
    public void onNegativeButtonPressed(SimpleDialogFragment simpleDialogFragment)
    {

    }
}
