/*
 * Drives the main screen through Robolectric: launch routing and the seven-page tutorial, the
 * first-launch notes and prompt, adding modules through the dialog and its limits, the row popup's
 * edit and delete, drag reordering and the options menu. State is shared through the application's
 * preferences (firstrun, isFirstModuleAdd, pref_last_version, serviceActivate) and through the
 * ActivatedModule table keyed by position. It is also shared through the context manager's
 * singleton CircleListModel, whose in-memory list must be reloaded after rows are saved directly.
 * Tests compare the in-memory order, the saved positions and the rows on screen. A new main view
 * object is taken as the sign that the service was reloaded.
 */
package com.nf28.aotc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.TestHost;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.activity.StartActivity;
import com.nf28.aotc.activity.settings.SettingsActivity;
import com.nf28.aotc.activity.tutorial.TutorialActivity;
import com.nf28.aotc.database.DatabaseHelper;
import com.nf28.aotc.database.modele.modules.ActivatedModule;
import com.nf28.aotc.fragment.Tuto7Fragment;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.service.AOTCService;
import com.nf28.aotc.user_interface.view.AOTCMainView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preferences file the screens read, opened in private mode.
        prefs = app.getSharedPreferences("com.nf28.aotc", 0);
        TestHost.serveService();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AOTCContextManager manager() {
        return AOTCContextManager.getInstance();
    }

    private static List<String> activeIds() {
        List<String> ids = new ArrayList<>();
        // Module ids in the shared model's in-memory order, to compare with the saved order.
        for (Module m : manager().getCircleListModel().getActivatedModules()) ids.add(m.getModuleId());
        return ids;
    }

    /** The saved ids by position; positions must be exactly 0..n-1. */
    private static List<String> savedIds() {
        int n = DatabaseHelper.getInstance().getSavedObjectList(ActivatedModule.class).size();
        List<String> ids = new ArrayList<>();
        // Looks up one row per position instead of trusting table order, so the list follows
        // positions 0..n-1.
        for (int i = 0; i < n; i++) {
            ids.add(((ActivatedModule) DatabaseHelper.getInstance()
                    .getSavedObject(ActivatedModule.class, "position = ?", i)).getModuleId());
        }
        return ids;
    }

    /** A later launch: notes already seen, the given modules saved. */
    private ActivityController<MainActivity> mainWith(String... ids) {
        // firstrun false and a last version of 1.0, the current version name, skip the notes and
        // the prompt; isFirstModuleAdd false keeps the tutorial overlay hidden after an add, which
        // the add test shows by leaving it unset.
        prefs.edit().putBoolean("firstrun", false).putBoolean("isFirstModuleAdd", false)
                .putString("pref_last_version", "1.0").commit();
        // Each id is saved at its index, so argument order is the stored order.
        for (int i = 0; i < ids.length; i++) new ActivatedModule(ids[i], i).save();
        // Reloads the shared model so the new activity sees the rows just saved.
        manager().getCircleListModel().loadActivatedModules();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    private static void press(Dialog d, int which) {
        // Dialogs here are either framework or support AlertDialogs, so both classes are handled;
        // idling lets work posted by the click finish.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        idle();
    }

    private static RecyclerView rows(MainActivity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.modules_recyclerview);
        // Measures and lays out at a fixed 480 by 800 so view holders exist with positions; called
        // again after each change so lookups see rebound holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static View rowButton(MainActivity a, int row) {
        return rows(a).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_popup_menu);
    }

    private static String rowTitle(MainActivity a, int row) {
        return ((TextView) rows(a).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.txt_title_module))
                .getText().toString();
    }

    // Jobs 1 and 2: first launch opens the tutorial, seven pages in order, the last opens the main screen.
    @Test
    public void firstLaunchRoutesThroughTutorialToMain() {
        // With empty preferences, StartActivity sends the user to the tutorial and finishes
        // itself.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        TutorialActivity tuto = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) tuto.findViewById(R.id.view_pager);
        assertEquals(7, pager.getAdapter().getCount());
        int[] texts = {R.string.tuto1_text, R.string.tuto2_text, R.string.tuto3_text, R.string.tuto4_text,
                R.string.tuto5_text, R.string.tuto6_text, R.string.tuto7_text};
        for (int i = 0; i < 7; i++) {
            pager.setCurrentItem(i);
            idle();
            // instantiateItem returns the pager's fragment for page i; each page's text is
            // expected as the second child of its root view.
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            assertEquals(app.getString(texts[i]), ((TextView) ((ViewGroup) page).getChildAt(1)).getText().toString());
        }
        ((Tuto7Fragment) pager.getAdapter().instantiateItem(pager, 6)).getView()
                .findViewById(R.id.tuto_end_button).performClick();
        // The end button on the seventh page opens the main screen and finishes the tutorial.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tuto.isFinishing());

        // Opened from the main menu, its end only returns.
        Intent fromMain = new Intent(app, TutorialActivity.class).putExtra("fromMain", true);
        TutorialActivity again = Robolectric.buildActivity(TutorialActivity.class, fromMain).setup().get();
        ViewPager p2 = (ViewPager) again.findViewById(R.id.view_pager);
        p2.setCurrentItem(6);
        idle();
        ((Tuto7Fragment) p2.getAdapter().instantiateItem(p2, 6)).getView()
                .findViewById(R.id.tuto_end_button).performClick();
        // Null means the end button started no activity, so the main screen is not opened a second
        // time.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    // Job 4 (first launch): notes, then the prompt, whose OK opens the add dialog; later launches go straight to main.
    @Test
    public void firstMainShowsNotesThenPromptThenAddDialog() {
        // With fresh preferences the notes dialog comes first, and no AlertDialog exists yet, so
        // the notes are not the prompt.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Dialog notes = ShadowDialog.getLatestDialog();
        String text = ((TextView) notes.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("Version 1.0"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        press(notes, DialogInterface.BUTTON_POSITIVE);

        // Confirming the notes brings up the prompt with the first-launch text.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.first_launch_desc), shadowOf(prompt).getMessage().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // The prompt's OK opens a new dialog listing all six modules, since none is active yet;
        // firstrun has been stored as false by then.
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(prompt, add);
        assertEquals(6, shadowOf(add).getItems().length);
        assertFalse(prefs.getBoolean("firstrun", true));

        // Later launch: StartActivity goes to main, which shows no dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A changed version name shows the notes once more, without the prompt.
        prefs.edit().putString("pref_last_version", "0.9").commit();
        // A last version of 0.9 differs from the current 1.0, so this launch shows the notes
        // again.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(again);
        // Reset before confirming, so a null afterwards proves no prompt follows the notes.
        ShadowDialog.reset();
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertNull(ShadowDialog.getLatestDialog());
        // Confirming the notes records the current version.
        assertEquals("1.0", prefs.getString("pref_last_version", ""));
    }

    // Job 3 (add): two ticked modules are appended in order, saved, the service reloaded, the overlay shown once.
    @Test
    public void addDialogAppendsSavesAndReloads() {
        // isFirstModuleAdd is left unset here, so the tutorial overlay appears after this first
        // add.
        prefs.edit().putBoolean("firstrun", false).putString("pref_last_version", "1.0").commit();
        new ActivatedModule("MODULE_EXPLORER", 0).save();
        manager().getCircleListModel().loadActivatedModules();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AOTCMainView viewBefore = manager().getMainView();

        main.findViewById(R.id.btn_add_modul).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(add).getItems();
        // Five choices: the six modules minus the active explorer.
        assertEquals(5, items.length);
        // Ticking 4, 2, 0 and 2 again leaves items 4 and 0 ticked, since item 2 toggles back off.
        shadowOf(add).clickOnItem(4);
        shadowOf(add).clickOnItem(2);
        shadowOf(add).clickOnItem(0);
        shadowOf(add).clickOnItem(2);
        press(add, DialogInterface.BUTTON_POSITIVE);

        // Item 4 matches module 5 of the full list and item 0 matches module 1, because the active
        // explorer at index 0 is left out of the choices.
        Module last = manager().getCircleListModel().getAllModules().get(5);
        Module first = manager().getCircleListModel().getAllModules().get(1);
        assertEquals(items[4].toString(), last.getTitle());
        // The ticked modules are appended after the existing row, item 4's before item 0's.
        List<String> expected = java.util.Arrays.asList("MODULE_EXPLORER", last.getModuleId(), first.getModuleId());
        assertEquals(expected, activeIds());
        assertEquals(expected, savedIds());
        // A different main view object shows the service rebuilt it after the save.
        assertNotSame(viewBefore, manager().getMainView());
        assertEquals(last.getTitle(), rowTitle(main, 1));

        View overlay = main.findViewById(R.id.tuto_layout);
        // The overlay is shown after this first add, and its OK button hides it.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        main.findViewById(R.id.tuto_ok_button).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        main.findViewById(R.id.btn_add_modul).performClick();
        add = ShadowAlertDialog.getLatestAlertDialog();
        // Three choices remain with three active; ticking all would make six, but only five end up
        // saved.
        assertEquals(3, shadowOf(add).getItems().length);
        shadowOf(add).clickOnItem(0);
        shadowOf(add).clickOnItem(1);
        shadowOf(add).clickOnItem(2);
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, savedIds().size());
        // The overlay stays hidden on the second add.
        assertEquals(View.GONE, overlay.getVisibility());

        // With no module active, confirming without a tick adds nothing and scrolls nowhere.
        DatabaseHelper.getInstance().deleteAllFromTable(ActivatedModule.class);
        // mainWith with no ids starts the screen with an empty list.
        MainActivity empty = mainWith().get();
        empty.findViewById(R.id.btn_add_modul).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, savedIds().size());
    }

    // The add button's refusals: five active, then none left.
    @Test
    public void addIsRefusedWithFiveActiveOrNoneLeft() {
        // With five active modules, the add button shows the limit toast and opens no dialog.
        MainActivity main = mainWith("MODULE_EXPLORER", "MODULE_PEOPLE",
                manager().getCircleListModel().getAllModules().get(1).getModuleId(),
                manager().getCircleListModel().getAllModules().get(2).getModuleId(),
                manager().getCircleListModel().getAllModules().get(3).getModuleId()).get();
        // Reset so a dialog left from setup cannot satisfy the null check.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.btn_add_modul).performClick();
        assertEquals(app.getString(R.string.main_max_modules_added), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Adding the sixth module straight to the in-memory list, without saving, leaves none to
        // add; the toast seen is then the no-new-module one.
        manager().getCircleListModel().getActivatedModules().add(manager().getCircleListModel().getAllModules().get(4));
        main.findViewById(R.id.btn_add_modul).performClick();
        assertEquals(app.getString(R.string.error_no_new_module), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Job 3 (row popup): edit opens the settings with firstActivity, no edit without settings, delete saves and reloads.
    @Test
    public void rowPopupEditsAndDeletes() {
        // People is row 0 and Explorer row 1.
        MainActivity main = mainWith("MODULE_PEOPLE", "MODULE_EXPLORER").get();

        main.showPopup(rowButton(main, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The people module's popup has no edit entry, only delete.
        assertNull(popup.getMenu().findItem(R.id.action_edit));
        assertNotNull(popup.getMenu().findItem(R.id.action_delete));

        rowButton(main, 1).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener directly rather than clicking a menu view.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_edit));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("com.nf28.aotc.activity.explorer.ExplorerMainActivity", edit.getComponent().getClassName());
        // Edit opens the explorer's settings activity flagged firstActivity.
        assertTrue(edit.getBooleanExtra("firstActivity", false));

        AOTCMainView viewBefore = manager().getMainView();
        main.showPopup(rowButton(main, 1));
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        // Delete removes Explorer both in memory and in the table, and the main view is rebuilt.
        assertEquals(java.util.Arrays.asList("MODULE_PEOPLE"), activeIds());
        assertEquals(java.util.Arrays.asList("MODULE_PEOPLE"), savedIds());
        assertNotSame(viewBefore, manager().getMainView());
        idle();
        // Two adapter items for one module: the module row plus an extra row, which the check
        // below shows is dropped with the last module.
        assertEquals(2, rows(main).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.contact_module_name), rowTitle(main, 0));

        // Deleting the last one empties the list, margin row included.
        main.showPopup(rowButton(main, 0));
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        assertEquals(0, rows(main).getAdapter().getItemCount());
        assertEquals(0, savedIds().size());
    }

    // Job 3 (drag): a long press then a move down reorders the rows and the saved positions.
    @Test
    public void longPressDragReordersAndSaves() {
        // Three rows, explorer first.
        MainActivity main = mainWith("MODULE_EXPLORER", "MODULE_PEOPLE", "MODULE_MUSIC_PLAYER").get();
        RecyclerView rv = rows(main);
        View row0 = rv.findViewHolderForAdapterPosition(0).itemView;
        int h = row0.getHeight();
        // The touch starts at the middle of row 0.
        float x = 100, y = row0.getTop() + h / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second outlasts the platform's long-press timeout, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten moves of a quarter row each, 2.5 row heights in all; idling and laying out after
        // each step lets the drag swap rows as the finger passes them.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * h / 4f, 0));
            idle();
            rows(main);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 2.5f * h, 0));
        // Two seconds lets the drop animation finish before the final layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows(main);

        // Explorer ends last and the other two move up one, both in memory and in the saved
        // positions.
        List<String> expected = java.util.Arrays.asList("MODULE_PEOPLE", "MODULE_MUSIC_PLAYER", "MODULE_EXPLORER");
        assertEquals(expected, activeIds());
        assertEquals(expected, savedIds());
        assertEquals(app.getString(R.string.explorer_name), rowTitle(main, 2));
    }

    // Job 4 (menu): the switch stores serviceActivate and stops the service on pause; settings, tutorial, contact.
    @Test
    public void menuSwitchSettingsTutorialAndContact() {
        // One module is saved, and the switch starts checked.
        ActivityController<MainActivity> c = mainWith("MODULE_EXPLORER");
        MainActivity main = c.get();
        Menu menu = shadowOf(main).getOptionsMenu();
        SwitchCompat sw = (SwitchCompat) menu.findItem(R.id.action_on_off).getActionView().findViewById(R.id.switch_action_bar);
        assertTrue(sw.isChecked());
        // Cleared so that only services started by the switch are seen.
        shadowOf(app).clearStartedServices();

        // Unchecking stores serviceActivate false, and the following pause stops the service.
        sw.setChecked(false);
        assertFalse(prefs.getBoolean("serviceActivate", true));
        c.pause();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AOTCService.class.getName(), stopped.getComponent().getClassName());
        c.resume();
        shadowOf(app).clearStartedServices();
        // Checking stores true and starts the service at once; the next pause then stops nothing.
        sw.setChecked(true);
        assertTrue(prefs.getBoolean("serviceActivate", false));
        assertEquals(AOTCService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        c.pause();
        assertNull(shadowOf(app).getNextStoppedService());
        c.resume();

        // Menu entries open the settings, the tutorial flagged fromMain so its end only returns,
        // and a chooser wrapping a SENDTO mail whose subject carries the version 1.0.
        shadowOf(main).clickMenuItem(R.id.parameters);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.tuto);
        Intent tuto = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tuto.getComponent().getClassName());
        assertTrue(tuto.getBooleanExtra("fromMain", false));
        shadowOf(main).clickMenuItem(R.id.contact);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.0"));
    }
}
