/*
 * Keeps the full catalogue of modules and the ordered subset the user activated. The activated
 * order is stored as ActivatedModule rows (module id plus position) through DatabaseHelper.
 * Loading rebuilds the catalogue and maps the saved ids back onto those fresh instances, in
 * position order. Callers edit the list from getActivatedModules and then call
 * saveActivatedModules, which rewrites the whole table. A legacy file of serialized class names
 * can be migrated into that table once.
 */
package com.nf28.aotc.module;

import android.content.Context;
import android.util.Log;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.database.DatabaseHelper;
import com.nf28.aotc.database.modele.modules.ActivatedModule;
import com.nf28.aotc.helper.FileHelper;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.module.applications.ApplicationsModule;
import com.nf28.aotc.module.contacts.ContactsModule;
import com.nf28.aotc.module.conversation.ConversationModule;
import com.nf28.aotc.module.explorer.ExplorerModule;
import com.nf28.aotc.module.player.PlayerModule;
import com.nf28.aotc.module.quick_settings.QuickSettingsModule;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CircleListModel {
    private static final String TAG = "CircleListModel";

    private ArrayList<Module> allModules;
    private ArrayList<String> activatedModulesNames;
    private ArrayList<Module> activatedModules;
    private List<ActivatedModule> activatedModuleIds;

    public CircleListModel() {
        allModules = new ArrayList<Module>();
        activatedModulesNames = new ArrayList<String>();
        activatedModules = new ArrayList<Module>();
        activatedModuleIds = new ArrayList<ActivatedModule>();

        // Without a context manager instance the lists stay empty until loadActivatedModules is
        // called later.
        if (AOTCContextManager.getInstance() != null)
            loadActivatedModules();
    }

    /**
     * Returns the live list, so callers reorder or remove entries in place. Changes reach the
     * database only after saveActivatedModules.
     */
    public ArrayList<Module> getActivatedModules() {
        return activatedModules;
    }

    public ArrayList<Module> getAllModules() {
        return allModules;
    }

    public ArrayList<String> getActivatedModulesNames() {
        return activatedModulesNames;
    }

    public List<ActivatedModule> getActivatedModuleIds() {
        return activatedModuleIds;
    }

    public void saveActivatedModules() {
        generateActivatedModuleList();

        Log.d(TAG, "Saving module Ids : " + activatedModuleIds);

        // Save in database
        DatabaseHelper.getInstance().deleteAllFromTable(ActivatedModule.class);
        DatabaseHelper.getInstance().saveObjectList(activatedModuleIds);
    }

    public void loadActivatedModules() {

        loadAllModules();

        // Retrieve ids in database
        activatedModuleIds = DatabaseHelper.getInstance().getSavedObjectList(ActivatedModule.class, "position ASC");

        Log.d(TAG, "Activated module Ids loaded : " + activatedModuleIds);

        // A new list replaces the old one, so references obtained earlier from getActivatedModules
        // stop seeing updates.
        activatedModules = new ArrayList<Module>();

        // Build the activated modules list from the saved ids
        for (ActivatedModule activatedModule : activatedModuleIds) {
            for (Module module : allModules) {
                if (module.getModuleId().equals(activatedModule.getModuleId()))
                    activatedModules.add(module);
            }
        }
        Log.d(TAG, "Activated modules loaded : " + activatedModules);
    }

    public void loadAllModules() {
        // Clearing first keeps repeated loads from duplicating entries. Each call creates new
        // module instances.
        allModules.clear();
        Module moduleToAdd;

        // Explorer
        moduleToAdd = new ExplorerModule();
        allModules.add(moduleToAdd);

        // Applications
        moduleToAdd = new ApplicationsModule();
        allModules.add(moduleToAdd);

        // Conversation
        moduleToAdd = new ConversationModule();
        allModules.add(moduleToAdd);

        // Quick settings
        moduleToAdd = new QuickSettingsModule();
        allModules.add(moduleToAdd);

        // Player
        moduleToAdd = new PlayerModule();
        allModules.add(moduleToAdd);

        // Contacts
        moduleToAdd = new ContactsModule();
        allModules.add(moduleToAdd);
    }

    public void removeActivatedModule(Module module) {
        activatedModules.remove(module);
    }

    /**
     * Each position equals the list index. For example, [Player, Contacts] yields (Player's id, 0)
     * and (Contacts' id, 1).
     */
    private void generateActivatedModuleList() {
        activatedModuleIds.clear();

        for (int i = 0; i < activatedModules.size(); ++i) {
            Module module = activatedModules.get(i);
            activatedModuleIds.add(new ActivatedModule(module.getModuleId(), i));
        }
    }

    public void migrateSerializedDataToDB(Context context) {
        // An unreadable file is kept, and the table and the loaded modules stay as they were.
        if (FileHelper.fileExists(context, "activate_modules.bin") && loadSavedModules(context)) {
            Log.d(TAG, "migrating saved module names : " + activatedModulesNames);
            // Rebuilds activatedModules from the file's class names by reflection. The file is
            // read again inside this call.
            loadActivatedModules(context);
            generateActivatedModuleList();
            saveActivatedModules();
            // The file is deleted only after the save, so a later call finds no file and skips the
            // migration.
            deleteSerializedFile(context);
        } else {
            Log.d(TAG, "No serialized file, no need to migrate");
        }
    }

    private void deleteSerializedFile(Context context) {
        context.deleteFile("activate_modules.bin");
    }


    @Deprecated
    public void loadActivatedModules(Context context) {
        activatedModules.clear();

        // Retrieve module names arraylist
        loadSavedModules(context);

        for (String moduleName : activatedModulesNames) {
            Class<?> classModule;
            Module module;
            try {
                classModule = Class.forName(moduleName);
                module = (Module) classModule.newInstance();
                activatedModules.add(module);
            } catch (ClassNotFoundException e) {
                Log.e("OneThumb", "Hey dumbass, check your classpath !");
            } catch (InstantiationException e) {
                Log.e("OneThumb", "What kind of class are you playing with, crazy dumbass !");
            } catch (IllegalAccessException e) {
                Log.e("OneThumb", "You know what? Fuck you! How about that?");
            }
        }
    }

    @Deprecated
    public boolean writeActivatedModules() {
        boolean result = false;
        ArrayList<String> moduleClassNames = new ArrayList<String>();

        for (Module module : this.activatedModules) {
            moduleClassNames.add(module.getClass().getName());
        }

        try {
            FileOutputStream fos = AOTCContextManager.getInstance().getContext().openFileOutput("activate_modules.bin", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(moduleClassNames);
            oos.flush();
            oos.close();
            result = true;
        } catch (Exception ex) {
            Log.w(TAG, ex);
            ex.printStackTrace();
        }

        return result;
    }

    @Deprecated
    public boolean loadSavedModules(Context context) {
        boolean result = false;
        try (FileInputStream fis = context.openFileInput("activate_modules.bin");
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            activatedModulesNames = (ArrayList<String>) ois.readObject();
            Log.d(TAG, "activatedModulesNames = " + activatedModulesNames.toString());
            result = true;
        } catch (Exception ex) {
            Log.w(TAG, ex);
            ex.printStackTrace();
        }

        return result;
    }
}
