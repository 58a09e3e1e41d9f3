/*
 * Intermediate node for one stored quick-apps folder: on each touch it turns the folder's items
 * into child nodes, a FolderNode per subfolder and an ApplicationNode per app whose package is
 * installed, so deeper levels are built only when their node is touched. The logic matches
 * ApplicationsModule.createChildren but starts from the folder held here instead of reloading the
 * root.
 */
package com.nf28.aotc.module.applications;

import android.content.pm.PackageManager;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsBaseItem;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsFolder;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsItem;
import com.nf28.aotc.module.abstract_modele.InterActionNode;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.user_interface.images.Image;

public class FolderNode extends InterActionNode {

    /**
     * Not reread from the database, so its items are those present when the parent built this
     * node.
     */
    private QuickAppsFolder folder;

    public FolderNode(Image imageInfoBubble, Image imagePicto, String title, String description, QuickAppsFolder folder) {
        super(imageInfoBubble, imagePicto, title, description);
        this.folder = folder;
    }

    @Override
    public void createChildren() {
        // A null content list here throws NullPointerException; items of other types are skipped.
        for(QuickAppsBaseItem element : folder.getContentList()){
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
                    // Only checks installation; an uninstalled app is skipped without any message
                    // to the user.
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
