/*
 * Represents one file as a leaf of the explorer tree. Selecting the node sends an ACTION_VIEW
 * intent whose MIME type comes from the file's suffix, or shows a toast when no app can handle it.
 * For JPEG, JPG and PNG files, asking for the info-bubble image returns the default image at once
 * and starts a background thread that decodes the picture and posts it to the main view. The
 * static loadingBmp field is shared by every FileNode, so only the most recently started loader
 * can show its result.
 */
package com.nf28.aotc.module.explorer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.user_interface.images.Image;
import com.nf28.aotc.user_interface.images.RessourceImage;

import java.io.File;
import java.util.List;

public class FileNode extends FinalActionNode {

    private File path;
    private Extension extension;

    /**
     * Shared by all file nodes, so starting a preview interrupts the previous loader. Only the
     * latest loader shows its preview.
     */
    static private Thread loadingBmp = null;

    /**
     * extension must not be null, because getImageInfoBubble calls extension.equals on it.
     */
    public FileNode(Image imageInfoBubble, Image imagePicto, String title, String description, File f, Extension extension) {
        super(imageInfoBubble, imagePicto, title, description);
        this.path = f;
        this.extension = extension;
    }

    public Image getImageInfoBubble() {

        /* Modification de la méthode getImageInfoBubble pour gérer l'affichage des images/photos dans une infobulle */

        if (extension.equals(Extension.JPEG) || extension.equals(Extension.JPG) || extension.equals(Extension.PNG)) {
            // Interrupting only sets a flag on the old thread. The check inside the posted
            // Runnable is what keeps its result off screen, because by then loadingBmp points to
            // the newer thread.
            if(loadingBmp != null) {
                loadingBmp.interrupt();
            }
            loadingBmp = new Thread() {
                public void run() {
                    Image tmp;
                    try {
                        // Decoding runs off the AOTC thread. An OutOfMemoryError on a large
                        // picture falls back to the default bubble image.
                        tmp = new RessourceImage(Uri.fromFile(FileNode.this.path));
                    } catch (OutOfMemoryError error) {
                        tmp = FileNode.super.getImageInfoBubble();
                    }
                    final Image i = tmp;
                    // Captures this thread so the posted task can compare it with loadingBmp when
                    // it runs, not when it was posted.
                    final Thread loader = this;
                    AOTCContextManager.getInstance().getAotcService().runOnAOTCThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the user moves from a.jpg to b.png before a.jpg finishes
                            // decoding, loadingBmp now holds b's thread and a's image is dropped.
                            if (loadingBmp == loader)
                                AOTCContextManager.getInstance().getMainView().setInformationImage(i);
                        }
                    });
                }
            };
            // Low priority keeps decoding from competing with the interface work.
            loadingBmp.setPriority(Thread.MIN_PRIORITY);
            loadingBmp.start();
        }
        // Returns before the thread finishes, so the caller first sees the default image and the
        // preview replaces it later.
        return super.getImageInfoBubble();
    }


    @Override
    public void onSelected() {
        openFile(path, extension);

    }

    /*
    Méthode ouvrant le Fichier selectionné
    selon son Extension
    */
    public static void openFile(File file, Extension extension) {
        Intent intent = new Intent();
        // Starting an activity from a context that is not an Activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The type is null when MimeTypeMap does not know the suffix.
        String type = getMimeType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        // Checking for a handler first shows a toast instead of letting startActivity fail with
        // ActivityNotFoundException.
        List<ResolveInfo> launchables = AOTCContextManager.getInstance().getContext().getPackageManager().
                queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (!launchables.isEmpty()) {
            AOTCContextManager.getInstance().getContext().startActivity(intent);
        } else {
            Toast.makeText(AOTCContextManager.getInstance().getContext(), AOTCContextManager.getInstance().getContext().getString(R.string.explorer_no_activity), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * getMimeType pour uri string
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * getMimeType pour fichier
     */
    public static String getMimeType(File f) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // For "Photo.JPG" the index is 6 and ext is "jpg", giving "image/jpeg". With no dot,
        // lastIndexOf gives -1, so the index is 0 and the whole lowercased name is used.
        // "archive.tar.gz" gives "gz".
        int index = f.getName().lastIndexOf('.') + 1;
        String ext = f.getName().substring(index).toLowerCase();
        return mime.getMimeTypeFromExtension(ext);
    }

}
