/*
 * Checks the one-time move of legacy serialized files into database tables when the main screen
 * first binds. The first test writes each kind of legacy file through the loaders' own write
 * methods and starts MainActivity. It then asserts that every file is deleted and that each table
 * reads back the same items in the same order, and that a second pause and resume leaves all seven
 * tables unchanged. The second test fills every file with bytes that are not serialized objects,
 * then checks which files are removed, which defaults are stored and that an already saved module
 * row survives. Both tests share the application's private file area and the database singleton.
 */
package com.nf28.aotc.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.TestHost;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.database.DatabaseHelper;
import com.nf28.aotc.database.modele.explorer.Folder;
import com.nf28.aotc.database.modele.modules.ActivatedModule;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsBaseItem;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsFolder;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsItem;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.database.modele.quick_communication.QuickMessage;
import com.nf28.aotc.database.modele.quick_settings.ToggleSetting;
import com.nf28.aotc.module.CircleListModel;
import com.nf28.aotc.module.applications.AppFolderDataLoader;
import com.nf28.aotc.module.applications.FolderElementApp;
import com.nf28.aotc.module.applications.FolderElementFolder;
import com.nf28.aotc.module.conversation.ContactItem;
import com.nf28.aotc.module.conversation.ConversationDataLoader;
import com.nf28.aotc.module.conversation.QuickMessageItem;
import com.nf28.aotc.module.explorer.ExplorerDataLoader;
import com.nf28.aotc.module.explorer.ExplorerModule;
import com.nf28.aotc.module.explorer.FolderItem;
import com.nf28.aotc.module.player.PlayerModule;
import com.nf28.aotc.module.quick_settings.QuickSettingsDataLoader;
import com.nf28.aotc.module.quick_settings.ToggleNode;
import com.nf28.aotc.module.quick_settings.ToggleNodeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyMigrationTest {

    /**
     * The six legacy file names. The existence check in the second test keys on the substring
     * quick, which matches only aotc_quick_messages_saved.bin and
     * aotc_quick_settings_toggle_saved.bin, so those two are expected gone and the other four
     * kept.
     */
    private static final String[] FILES = {"aotc_folders_saved.bin", "aotc_contacts_saved.bin",
            "aotc_quick_messages_saved.bin", "aotc_quick_settings_toggle_saved.bin",
            "app_folder_apps.bin", "activate_modules.bin"};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.serveService();
    }

    private ActivityController<MainActivity> startMain() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs anything posted during binding, so the caller asserts on a settled state.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Builds a contact whose display name is first and last joined by a space, so Ada and Byron
     * give Ada Byron; a null mail adds no email, which the Turing entry relies on.
     */
    private static ContactItem contact(String id, String first, String last, String phone, String mail) {
        ContactItem c = new ContactItem();
        c.setId(id);
        c.setFirstName(first);
        c.setLastName(last);
        c.setDisplayName(first + " " + last);
        c.addPhoneNumber(phone);
        if (mail != null) c.addEmail(mail);
        return c;
    }

    /**
     * Snapshots a table as the toString of each saved object, so before and after lists compare
     * equal only as far as toString shows the row's fields.
     */
    private static List<String> rows(Class<?> table) {
        List<String> texts = new ArrayList<>();
        for (Object o : DatabaseHelper.getInstance().getSavedObjectList(table)) texts.add(o.toString());
        return texts;
    }

    private void assertFilesGone() {
        // Each file name is the failure message, so a leftover file is named in the report.
        for (String file : FILES) assertFalse(file, app.getFileStreamPath(file).exists());
    }

    @Test
    public void legacyFilesMoveIntoTheDatabaseOnTheMainScreensBind() {
        // Writing through the loaders produces the legacy files in their own format; each list has
        // two entries so the later reads also check that order is kept.
        ExplorerDataLoader.getInstance().writeFolders(app, Arrays.asList(
                new FolderItem("/sdcard/Music"), new FolderItem("/sdcard/DCIM")));
        ConversationDataLoader.getInstance().writeContacts(app, Arrays.asList(
                contact("12", "Ada", "Byron", "0601", "ada@x.org"), contact("5", "Alan", "Turing", "0702", null)));
        ConversationDataLoader.getInstance().writeQuickMessages(app, Arrays.asList(
                new QuickMessageItem("On my way"), new QuickMessageItem("Call me later")));
        // GPS is stored off and Wi-Fi on, so the migrated activated flag is checked in both
        // states.
        QuickSettingsDataLoader.getInstance().writeToggle(app, Arrays.asList(
                new ToggleNodeItem(ToggleNode.NODE_GPS, "GPS", false, "{md-gps-fixed}"),
                new ToggleNodeItem(ToggleNode.NODE_WIFI, "Wi-Fi", true, "{md-wifi}")));
        // A two-level tree: root holds Mail then the Games folder, which holds Chess; each child
        // is given its parent, and root's parent is null.
        FolderElementFolder root = new FolderElementFolder("ROOT", null, null);
        FolderElementFolder games = new FolderElementFolder("Games", root, null);
        games.getContentList().add(new FolderElementApp("Chess", games, "org.chess"));
        root.getContentList().add(new FolderElementApp("Mail", root, "com.mail"));
        root.getContentList().add(games);
        AppFolderDataLoader.getInstance().writeActivatedApps(app, root);
        CircleListModel model = AOTCContextManager.getInstance().getCircleListModel();
        model.getActivatedModules().add(new PlayerModule());
        model.getActivatedModules().add(new ExplorerModule());
        model.writeActivatedModules();
        // Emptying the shared list after writing means the titles shown later can only come from
        // what was migrated, not from memory.
        model.getActivatedModules().clear();

        ActivityController<MainActivity> main = startMain();

        assertFilesGone();
        List<String> titles = new ArrayList<>();
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.modules_recyclerview);
        // Reads titles from the laid-out children; a child without the title view is skipped, so
        // only module rows count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_title_module);
            if (title != null) titles.add(title.getText().toString());
        }
        assertEquals(Arrays.asList(new PlayerModule().getTitle(), new ExplorerModule().getTitle()), titles);
        List<String> moduleIds = new ArrayList<>();
        // A fresh model rather than the shared one, whose list was emptied above, so these ids
        // come from the stored rows.
        for (com.nf28.aotc.module.abstract_modele.Module m : new CircleListModel().getActivatedModules())
            moduleIds.add(m.getModuleId());
        assertEquals(Arrays.asList("MODULE_MUSIC_PLAYER", "MODULE_EXPLORER"), moduleIds);

        List<String> paths = new ArrayList<>();
        for (Folder f : ExplorerDataLoader.getInstance().loadFolders()) paths.add(f.getPath());
        assertEquals(Arrays.asList("/sdcard/Music", "/sdcard/DCIM"), paths);

        List<Contact> contacts = ConversationDataLoader.getInstance().loadContacts();
        assertEquals(2, contacts.size());
        assertEquals("12", contacts.get(0).getContactId());
        // Item text is the display name, a newline, then the first phone number.
        assertEquals("Ada Byron\n0601", contacts.get(0).getItemText());
        assertEquals(Arrays.asList("ada@x.org"), contacts.get(0).getEmailList());
        assertEquals("Turing", contacts.get(1).getLastName());
        assertEquals(Arrays.asList("0702"), contacts.get(1).getPhoneNumberList());
        // Turing was built with a null mail, so the flag is false and the list is empty rather
        // than null.
        assertFalse(contacts.get(1).isHasEmail());
        assertEquals(0, contacts.get(1).getEmailList().size());

        List<String> messages = new ArrayList<>();
        for (QuickMessage m : ConversationDataLoader.getInstance().loadQuickMessages(app)) messages.add(m.getMessage());
        assertEquals(Arrays.asList("On my way", "Call me later"), messages);

        List<ToggleSetting> toggles = QuickSettingsDataLoader.getInstance().loadToggles(app);
        assertEquals(2, toggles.size());
        assertEquals(ToggleNode.NODE_GPS, toggles.get(0).getToggleId());
        assertFalse(toggles.get(0).isActivated());
        assertEquals("Wi-Fi", toggles.get(1).getName());
        assertEquals(true, toggles.get(1).isActivated());

        QuickAppsFolder appRoot = AppFolderDataLoader.getInstance().loadRootFolder();
        List<QuickAppsBaseItem> top = appRoot.getContentList();
        // Top-level order matches insertion: the Mail app at index 0, the Games folder at 1.
        assertEquals("com.mail", ((QuickAppsItem) top.get(0)).getAppPackage());
        assertEquals("Games", top.get(1).getName());
        QuickAppsItem chess = (QuickAppsItem) ((QuickAppsFolder) top.get(1)).getContentList().get(0);
        assertEquals("Chess org.chess", chess.getName() + " " + chess.getAppPackage());

        // A second bind finds no file and leaves every table as it was.
        List<List<String>> before = new ArrayList<>();
        // Every table the migration fills, including the activated-module rows.
        Class<?>[] tables = {Folder.class, Contact.class, QuickMessage.class, ToggleSetting.class,
                QuickAppsFolder.class, QuickAppsItem.class, ActivatedModule.class};
        for (Class<?> t : tables) before.add(rows(t));
        // Pausing and resuming binds the main screen again; with the files already deleted, every
        // table must come out unchanged.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < tables.length; i++) assertEquals(before.get(i), rows(tables[i]));
    }

    @Test
    public void unreadableFilesFallBackAsTheLoadersSay() throws Exception {
        for (String file : FILES) {
            // Mode 0 is the private mode; the text is plain bytes with no serialization header, so
            // no file can be read back as an object.
            FileOutputStream out = app.openFileOutput(file, 0);
            out.write("not serialized".getBytes());
            out.close();
        }
        // A module row saved before the bind; the later check that exactly one row remains shows
        // the unreadable modules file does not wipe it.
        new ActivatedModule("MODULE_EXPLORER", 0).save();

        startMain();

        // Only the messages and toggles files, read as their defaults, are gone; the rest wait.
        for (String file : FILES) assertEquals(file, !file.contains("quick"), app.getFileStreamPath(file).exists());
        // Predefined messages and the ten default toggles are stored; no table loses a row.
        String[] predefined = app.getResources().getStringArray(R.array.communication_module_predefined_sms);
        // One stored message per predefined string, in the resource's order, checked through index
        // 1.
        assertEquals(predefined.length, rows(QuickMessage.class).size());
        assertEquals(predefined[1], ConversationDataLoader.getInstance().loadQuickMessages(app).get(1).getMessage());
        // The ten default toggles, with the Wi-Fi toggle first.
        assertEquals(10, rows(ToggleSetting.class).size());
        assertEquals(app.getString(R.string.quick_settings_wifi_name),
                QuickSettingsDataLoader.getInstance().loadToggles(app).get(0).getName());
        // Folders, contacts and app folders store nothing, and their files are kept.
        for (Class<?> t : new Class<?>[]{Folder.class, Contact.class, QuickAppsFolder.class})
            assertEquals(t.getName(), 0, rows(t).size());
        assertEquals(1, rows(ActivatedModule.class).size());
        // With no app-folder rows the loader returns null rather than an empty root.
        assertNull(AppFolderDataLoader.getInstance().loadRootFolder());
    }
}
