/*
 * Displays and edits one folder of a tree of quick-launch entries, which are apps and nested
 * folders, held by the AppFolderDataLoader singleton. On creation it takes the root and current
 * folder from the loader, loading the tree or creating an empty "ROOT" folder the first time. It
 * binds the current folder's live content list to a RecyclerView with long-press drag. Clicking a
 * subfolder makes it the loader's current folder and starts another instance of this activity;
 * each instance calls popupCurrentFolder when destroyed. The add button loads launchable apps on
 * an AsyncTask and shows a multi-choice dialog that appends the picks. The whole tree is saved
 * from the root after adding, after renaming and on every pause.
 */
package com.nf28.aotc.activity.applicationfolder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.adapter.ApplicationSettingsItemAdapter;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsBaseItem;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsFolder;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsItem;
import com.nf28.aotc.item_decoration.LongPressItemTouchHelperCallback;
import com.nf28.aotc.module.applications.AppFolderDataLoader;
import com.nf28.aotc.utility_class.UniqueIdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppFolderMainActivity extends AppCompatActivity implements ApplicationSettingsItemAdapter.ApplicationSettingsItemAdapterListener, View.OnClickListener {

    /**
     * Top of the shared tree. Saving always goes through this reference, so edits made in any
     * subfolder are persisted together.
     */
    private QuickAppsFolder rootFolder;
    /**
     * The folder this instance shows. It is the same object the loader and the parent instance
     * hold, so changes are visible to them without copying.
     */
    private QuickAppsFolder currentFolder;
    /**
     * Set by LoadAppTask to the list returned by getInstalledApps, which is the allAppsAndFolder
     * object itself. The dialog's name and checked arrays use its indices.
     */
    private ArrayList<QuickAppsBaseItem> allApps;
    /**
     * Cache built on the first add within this instance. Index 0 is a new-folder entry and the
     * rest are app items sorted by label.
     */
    private ArrayList<QuickAppsBaseItem> allAppsAndFolder;
    private IconButton btnAddApp;
    private ApplicationSettingsItemAdapter applicationSettingsItemAdapter;
    private RecyclerView appFolderRecyclerView;
    private EditText editInput;
    private ProgressDialog progress;
    /**
     * Read from the "firstActivity" extra. When true, leaving by back or up first starts
     * MainActivity with CLEAR_TOP.
     */
    private boolean isFirstActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_folder);
        isFirstActivity = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before initViews, which reads currentFolder and rootFolder.
        checkCurrentFolder();
        initViews();
    }
    private void initViews(){
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            isFirstActivity = extras.getBoolean("firstActivity");
        }
        btnAddApp = (IconButton) findViewById(R.id.btn_add_app);
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.app_folder_loading));
        progress.setCancelable(false);
        editInput = new EditText(this);
        btnAddApp.setOnClickListener(this);
        // Reference comparison: only subfolders get their name as the title, and the root keeps
        // the default title.
        if (currentFolder!=rootFolder){
            getSupportActionBar().setTitle(currentFolder.getName());
        }
        // Inititalisation du recyclerview de settings
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives the folder's content list itself, so adding or removing on that
        // list followed by a notify call updates the screen.
        applicationSettingsItemAdapter = new ApplicationSettingsItemAdapter(currentFolder.getContentList(),this, this);
        appFolderRecyclerView= (RecyclerView) findViewById(R.id.app_folder_recyclerview);
        appFolderRecyclerView.setLayoutManager(linearLayoutManager);
        appFolderRecyclerView.setAdapter(applicationSettingsItemAdapter);

        // TOUCH TO MOVE ======================
        ItemTouchHelper.Callback callback =
                new LongPressItemTouchHelperCallback(applicationSettingsItemAdapter);
        // The callback wraps the adapter, so long-press drag gestures are handled through it and
        // act on the same content list.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(appFolderRecyclerView);
    }
    /**
     * A null root in the loader means no folder screen has set it yet. The tree is then loaded, or
     * a new empty "ROOT" folder with no parent and index 0 is created, and both references are
     * stored in the loader. Later instances, started for subfolders, take the else branch and read
     * the current folder that onItemClicked set.
     */
    private void checkCurrentFolder(){
        if (AppFolderDataLoader.getInstance().getRootFolder()==null){
            rootFolder = AppFolderDataLoader.getInstance().loadRootFolder();
            currentFolder = rootFolder;
            if (currentFolder == null){
                rootFolder=new QuickAppsFolder(UniqueIdUtil.getUniqueId(), "ROOT",null,0);
                currentFolder=rootFolder;
            }
            // inform memory about it
            AppFolderDataLoader.getInstance().setRootFolder(rootFolder);
            AppFolderDataLoader.getInstance().setCurrentAppFolder(currentFolder);
        }
        else{
            rootFolder = AppFolderDataLoader.getInstance().getRootFolder();
            currentFolder = AppFolderDataLoader.getInstance().getCurrentAppFolder();
        }
    }
    /**
     * Saves the whole tree, so leaving this screen for any reason, including opening a subfolder,
     * persists the edits.
     */
    protected void onPause(){
        super.onPause();
        saveFolderApps();
    }
    protected void onResume(){
        // Refreshes after coming back from a subfolder screen, whose changes, such as a rename or
        // added items, altered objects this list shows.
        applicationSettingsItemAdapter.notifyDataSetChanged();
        super.onResume();
    }
    /**
     * Back is consumed here: finish() is called and true is returned without passing the key to
     * super. All other keys go to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean process = true;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (isFirstActivity){
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(i);
            }
            process = false;
            finish();
        }
        if (process)
            return super.onKeyDown(keyCode, event);
        else
            return true;
    }
    protected void onDestroy() {
        // Called once per destroyed instance, matching the one current folder set before that
        // instance was created.
        AppFolderDataLoader.getInstance().popupCurrentFolder();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (currentFolder!=rootFolder){
            getMenuInflater().inflate(R.menu.menu_app_folder, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_folder:
                openFolderNameDialog();
                return true;
            case android.R.id.home:
                if (isFirstActivity){
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity(i);
                }
                finish();
                return true;
            default:
                // Other items return false without calling super.
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v==btnAddApp){
            // A fresh task each time, since an AsyncTask instance can run only once.
            new LoadAppTask().execute();
        }
    }

    private void saveFolderApps(){
        AppFolderDataLoader.getInstance().saveRootFolder(rootFolder);
    }
    private void openFolderNameDialog() {
        View alertDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_app_folder_name, null);
        editInput = (EditText) alertDialogView.findViewById(R.id.edit_name);
        editInput.setText(currentFolder.getName());
        AlertDialog.Builder alertRename = new AlertDialog.Builder(this);
        alertRename.setView(alertDialogView);
        alertRename.setTitle(getString(R.string.app_folder_rename_fodler));

        alertRename.setPositiveButton(getString(R.string.app_folder_select_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any text, including an empty one, becomes the new name. Cancel leaves the name
                // and the saved tree unchanged.
                currentFolder.setName(editInput.getText().toString());
                getSupportActionBar().setTitle(currentFolder.getName());
                AppFolderDataLoader.getInstance().saveRootFolder(rootFolder);
            }
        });
        alertRename.setNegativeButton(getString(R.string.app_folder_select_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alertRename.show();
    }
    private void startAppDialog() {
        // The dialog arrays match allApps index by index and start unchecked. Entry 0 is the
        // new-folder item, so picking it adds a subfolder.
        String[] appNames = new String[allApps.size()];
        final boolean[] checked = new boolean[allApps.size()];
        for (int i=0; i<allApps.size(); i++){
            appNames[i]=allApps.get(i).getName();
            checked[i]=false;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_folder_select))
                .setMultiChoiceItems(appNames, checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // Records each toggle in the shared array, which the OK handler
                                // reads after the dialog closes.
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton(getString(R.string.app_folder_select_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Appends checked entries in list order to the end of the current folder.
                        // Nothing is compared with items already there, so an app already in the
                        // folder is added again if picked.
                        for (int j=0; j< allApps.size(); j++){
                            if (checked[j]){
                                currentFolder.getContentList().add(allApps.get(j));
                            }
                        }
                        applicationSettingsItemAdapter.notifyDataSetChanged();
                        AppFolderDataLoader.getInstance().saveRootFolder(rootFolder);

                    }
                })
                .setNegativeButton(getString(R.string.app_folder_select_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    private class LoadAppTask extends AsyncTask<String, Void, List<QuickAppsBaseItem>> {
        @Override
        protected void onPreExecute() {
            // Shows the blocking, non-cancelable progress dialog while the app list loads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.show();
                }
            });
            super.onPreExecute();
        }

        @Override
        protected List<QuickAppsBaseItem> doInBackground(String... params) {
            // Writes the field from the background thread. onPostExecute then runs on the main
            // thread and startAppDialog reads allApps rather than the returned value.
            allApps = getInstalledApps();
            return allApps;
        }

        @Override
        protected void onPostExecute(List<QuickAppsBaseItem> apps) {
            progress.dismiss();
            startAppDialog();
        }
    }
    /**
     * The first call lists and sorts launchable apps and builds the items. Later calls in the same
     * instance reuse that list and replace only entry 0 with a new folder that has a fresh id and
     * currentFolder as parent. For example, apps labelled "b", "A" and "C" give [new folder, A, b,
     * C], with the apps numbered 1 to 3.
     */
    private ArrayList<QuickAppsBaseItem> getInstalledApps() {
        QuickAppsFolder appFolder = new QuickAppsFolder(UniqueIdUtil.getUniqueId(),getString(R.string.app_folder_app_folder),currentFolder,0);
        if (allAppsAndFolder!=null){
            allAppsAndFolder.remove(0);
            allAppsAndFolder.add(0, appFolder);
            return allAppsAndFolder;
        }
        allAppsAndFolder = new ArrayList<>();
        allAppsAndFolder.add(appFolder);
        List<ApplicationInfo> apps = getAllInstalledApplications(this);
        Collections.sort(apps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo app1, ApplicationInfo app2) {
                // Labels are compared in lower case, so "b" falls between "A" and "C". Each
                // comparison loads both labels again.
                return app1.loadLabel(getPackageManager()).toString().toLowerCase().compareTo(app2.loadLabel(getPackageManager()).toString().toLowerCase());
            }
        });
        int index=1;
        for (ApplicationInfo appInfo : apps){
            QuickAppsItem app = new QuickAppsItem(UniqueIdUtil.getUniqueId(), appInfo.loadLabel(getPackageManager()).toString(),currentFolder,appInfo.packageName,index);
            allAppsAndFolder.add(app);
            index++;
        }
        return allAppsAndFolder;
    }
    /**
     * Keeps only packages for which the package manager returns a launch intent, so installed
     * packages without a launcher entry are left out.
     */
    public static List<ApplicationInfo> getAllInstalledApplications(Context context){
        List<ApplicationInfo> list= context.getPackageManager().getInstalledApplications(0);
        List<ApplicationInfo> launchableList = new ArrayList<ApplicationInfo>();
        for (int i=0; i<list.size(); i++){
            if (context.getPackageManager().getLaunchIntentForPackage(list.get(i).packageName)!=null)
                launchableList.add(list.get(i));
        }
        return launchableList;
    }
    @Override
    public void onItemClicked(int position) {
        // Only folder entries react to a click; app entries do nothing here.
        if (currentFolder.getContentList().get(position) instanceof QuickAppsFolder) {
            // Setting the loader's current folder before starting the activity is what makes the
            // new instance show this subfolder, through the else branch of checkCurrentFolder.
            AppFolderDataLoader.getInstance().setCurrentAppFolder((QuickAppsFolder) currentFolder.getContentList().get(position));
            Intent i = new Intent(this, AppFolderMainActivity.class);
            startActivity(i);
        }
    }
    @Override
    public void onItemDeleted(int position) {
        // The item is read and passed to the loader before it is removed from the list.
        // notifyItemRemoved then uses the same position, keeping the adapter in step with the
        // list.
        AppFolderDataLoader.getInstance().deleteItem(currentFolder.getContentList().get(position));
        currentFolder.getContentList().remove(position);
        applicationSettingsItemAdapter.notifyItemRemoved(position);
    }
}
