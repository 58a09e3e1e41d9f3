/*
 * Builds the top level of a file-browsing tree from the folders saved through ExplorerDataLoader,
 * which come back ordered by position. One saved folder has its contents listed directly under the
 * module, several become one FolderNode each, and none falls back to the external storage root.
 * createChildrenHelper lists a single directory: it skips hidden entries, turns subdirectories
 * into FolderNode and turns files into FileNode tagged with the Extension matched from the name's
 * suffix. FolderNode calls this helper for its own directory, so each deeper level is built the
 * same way.
 */
package com.nf28.aotc.module.explorer;

import android.content.Intent;
import android.os.Environment;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.explorer.ExplorerMainActivity;
import com.nf28.aotc.database.modele.explorer.Folder;
import com.nf28.aotc.module.abstract_modele.ActionNode;
import com.nf28.aotc.module.abstract_modele.InterActionNode;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.utility_class.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ExplorerModule extends Module {

    public ExplorerModule() {
        super(new AwesomeImage(FontAwesomeIcons.fa_folder_open_o), new AwesomeImage(FontAwesomeIcons.fa_folder_open_o), AOTCContextManager.getInstance().getContext().getString(R.string.explorer_name), AOTCContextManager.getInstance().getContext().getString(R.string.explorer_desc), Constants.MODULE_EXPLORER_ID, Constants.MODULE_EXPLORER_COLOR);

    }

    @Override
    public boolean isConfigured() {
        // Always reports the module as configured, since having no saved folders is handled by
        // falling back to external storage.
        return true;
    }

    @Override
    public void createChildren() {
        ArrayList<Folder> folders = new ArrayList<>();
        // loadFolders returns folders sorted by ascending position, so the folder nodes below keep
        // the saved order.
        folders.addAll(ExplorerDataLoader.getInstance().loadFolders());


        //If there are saved folders, a single one is opened directly,
        //several are listed as folder nodes
        if (!folders.isEmpty()) {
            // A single saved folder adds its contents as the module's own children, with no folder
            // node in between.
            if (folders.size() == 1) {
                File path = new File(folders.get(0).getPath());
                createChildrenHelper(path, this);
            } else {
                for (Folder folder : folders) {
                    File f = new File(folder.getPath());
                    // The title is the last path component, so a saved "/sdcard/Music" shows as
                    // "Music"; the description is left empty.
                    this.addChild(new FolderNode(new AwesomeImage(FontAwesomeIcons.fa_folder_open_o), new AwesomeImage(FontAwesomeIcons.fa_folder_open_o), f.getName(), "", f));

                }
            }
        } else {
            //Else if there are no saved items open the externalStorage
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).getAbsoluteFile();
            // The external storage root is listed directly as the module's children.
            createChildrenHelper(path, this);
        }
    }


    public void createChildrenHelper(File path, InterActionNode inActionNode) {
        // listFiles returns null when the path is not a readable directory, and in that case
        // nothing is added.
        File[] fileList = path.listFiles();
        if (fileList != null) {
            //Sorting alphabetically
            Arrays.sort(fileList);
            // Sorting File objects compares their path strings case-sensitively on Android, so
            // "B.txt" comes before "a.txt".
            for (File f : fileList) {
                // Hidden entries, which on Android are names starting with a dot, are skipped
                // along with any subtree under them.
                if (!f.isHidden()) {
                    if (!f.isDirectory()) {
                        //check if known Extension if not goes to else
                        boolean found = false;
                        // The first constant in declaration order whose suffix matches wins.
                        // The name is lowercased first, so "A.JPG" matches JPG. UNKNOWN is
                        // declared first with ".txt", so .txt files match UNKNOWN.
                        for (Extension e : Extension.values()) {
                            if (f.getName().toLowerCase().endsWith(e.toString())) {
                                found = true;
                                inActionNode.addChild(makeFileNode(e, f));
                                break;
                            }
                        }
                        // A name with no matching suffix, such as "notes.md" or "README", still
                        // gets a node, using UNKNOWN and its text icon.
                        if (!found) {
                            inActionNode.addChild(makeFileNode(Extension.UNKNOWN, f));
                        }
                    } else {
                        inActionNode.addChild(new FolderNode(new AwesomeImage(FontAwesomeIcons.fa_folder_open_o), new AwesomeImage(FontAwesomeIcons.fa_folder_open_o), f.getName(), "", f));
                    }

                }
            }
        }
    }

    /**
     * Both images come from the extension's icon, and the file name is the title.
     */
    public ActionNode makeFileNode(Extension e, File f) {
        return new FileNode(new AwesomeImage(e.getIcon()), new AwesomeImage(e.getIcon()), f.getName(), "", f, e);

    }


    @Override
    public Intent getSettingsActivity() {
        return new Intent(AOTCContextManager.getInstance().getContext(), ExplorerMainActivity.class);
    }
}
