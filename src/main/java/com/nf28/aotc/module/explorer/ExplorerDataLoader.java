package com.nf28.aotc.module.explorer;

import android.content.Context;
import android.util.Log;

import com.nf28.aotc.database.DatabaseHelper;
import com.nf28.aotc.database.modele.explorer.Folder;
import com.nf28.aotc.helper.FileHelper;
import com.nf28.aotc.utility_class.Constants;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the explorer's saved folder list: a legacy serialized file and its migration into
 * DatabaseHelper storage.
 */
public class ExplorerDataLoader {

    private final static String TAG = "ExplorerDataLoader";
    public static ExplorerDataLoader instance;

    private ExplorerDataLoader() {
    }

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static ExplorerDataLoader getInstance() {
        if (instance == null) {
            instance = new ExplorerDataLoader();
        }
        return instance;
    }

    /**
     * Warning : This method is @Deprecated
     * It is used to be called during the migration between fileSaving and Database
     * Now use DatabaseHelper
     */
    @Deprecated
    public boolean writeFolders(Context context, List<FolderItem> folders) {
        boolean result = false;
        try {
            // This file name must stay identical in loadSavedFolders and in the existence check of
            // migrateSerializedItemToDB.
            FileOutputStream fos = context.openFileOutput(Constants.DATA_FILE_EXPLORER, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(folders);
            oos.flush();
            oos.close();
            result = true;
        } catch (Exception ex) {
            Log.w(TAG, ex);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Warning : This method is @Deprecated
     * It is used to be called during the migration between fileSaving and Database
     * Now use DatabaseHelper
     */
    @Deprecated
    public List<FolderItem> loadSavedFolders(Context context) {
        List<FolderItem> result;
        try (FileInputStream fis = context.openFileInput(Constants.DATA_FILE_EXPLORER);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // Any failure, including a missing file or a different stored type, ends in the catch
            // and yields null.
            result = (List<FolderItem>) ois.readObject();
        } catch (Exception ex) {
            Log.w(TAG, ex);
            ex.printStackTrace();
            //if error occurs return null
            result = null;
        }
        return result;
    }

    /**
     * Migrate the .bin file previously used to save items to
     * the new database
     */
    public void migrateSerializedItemToDB(Context context) {

        // Migration runs only while the file exists. Deleting it after saving makes this a
        // one-time step, and a failure before deletion lets it retry later.
        if (FileHelper.fileExists(context, Constants.DATA_FILE_EXPLORER)) {
            List<FolderItem> folderItemList = loadSavedFolders(context);
            if (folderItemList == null) return;
            List<Folder> folderList = new ArrayList<>();

            Log.d(TAG, "Migrating folders : " + folderItemList);

            for (int i = 0; i < folderItemList.size(); i++){
                FolderItem folderItem = folderItemList.get(i);
                Folder folder = new Folder(i, folderItem.getName());
                folderList.add(folder);
            }

            // saveFolders renumbers positions 0..n-1 in list order, so the old order is kept.
            saveFolders(folderList);

            //Delete file once migrated
            context.deleteFile(Constants.DATA_FILE_EXPLORER);

        } else {
            Log.d(TAG, "No serialized file, no need to migrate");
        }
    }

    public void deleteFolder(Folder folder) {
        DatabaseHelper.getInstance().deleteObject(folder);
    }

    /**
     * Overwrites each folder's position with its list index, e.g. [a, b, c] gives 0, 1, 2. The
     * passed objects are changed in place.
     */
    public void saveFolders(List<Folder> folders) {
        //First define positions according to the list
        int position = 0;
        for (Folder folder : folders){
           folder.setPosition(position);
            position++;
        }

        Log.d(TAG, "Saving folders : " + folders);
        DatabaseHelper.getInstance().saveObjectList(folders);
    }


    /**
     * Ordering by position ascending returns the folders in the order saveFolders wrote them.
     */
    public List<Folder> loadFolders() {
        //Sort by position
        List<Folder> folders = DatabaseHelper.getInstance().getSavedObjectList(Folder.class, "position ASC");

        Log.d(TAG, "Folders loaded : " + folders);
        return folders;
    }
}
