package com.nf28.aotc.module.applications;

import android.content.Context;
import android.util.Log;

import com.nf28.aotc.database.DatabaseHelper;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsBaseItem;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsFolder;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsItem;
import com.nf28.aotc.helper.FileHelper;
import com.nf28.aotc.utility_class.UniqueIdUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Cette classe est en charge du chargement et de l'enregistrement des données
 * du dock applicatif.
 *
 * Elle est basée sur le design pattern singleton pour assurer une utilisation partout dans
 * l'application de la même structure des données
 *
 * Les données du dock sont enregistrées en base de données. L'ancien format serialisé
 * (fichier "app_folder_apps.bin") est migré vers la base.
 */
public class AppFolderDataLoader {
    private static final String TAG = "AppFolderDataLoader";
    /**
     * Created lazily on the first getInstance call; every caller then shares this object and its
     * current-folder state.
     */
    public static AppFolderDataLoader instance;
    /**
     * root and currentFolder belong to the serialized model; rootFolder and currentAppFolder
     * belong to the database model.
     */
    private FolderElementFolder root;
    private FolderElementFolder currentFolder;
    private QuickAppsFolder rootFolder;
    private QuickAppsFolder currentAppFolder;

    private AppFolderDataLoader() {
    }

    public static AppFolderDataLoader getInstance(){
        if(instance == null){
            instance = new AppFolderDataLoader();
        }

        return instance;
    }

    public QuickAppsFolder getRootFolder() {
        return rootFolder;
    }

    public void setRootFolder(QuickAppsFolder rootFolder) {
        this.rootFolder = rootFolder;
    }

    public QuickAppsFolder getCurrentAppFolder() {
        return currentAppFolder;
    }

    public void setCurrentAppFolder(QuickAppsFolder currentAppFolder) {
        this.currentAppFolder = currentAppFolder;
    }

    /**
     * Getters/Setters
     */
    @Deprecated
    public FolderElementFolder getRoot() {
        return root;
    }

    @Deprecated
    public void setRoot(FolderElementFolder root) {
        this.root = root;
    }

    @Deprecated
    public FolderElementFolder getCurrentFolder() {
        return currentFolder;
    }

    @Deprecated
    public void setCurrentFolder(FolderElementFolder currentFolder) {
        this.currentFolder = currentFolder;
    }

    /**
     * Permet de remonter d'un niveau dans les dossier du dossier d'application,
     * ie : Passage du currentFolder sur son père. Si le père n'est pas un dossier (ie C'est
     * le dossier root), alors le currentFolder est placé sur root
     */
    @Deprecated
    public void popCurrentFolder() {
        // Precondition: currentFolder is set. A father that is not a folder means the top was
        // reached, so it falls back to root.
        if (currentFolder.getFather() != null && currentFolder.getFather() instanceof FolderElementFolder) {
            currentFolder = (FolderElementFolder) currentFolder.getFather();
        } else {
            currentFolder = root;
        }
    }

    public void popupCurrentFolder() {
        // Same rule for the database model: currentAppFolder must be set, and a missing or
        // non-folder father returns to rootFolder.
        if (currentAppFolder.getFather() != null && currentAppFolder.getFather() instanceof QuickAppsFolder) {
            currentAppFolder = (QuickAppsFolder) currentAppFolder.getFather();
        } else {
            currentAppFolder = rootFolder;
        }
    }

