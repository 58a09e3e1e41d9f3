/*
 * Leaf node that launches one stored quick-app entry through UndoBarAppActivity, passing its name
 * and package, and replaces its placeholder images with the installed app's icon. Both image
 * getters return the current image at once and, until a load finishes, start a low-priority thread
 * that fetches the icon from the package manager, stores it in the node and asks the UI, on the
 * AOTC thread, to refresh. The loader threads are static, so a new load by any node interrupts the
 * previous one, and only the newest bubble loader may push its image to the main view.
 */
package com.nf28.aotc.module.applications;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.activity.UndoBarAppActivity;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsItem;
import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.user_interface.images.AppDrawableImage;
import com.nf28.aotc.user_interface.images.Image;

public class ApplicationNode extends FinalActionNode {

    private QuickAppsItem app;

    /**
     * Shared by every ApplicationNode; holds the most recently started picto loader.
     */
    private static Thread loadingBmp;
    private static Thread loadingBmpBubble;
    /**
     * Per-node flags set by the loader threads once an image is stored; until then each getter
     * call starts another loader.
     */
    private boolean bmpLoaded;
    private boolean bmpBubbleLoaded;

    public ApplicationNode(Image imageInfoBubble, Image imagePicto, String title, String description, QuickAppsItem app) {
        super(imageInfoBubble, imagePicto, title, description);
        this.app = app;
    }

    @Override
    public void onSelected() {
        Intent undoActivity = new Intent(AOTCContextManager.getInstance().getContext(), UndoBarAppActivity.class);
        // Android requires NEW_TASK when starting from a context that is not an activity; with
        // MULTIPLE_TASK a new task is created even if one already exists.
        undoActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        undoActivity.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("appName", app.getName());
        bundle.putString("appPackage", app.getAppPackage());
        undoActivity.putExtras(bundle);

        // Any failure to start, not only a missing activity, shows the same short toast.
        try {
            AOTCContextManager.getInstance().getContext().startActivity(undoActivity);
        } catch (Exception e) {
            Toast.makeText(AOTCContextManager.getInstance().getContext(), "Activity not found...", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public Image getImageInfoBubble() {
        if (!bmpBubbleLoaded) {
            if (loadingBmpBubble != null)
                loadingBmpBubble.interrupt();

            loadingBmpBubble = new Thread() {
                @Override
                public void run() {
                    Image tmp;
                    try {
                        ApplicationInfo appInfo;
                        appInfo = AOTCContextManager.getInstance().getContext().getPackageManager().getApplicationInfo(app.getAppPackage(), 0);
                        tmp = new AppDrawableImage(AOTCContextManager.getInstance().getContext().getPackageManager().getApplicationIcon(appInfo));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // For an unknown package the base getter returns the field, so the node
                        // keeps the image it already had.
                        tmp = ApplicationNode.super.getImageInfoBubble();
                    }
                    final Image i = tmp;
                    final Thread loader = this;
                    ApplicationNode.this.imageInfoBubble = tmp;
                    AOTCContextManager.getInstance().getAotcService().runOnAOTCThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the latest bubble loader updates the main view, so a slower
                            // earlier load cannot overwrite the image of a later request.
                            if (loadingBmpBubble == loader)
                                AOTCContextManager.getInstance().getMainView().setInformationImage(i);
                        }
                    });
                    bmpBubbleLoaded = true;
                }
            };
            loadingBmpBubble.setPriority(Thread.MIN_PRIORITY);
            loadingBmpBubble.start();
        }
        // The first call returns the placeholder; the loaded icon shows through
        // setInformationImage or on later calls.
        return imageInfoBubble;
    }

    @Override
    public Image getImagePicto() {
        if (!bmpLoaded) {
            if (loadingBmp != null) loadingBmp.interrupt();
            loadingBmp = new Thread() {
                @Override
                public void run() {
                    Image tmp;
                    try {
                        ApplicationInfo appInfo;
                        appInfo = AOTCContextManager.getInstance().getContext().getPackageManager().getApplicationInfo(app.getAppPackage(), 0);
                        tmp = new AppDrawableImage(AOTCContextManager.getInstance().getContext().getPackageManager().getApplicationIcon(appInfo));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        tmp = ApplicationNode.super.getImagePicto();
                    }
                    ApplicationNode.this.imagePicto = tmp;
                    bmpLoaded = true;

                    AOTCContextManager.getInstance().getAotcService().runOnAOTCThread(new Runnable() {
                        @Override
                        public void run() {
                            // The circle list is asked to redraw so the stored icon can be shown.
                            AOTCContextManager.getInstance().getMainView().getCircleListView().postInvalidate();
                        }
                    });

                }
            };
            loadingBmp.setPriority(Thread.MIN_PRIORITY);
            loadingBmp.start();
        }
        return imagePicto;
    }
}
