/*
 * Quick-apps module whose children mirror the root folder stored in the database: each touch
 * reloads that folder through AppFolderDataLoader and adds a FolderNode for each subfolder and an
 * ApplicationNode for each app entry whose package is still installed. Its settings screen is
 * AppFolderMainActivity, and it counts as configured only when a stored root folder exists with at
 * least one item.
 */
package com.nf28.aotc.module.applications;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.applicationfolder.AppFolderMainActivity;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsBaseItem;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsFolder;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsItem;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.utility_class.Constants;

public class ApplicationsModule extends com.nf28.aotc.module.abstract_modele.Module {

    /**
     * Overwritten by both createChildren and isConfigured, each of which reloads from the
     * database.
     */
    private QuickAppsFolder rootFolder;

    public ApplicationsModule() {
        super(new AwesomeImage(FontAwesomeIcons.fa_th),
                new AwesomeImage(FontAwesomeIcons.fa_th),
                AOTCContextManager.getInstance().getContext().getString(R.string.app_folder_title),
                AOTCContextManager.getInstance().getContext().getString(R.string.app_folder_desc),
                Constants.MODULE_QUICK_APPS_ID,
                Constants.MODULE_QUICK_APPS_COLOR);
    }

    @Override
    public void createChildren() {
        this.rootFolder = AppFolderDataLoader.getInstance().loadRootFolder();

        if(rootFolder != null) {
            // A loaded root must have a non-null content list; items that are neither folders nor
            // apps are skipped.
            for(QuickAppsBaseItem element : rootFolder.getContentList()){
                if(element instanceof QuickAppsFolder){
                    this.addChild(new FolderNode(
                            new AwesomeImage(FontAwesomeIcons.fa_folder_open_o),
                            new AwesomeImage(FontAwesomeIcons.fa_folder_open_o),
                            element.getName(),
                            AOTCContextManager.getInstance().getContext().getString(R.string.app_folder_desc),
                            (QuickAppsFolder) element)
                    );
                }else if(element instanceof QuickAppsItem){
                    QuickAppsItem elementApp = (QuickAppsItem) element;
                    try {
                        // This serves only as an installed check: an uninstalled package throws
                        // NameNotFoundException and its entry is left out here, though it stays in
                        // the database.
                        AOTCContextManager.getInstance().getContext().getPackageManager().getApplicationInfo(elementApp.getAppPackage(), 0);
                        this.addChild(
                                new ApplicationNode(
                                        new AwesomeImage(' '),
                                        new AwesomeImage(' '),
                                        elementApp.getName(),
                                        elementApp.getAppPackage(),
                                        elementApp
                                )
                        );
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public Intent getSettingsActivity(){
        return new Intent(AOTCContextManager.getInstance().getContext(), AppFolderMainActivity.class);
    }

    @Override
    public boolean isConfigured() {
        rootFolder = AppFolderDataLoader.getInstance().loadRootFolder();
        // Reading the database on each call means changes made in the settings screen are seen the
        // next time this is asked.
        if(rootFolder == null || rootFolder.getContentList().isEmpty()) return false;

        return true;
    }
}