    /**
     * Cette méthode a pour but d'enregistrer sous format binaire
     * une strucure de données appFolderData.
     *
     * C'est à dire l'arbre de dossiers / application qui est créer
     * par l'utilisateur dans l'interface du dock d'application.
     *
     * L'enregistrement se fait dans le fichier privé "app_folder_apps.bin".
     *
     * @param context contexte réalisant l'écriture de la strucure de données
     * @param appFolderData structure de données à écrire
     * @return true si la serialisation s'est bien passé
     *         false sinon
     */
    @Deprecated
    public boolean writeActivatedApps(Context context, FolderElementFolder appFolderData){

        boolean valid;
        try {
            // Closing the object stream also closes this file stream. Any exception, including one
            // from opening the file, is logged and reported as false.
            FileOutputStream fos = context.openFileOutput("app_folder_apps.bin", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(appFolderData);
            oos.flush();
            oos.close();
            valid = true;
        }catch(Exception ex){
            Log.w(TAG, ex);
            ex.printStackTrace();
            valid = false;
        }

        return valid;
    }

    /**
     * Cette méthode a pour but de charger à partir du fichier privé
     * "app_folder_apps.bin" la strucure de données arborescente des dossier/application
     *
     * @param context contexte réalisant la lecture dans la sauvegarde de la strucure de données
     * @return la strucure arborescente des applications et des dossiers
     *         null si une errueur durant la lecture c'est produite
     */
    @Deprecated
    public FolderElementFolder loadSavedApps(Context context){

        FolderElementFolder returnElement;
        try (FileInputStream fis = context.openFileInput("app_folder_apps.bin");
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            // Gives null on a missing file, a read error, or a class whose serialVersionUID no
            // longer matches.
            returnElement = (FolderElementFolder) ois.readObject();
        }catch(Exception ex){
            Log.w(TAG, ex);
            ex.printStackTrace();
            returnElement = null;
        }


        return returnElement;
    }

    public void migrateSerializedItemToDB(Context context){
        // The file is deleted once its tree is saved; an unreadable file is kept.
        if(FileHelper.fileExists(context, "app_folder_apps.bin")) {
            FolderElementFolder oldRootFolder = this.loadSavedApps(context);
            Log.d(TAG, "Migrating app folder : "+oldRootFolder);
            if(oldRootFolder != null){
                QuickAppsFolder newRootFolder = convertAppsFolder(oldRootFolder, null);
                this.saveRootFolder(newRootFolder);
                context.deleteFile("app_folder_apps.bin");
            }
        }else{
            Log.d(TAG, "No serialized file, no need to migrate");
        }
    }

    private QuickAppsFolder convertAppsFolder(FolderElementFolder current, QuickAppsFolder father){
        // Every converted folder and app gets a fresh unique id. The father is linked at creation
        // so that the children can point to this folder.
        QuickAppsFolder newFolder = new QuickAppsFolder(UniqueIdUtil.getUniqueId(), current.getName(), father, 0);

        // A null or empty content list leaves the new folder with its default content.
        if(current.getContentList() != null && !current.getContentList().isEmpty()){
            ArrayList<QuickAppsBaseItem> quickAppsBaseItemList = new ArrayList<>();

            for(int i = 0 ; i < current.getContentList().size() ; ++i){
                FolderElement child = current.getContentList().get(i);
                if(child instanceof FolderElementFolder){
                    QuickAppsFolder quickAppsFolder = convertAppsFolder((FolderElementFolder) child, newFolder);
                    quickAppsBaseItemList.add(quickAppsFolder);
                }else if(child instanceof FolderElementApp){
                    FolderElementApp folderElementApp = (FolderElementApp) child;
                    // Apps keep their index in the old list as their position; an app third in the
                    // list gets 2. Elements of other types are skipped, which leaves gaps.
                    QuickAppsItem quickAppsItem = new QuickAppsItem(UniqueIdUtil.getUniqueId(), folderElementApp.getName(), newFolder, folderElementApp.getAppPackage(), i);
                    quickAppsBaseItemList.add(quickAppsItem);
                }
            }
            newFolder.setContentList(quickAppsBaseItemList);
        }
        return newFolder;
    }

    public QuickAppsFolder loadRootFolder(){
        // The root is looked up by name, so only a folder stored with the name ROOT is returned;
        // null when none has been saved yet.
        QuickAppsFolder rootFolder = (QuickAppsFolder) DatabaseHelper.getInstance().getSavedObject(QuickAppsFolder.class, "name = ?", "ROOT");

        if(rootFolder != null) {
            // Children are rebuilt from the stored ids before the tree is used.
            rootFolder.loadChildrenFromIds();
        }

        Log.d(TAG, "Loaded root folder : "+rootFolder);

        return rootFolder;
    }

    public void saveRootFolder(QuickAppsFolder rootFolder){
        rootFolder.loadIdsFromContent();
        Log.d(TAG, "Saving root folder : "+rootFolder);
        this.saveFolderContent(rootFolder);
    }

    public void deleteItem(QuickAppsBaseItem item){
        // The casts pick the matching deleteObject overload at compile time. This method does not
        // walk a folder's content.
        if(item instanceof QuickAppsFolder){
            DatabaseHelper.getInstance().deleteObject((QuickAppsFolder) item);
        }else if(item instanceof QuickAppsItem){
            DatabaseHelper.getInstance().deleteObject((QuickAppsItem) item);
        }else{
            DatabaseHelper.getInstance().deleteObject(item);
        }
    }

    private void saveFolderContent(QuickAppsFolder folder){
        // Children are saved first, then the folder's id list is rebuilt from its content and the
        // folder is saved, so the stored ids match the saved children. Sub-folders are handled
        // recursively, and other item types are not saved here.
        if(folder.getContentList() != null) {
            for (int i = 0; i < folder.getContentList().size(); ++i) {
                QuickAppsBaseItem child = folder.getContentList().get(i);
                if (child instanceof QuickAppsFolder) {
                    this.saveFolderContent((QuickAppsFolder) child);
                } else if (child instanceof QuickAppsItem) {
                    DatabaseHelper.getInstance().saveObject((QuickAppsItem)child);
                }
            }
        }

        folder.loadIdsFromContent();
        DatabaseHelper.getInstance().saveObject(folder);
    }
}
