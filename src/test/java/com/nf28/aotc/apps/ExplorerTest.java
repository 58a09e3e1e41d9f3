/*
 * Exercises the explorer module through the node calls the overlay makes: touching refreshes
 * children, selecting opens a file, and asking for the bubble image loads a preview. Files are
 * created on Robolectric's external storage, and folder lists saved through ExplorerDataLoader
 * replace that storage as the module's source. The last test edits the saved list through
 * ExplorerMainActivity and checks the module after the screen pauses.
 */
package com.nf28.aotc.apps;

import static com.joanzapata.iconify.fonts.FontAwesomeIcons.*;
import static com.nf28.aotc.apps.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.TestHost;
import com.nf28.aotc.activity.explorer.ExplorerMainActivity;
import com.nf28.aotc.database.modele.explorer.Folder;
import com.nf28.aotc.item_decoration.ItemTouchHelperAdapter;
import com.nf28.aotc.module.abstract_modele.ActionNode;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.module.explorer.ExplorerDataLoader;
import com.nf28.aotc.module.explorer.FileNode;
import com.nf28.aotc.module.explorer.FolderNode;
import com.nf28.aotc.user_interface.drawable.RoundBitmapDrawable;
import com.nf28.aotc.user_interface.images.AwesomeImage;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 8: the explorer module as the overlay reaches it, and ExplorerMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;
    private Module module;

    @Before
    public void setUp() {
        TestHost.serveService();
        // Files made under this directory are what the module lists when no folder is saved.
        storage = Environment.getExternalStorageDirectory();
        // Looked up only after the service is served, as the lookup reads the service's circle
        // list model.
        module = module("MODULE_EXPLORER");
    }

    /**
     * Creates dir and any parents if missing, then an empty file; an existing file is truncated to
     * empty.
     */
    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        new FileOutputStream(f).close();
        return f;
    }

    /**
     * Replaces the whole saved list with these folders, passed as a growable ArrayList rather than
     * the fixed-size Arrays.asList view.
     */
    private static void save(Folder... folders) {
        ExplorerDataLoader.getInstance().saveFolders(new ArrayList<>(Arrays.asList(folders)));
    }

    private static FontAwesomeIcons icon(ActionNode node) {
        // Assumes the node's picture is an AwesomeImage; any other image kind throws
        // ClassCastException here.
        return ((AwesomeImage) node.getImagePicto()).getFontAwesomeIcons();
    }

    @Test
    public void moduleListsStorageThenSavedFolders() throws Exception {
        File docs = new File(storage, "Docs");
        file(docs, "x.pdf");
        file(storage, "b.mp3");
        file(storage, "a.txt");
        file(storage, ".hidden");
        // Names are sorted and the dot-prefixed file is left out: b.mp3, made before a.txt, still
        // comes after it.
        assertEquals(Arrays.asList("Docs", "a.txt", "b.mp3"), titles(module));
        List<ActionNode> children = module.getChildren();
        assertTrue(children.get(0) instanceof FolderNode);
        assertTrue(children.get(2) instanceof FileNode);
        assertEquals(fa_file_audio_o, icon(children.get(2)));
        assertEquals(Arrays.asList("x.pdf"), titles(children.get(0)));

        // One saved folder opens directly; several give one node per folder.
        File music = new File(storage, "Music");
        file(music, "song.mp3");
        Folder saved = new Folder(0, docs.getPath());
        save(saved);
        assertEquals(Arrays.asList("x.pdf"), titles(module));
        save(saved, new Folder(1, music.getPath()));
        assertEquals(Arrays.asList("Docs", "Music"), titles(module));
        assertTrue(module.getChildren().get(1) instanceof FolderNode);
        // Each saved folder's node lists that folder's own files: Music gives song.mp3.
        assertEquals(Arrays.asList("song.mp3"), titles(module.getChildren().get(1)));
    }

    @Test
    public void extensionRulesAndMissingSavedFolder() throws Exception {
        // The names cover a double extension, an upper-case extension, none at all, and xlm.
        for (String name : new String[]{"a.tar.gz", "b.docx", "c.JPG", "d", "e.jpeg", "f.xlm"}) file(storage, name);
        module.onTouched();
        List<FontAwesomeIcons> icons = new ArrayList<>();
        for (ActionNode child : module.getChildren()) icons.add(icon(child));
        // Icons come in name order a to f: tar.gz gives archive, JPG matches image despite its
        // case, and d with no extension falls back to the text icon.
        assertEquals(Arrays.asList(fa_file_archive_o, fa_file_word_o, fa_file_image_o, fa_file_text_o,
                fa_file_image_o, fa_file_excel_o), icons);
        // A saved folder that is gone lists nothing.
        save(new Folder(0, storage + "/gone"));
        // A missing path yields an empty child list rather than an error.
        assertEquals(0, titles(module).size());
    }

    @Test
    public void selectingFileOpensItsViewerOrToasts() throws Exception {
        Uri report = Uri.fromFile(file(storage, "report.pdf"));
        file(storage, "z.odd");
        // Mapping pdf and registering a handler for exactly this view intent makes report.pdf
        // openable, while z.odd has neither.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(report, "application/pdf");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        // Sorted by name, report.pdf is child 0 and z.odd child 1.
        module.onTouched();
        module.getChildren().get(0).onSelected();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/pdf", started.getType());
        assertEquals(report, started.getData());

        // Nothing resolves for z.odd, so no activity starts and the no-activity toast shows
        // instead.
        module.getChildren().get(1).onSelected();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.explorer_no_activity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureShowsInBubble() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(storage, "p.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        module.onTouched();
        module.getChildren().get(0).getImageInfoBubble();
        // The preview loads on a background thread, then posts to the overlay's thread.
        Field loading = FileNode.class.getDeclaredField("loadingBmp");
        loading.setAccessible(true);
        ((Thread) loading.get(null)).join();
        idle();
        // The bubble's image view sits in the overlay's main view held by AOTCContextManager.
        ImageView bubble = AOTCContextManager.getInstance().getMainView().findViewById(R.id.img_item_icon);
        assertTrue(bubble.getDrawable() instanceof RoundBitmapDrawable);
    }

    @Test
    public void settingsScreenAddsDeletesReordersAndSaves() {
        File a = new File(storage, "A"), b = new File(storage, "B"), c = new File(storage, "C");
        a.mkdirs();
        b.mkdirs();
        c.mkdirs();
        // A is saved before the screen opens, so the screen starts with one row.
        save(new Folder(0, a.getPath()));
        ActivityController<ExplorerMainActivity> controller = Robolectric.buildActivity(ExplorerMainActivity.class).setup();
        ExplorerMainActivity activity = controller.get();
        activity.findViewById(R.id.explorer_btn_add_folder).performClick();
        // Idling runs the pending fragment transaction that shows the chooser.
        idle();
        assertTrue(activity.getFragmentManager().getFragments().get(0) instanceof DirectoryChooserFragment);
        // What the chooser calls once the user picks a folder.
        activity.onSelectDirectory(b.getPath());
        // Each picked folder is appended after the saved one.
        activity.onSelectDirectory(c.getPath());
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.folder_recyclerview);
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), rows(list));

        // Delete the first row through its button, then drag C above B.
        row(list, 0).findViewById(R.id.delete_button).performClick();
        ((ItemTouchHelperAdapter) list.getAdapter()).onItemMove(1, 0);
        idle();
        assertEquals(Arrays.asList(c.getPath(), b.getPath()), rows(list));
        // Pausing saves the list: two folders are stored, and the module, touched again, shows one
        // folder node per saved path in the new order.
        controller.pause();
        assertEquals(2, ExplorerDataLoader.getInstance().loadFolders().size());
        assertEquals(Arrays.asList("C", "B"), titles(module));
    }
}
