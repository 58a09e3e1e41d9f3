/*
 * Tests the quick apps tree from editing to launch: AppFolderMainActivity builds folders and apps
 * held by AppFolderDataLoader, MODULE_QUICK_APPS shows that tree as nodes, and an app node goes
 * through UndoBarAppActivity, which starts the app after a delay unless undone or tapped. setUp
 * drops the loader singleton, runs AsyncTask work inline and installs three launchable fake apps,
 * so every test starts from an empty tree with the same dialog entries. Screens a tap opens are
 * built from the intent the shadow recorded.
 */
package com.nf28.aotc.apps;

import static com.nf28.aotc.apps.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.nf28.aotc.R;
import com.nf28.aotc.TestHost;
import com.nf28.aotc.activity.UndoBarAppActivity;
import com.nf28.aotc.activity.applicationfolder.AppFolderMainActivity;
import com.nf28.aotc.item_decoration.ItemTouchHelperAdapter;
import com.nf28.aotc.module.abstract_modele.ActionNode;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.module.applications.AppFolderDataLoader;
import com.nf28.aotc.module.applications.ApplicationNode;
import com.nf28.aotc.module.applications.FolderNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 9: AppFolderMainActivity, the quick apps module and UndoBarAppActivity. */
@RunWith(RobolectricTestRunner.class)
public class QuickAppsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The next getInstance call then cannot hand back the loader an earlier test filled.
        AppFolderDataLoader.instance = null; // as in a new process
        // The background work of AsyncTasks runs at once on the calling thread; results posted to
        // the main thread still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestHost.serveService();
        // With the app itself ("AOTC"), the add dialog lists: folder, AOTC, Atlas, mail, Zoo.
        install("org.b.mail", "mail");
        install("org.a.zoo", "Zoo");
        install("org.c.atlas", "Atlas");
    }

    /**
     * Installs a package with a fixed label and one activity filtered for MAIN and LAUNCHER, so
     * queries for launchable apps find it.
     */
    private void install(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static RecyclerView list(AppFolderMainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.app_folder_recyclerview);
    }

    /** Opens the add dialog, ticks the given entries, confirms, and returns the entries offered. */
    private static List<String> add(AppFolderMainActivity activity, int... ticked) {
        activity.findViewById(R.id.btn_add_app).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) items.add(item.toString());
        for (int i : ticked) shadowOf(dialog).clickOnItem(i);
        // Confirming adds the ticked entries; idling runs whatever the confirm posted to the main
        // thread.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return items;
    }

    /** Taps the row and builds the screen it starts. */
    private static ActivityController<AppFolderMainActivity> open(AppFolderMainActivity activity, int row) {
        // A tap on a folder row starts another AppFolderMainActivity rather than expanding in
        // place, which the assert below checks.
        row(list(activity), row).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppFolderMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppFolderMainActivity.class, next).setup();
    }

    @Test
    public void folderScreenBuildsTheTreeTheModuleShows() {
        ActivityController<AppFolderMainActivity> rootController =
                Robolectric.buildActivity(AppFolderMainActivity.class).setup();
        AppFolderMainActivity root = rootController.get();
        // Setting up the first screen gives the loader an empty root named ROOT.
        assertEquals("ROOT", AppFolderDataLoader.getInstance().getRootFolder().getName());
        assertEquals(0, rows(list(root)).size());

        String newFolder = app.getString(R.string.app_folder_app_folder);
        // Labels sort ignoring case, Atlas, mail, Zoo, though installed as mail, Zoo, Atlas;
        // ticking 0, 2 and 3 adds a new folder, Atlas and mail.
        assertEquals(Arrays.asList(newFolder, "AOTC", "Atlas", "mail", "Zoo"), add(root, 0, 2, 3));
        assertEquals(Arrays.asList(newFolder, "Atlas", "mail"), rows(list(root)));

        // The folder opens in a new screen, whose menu renames it.
        ActivityController<AppFolderMainActivity> subController = open(root, 0);
        AppFolderMainActivity sub = subController.get();
        // The edit item opens a rename dialog whose text field is edit_name.
        shadowOf(sub).clickMenuItem(R.id.action_edit_folder);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.edit_name)).setText("Work");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Work", sub.getSupportActionBar().getTitle().toString());
        // Index 4 is Zoo, added inside the renamed folder.
        add(sub, 4);
        assertEquals(Arrays.asList("Zoo"), rows(list(sub)));
        // The sub-screen is torn down before the root resumes, the order going back gives.
        subController.pause().stop().destroy();

        // Back on the root: delete Atlas, drag mail above the folder, leave.
        rootController.resume();
        // Rows are Work, Atlas, mail here, so row 1 is Atlas; with it gone, moving index 1 to 0
        // puts mail first.
        row(list(root), 1).findViewById(R.id.delete_button).performClick();
        ((ItemTouchHelperAdapter) list(root).getAdapter()).onItemMove(1, 0);
        assertEquals(Arrays.asList("mail", "Work"), rows(list(root)));
        // The module is read after the root screen goes through pause, stop and destroy.
        rootController.pause().stop().destroy();

        Module module = module("MODULE_QUICK_APPS");
        assertEquals(Arrays.asList("mail", "Work"), titles(module));
        // Apps become ApplicationNode and folders FolderNode, whose children are the folder's
        // entries.
        assertTrue(module.getChildren().get(0) instanceof ApplicationNode);
        assertTrue(module.getChildren().get(1) instanceof FolderNode);
        assertEquals(Arrays.asList("Zoo"), titles(module.getChildren().get(1)));
        // An app no longer installed is left out.
        shadowOf(app.getPackageManager()).removePackage("org.a.zoo");
        // Installed apps are checked when the folder node is touched again, not when the tree was
        // saved.
        assertEquals(0, titles(module.getChildren().get(1)).size());
    }

    @Test
    public void appNodeStartsAfterDelayUnlessUndone() {
        ActivityController<AppFolderMainActivity> rootController =
                Robolectric.buildActivity(AppFolderMainActivity.class).setup();
        // Index 2 is Atlas; after the pause, Atlas is the module's only node.
        add(rootController.get(), 2);
        rootController.pause();
        Module module = module("MODULE_QUICK_APPS");
        module.onTouched();
        // The wait used below: the undo bar's hide delay plus the short animation time plus a 200
        // ms margin.
        long delay = app.getResources().getInteger(R.integer.undobar_hide_delay)
                + app.getResources().getInteger(android.R.integer.config_shortAnimTime) + 200;

        // The timer runs out: the app's launch intent starts.
        module.getChildren().get(0).onSelected();
        // Selecting the node starts UndoBarAppActivity, not Atlas itself.
        Intent undoIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(UndoBarAppActivity.class.getName(), undoIntent.getComponent().getClassName());
        // Clock reading just before setup, so the wait below is counted from no later than the
        // activity's timer start.
        long created = SystemClock.uptimeMillis();
        UndoBarAppActivity undo = Robolectric.buildActivity(UndoBarAppActivity.class, undoIntent).setup().get();
        assertEquals(app.getString(R.string.start_activity) + " Atlas",
                ((TextView) undo.findViewById(R.id.undobar_message)).getText().toString());
        // Idles to 1 ms before created plus delay: with created 1000 and delay 3000 the clock
        // stops at 3999 and nothing may have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + delay - 1 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(undo).getNextStartedActivity());
        // The last millisecond lets the timer fire: Atlas's launch intent starts and the bar
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("org.c.atlas", shadowOf(undo).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(undo.isFinishing());

        // Undo: nothing starts.
        undo = Robolectric.buildActivity(UndoBarAppActivity.class, undoIntent).setup().get();
        undo.findViewById(R.id.undobar_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        assertNull(shadowOf(undo).getNextStartedActivity());
        assertTrue(undo.isFinishing());

        // Tapping the screen starts it at once.
        undo = Robolectric.buildActivity(UndoBarAppActivity.class, undoIntent).setup().get();
        // A tap launches at once, and the timer must not launch a second time afterwards.
        undo.findViewById(R.id.root_layout).performClick();
        assertEquals("org.c.atlas", shadowOf(undo).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        assertNull(shadowOf(undo).getNextStartedActivity());
    }

    @Test
    public void treeReloadsAfterRestartAndUndoBarErrorPaths() {
        Module module = module("MODULE_QUICK_APPS");
        assertFalse(module.isConfigured());
        ActivityController<AppFolderMainActivity> rootController =
                Robolectric.buildActivity(AppFolderMainActivity.class).setup();
        // Ticks the new folder and Atlas on the root, then mail, index 3, inside the folder.
        add(rootController.get(), 0, 2);
        ActivityController<AppFolderMainActivity> sub = open(rootController.get(), 0);
        add(sub.get(), 3);
        sub.pause().stop().destroy();
        rootController.pause().stop().destroy();
        // With folders and apps saved by the torn-down screens, the module counts as configured.
        assertTrue(module.isConfigured());

        // A new process loads the saved tree, the sub-folder's content included.
        AppFolderDataLoader.instance = null;
        // With the singleton dropped, the rows come from what was stored, not from memory.
        AppFolderMainActivity root = Robolectric.buildActivity(AppFolderMainActivity.class).setup().get();
        assertEquals(Arrays.asList(app.getString(R.string.app_folder_app_folder), "Atlas"), rows(list(root)));
        assertEquals(Arrays.asList("mail"), rows(list(open(root, 0).get())));

        // An app without a launch intent shows a toast; no extras closes at once.
        Intent none = new Intent(app, UndoBarAppActivity.class).putExtra("appName", "x").putExtra("appPackage", "org.none");
        // org.none is not installed, so there is no launch intent and the tap shows a toast
        // instead of starting anything.
        Robolectric.buildActivity(UndoBarAppActivity.class, none).setup().get()
                .findViewById(R.id.root_layout).performClick();
        assertEquals("Activity not found...", ShadowToast.getTextOfLatestToast());
        // Without extras the activity finishes during create, so no further lifecycle steps are
        // needed to see it.
        assertTrue(Robolectric.buildActivity(UndoBarAppActivity.class).create().get().isFinishing());
    }
}
