/*
 * Robolectric tests of the service's launcher button and the settings screens that configure it.
 * They cover placement and icon for given preferences, the foreground notification, starting at
 * boot, and each settings control storing its preference while the running service follows it.
 * They also cover dragging the button in placement mode and the lower bound of the circle-size
 * seek bar. The helpers read the button's window layout params, its drawable's resource id and the
 * shadow window manager's view list, and reload asks the context manager to rebuild the service
 * from the current preferences. Most tests take the service from TestHost.serveService, then drive
 * activities and idle the main looper after each step so posted work has run.
 */
package com.nf28.aotc.overlay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.TestHost;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.activity.settings.CircleSizeSettingActivity;
import com.nf28.aotc.activity.settings.SettingsActivity;
import com.nf28.aotc.module.CircleListModel;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.service.AOTCService;
import com.nf28.aotc.user_interface.view.AOTCMainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preference file the code under test reads, so edits made here drive the
     * service.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.nf28.aotc", 0);
    /**
     * Assigned in each test before any helper that reads the button is used.
     */
    private AOTCService service;

    private ImageButton button() {
        return service.getLauncherButton();
    }

    private WindowManager.LayoutParams placement() {
        // The button is an overlay window, so its layout params are WindowManager.LayoutParams,
        // whose gravity and y give its placement.
        return (WindowManager.LayoutParams) button().getLayoutParams();
    }

    private boolean inWindow(Object view) {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getWindowManager());
        return wm.getViews().contains(view);
    }

    private int iconRes() {
        return shadowOf(button().getDrawable()).getCreatedFromResId();
    }

    private void reload() {
        AOTCContextManager.getInstance().reloadService();
    }

    @Test
    public void buttonFollowsPreferencesAndNotificationOpensMain() {
        // startCommand (flags 0, start id 1) is what posts the foreground notification checked
        // below.
        service = Robolectric.buildService(AOTCService.class).create().startCommand(0, 1).get();
        assertTrue(inWindow(button()));
        // With no preferences written, the button sits at the bottom right and shows
        // launch_icon_2.
        assertEquals(Gravity.END | Gravity.BOTTOM, placement().gravity);
        assertEquals(R.drawable.launch_icon_2, iconRes());
        Notification n = shadowOf(service).getLastForegroundNotification();
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // The old button is kept so the test can see that reload removed it from the window and
        // added a new one.
        ImageButton old = button();
        prefs.edit().putBoolean("isLeft", true).putInt("yPlacement", 120).commit();
        reload();
        assertFalse(inWindow(old));
        assertTrue(inWindow(button()));
        assertEquals(Gravity.START | Gravity.BOTTOM, placement().gravity);
        // yPlacement becomes the window's y offset, measured from the bottom because of the BOTTOM
        // gravity.
        assertEquals(120, placement().y);
        assertEquals(R.drawable.launch_icon_2_left, iconRes());

        // With visible false the button stays in the window but has no drawable.
        prefs.edit().putBoolean("visible", false).commit();
        reload();
        assertTrue(inWindow(button()));
        assertNull(button().getDrawable());

        // Only a service started after pref_use_notif is set to false is checked, and it posts no
        // foreground notification.
        prefs.edit().putBoolean("pref_use_notif", false).commit();
        AOTCService plain = Robolectric.buildService(AOTCService.class).create().startCommand(0, 1).get();
        assertNull(shadowOf(plain).getLastForegroundNotification());
    }

    @Test
    public void bootStartsTheServiceUnlessDeactivated() {
        // The boot broadcast is delivered on the main looper, hence the idle before checking the
        // started service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertEquals(AOTCService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With serviceActivate false the same broadcast starts nothing.
        prefs.edit().putBoolean("serviceActivate", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void settingsStoreEachChoiceAndTheServiceFollows() {
        service = TestHost.serveService();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        // The seek bar row does not edit the value here and only starts CircleSizeSettingActivity.
        a.findViewById(R.id.layout_bnt_seekbar).performClick();
        assertEquals(CircleSizeSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The switch both stores isLeft and moves the running button, with no explicit reload in
        // the test.
        a.findViewById(R.id.switch_left).performClick();
        assertTrue(prefs.getBoolean("isLeft", false));
        assertEquals(Gravity.START | Gravity.BOTTOM, placement().gravity);

        a.findViewById(R.id.check_btn_visible).performClick();
        assertFalse(prefs.getBoolean("visible", true));
        assertNull(button().getDrawable());

        // Spinner position 2 stores circleNumber 5, and the main view is replaced by a new
        // instance.
        Object mainView = AOTCContextManager.getInstance().getMainView();
        ((Spinner) a.findViewById(R.id.listDimTree)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, prefs.getInt("circleNumber", 4));
        assertNotSame(mainView, AOTCContextManager.getInstance().getMainView());

        ((Spinner) a.findViewById(R.id.launch_mode_spinner)).setSelection(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, prefs.getInt("launch_mode", 1));
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        assertTrue(inWindow(AOTCContextManager.getInstance().getMainView()));

        // Started services are cleared so that the next started service can only come from the
        // switch. Turning notifications off stops the service and starts it again.
        shadowOf(app).clearStartedServices();
        a.findViewById(R.id.enable_notification_switch).performClick();
        assertFalse(prefs.getBoolean("pref_use_notif", true));
        assertEquals(AOTCService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AOTCService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void touch(int action, float x, float y) {
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Starts placement mode, then returns the button's centre on screen, where the finger goes down. */
    private float[] editPlacement(SettingsActivity a) {
        // Clicking the row enters placement mode. The idle lets the validate action appear and the
        // service flag become true.
        a.findViewById(R.id.layout_edit_placement).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.action_validate).isShown());
        assertTrue(service.isEditPlacementMode());
        int[] at = new int[2];
        // Screen coordinates are used, so the drag starts at the button's centre wherever its
        // gravity placed it.
        button().getLocationOnScreen(at);
        return new float[] {at[0] + button().getWidth() / 2f, at[1] + button().getHeight() / 2f};
    }

    @Test
    public void placementModeDragsTheButtonAndValidateStoresIt() {
        // the overlay windows are placed where their gravity puts them, as on a device
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        // The finally block clears the property so later tests use the window manager's default
        // sizing.
        try {
            prefs.edit().putInt("launch_mode", 0).putInt("maximumRadius", 300).commit();
            service = TestHost.serveService();
            // The same two modules are activated as in CircleMenuTest, so the player lies at 33.75
            // degrees on the first circle.
            CircleListModel model = AOTCContextManager.getInstance().getCircleListModel();
            for (String id : new String[] {"MODULE_QUICK_SETTINGS", "MODULE_MUSIC_PLAYER"}) {
                for (Module m : model.getAllModules()) {
                    if (m.getModuleId().equals(id)) model.getActivatedModules().add(m);
                }
            }
            model.saveActivatedModules();
            // a tap before the service is bound does nothing
            SettingsActivity early = Robolectric.buildActivity(SettingsActivity.class).create().get();
            early.findViewById(R.id.layout_edit_placement).performClick();
            assertFalse(service.isEditPlacementMode());
            SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            shadowOf(getMainLooper()).idle();

            // dragged 200 px up, then the bar is closed without "Valider": back to the bottom
            float[] at = editPlacement(a);
            touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
            // A move 200 px up raises y to 200, which is kept after the lift.
            touch(MotionEvent.ACTION_MOVE, at[0], at[1] - 200);
            touch(MotionEvent.ACTION_UP, at[0], at[1] - 200);
            assertEquals(200, placement().y);
            // Closing the action mode without validating stores nothing, so yPlacement keeps the
            // default -1, and y returns to 0.
            a.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(-1, prefs.getInt("yPlacement", -1));
            assertEquals(0, placement().y);
            // the menu opened from there answers the finger on its drawn player item, on the first
            // circle (radius 100) at 33.75 degrees from the corner
            touch(MotionEvent.ACTION_DOWN, button().getWidth() / 2f, button().getHeight() / 2f);
            AOTCMainView mainView = AOTCContextManager.getInstance().getMainView();
            ShadowSurfaceView.FakeSurfaceHolder h =
                    ((ShadowSurfaceView) Shadow.extract(mainView.getCircleListView())).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
            h.emitSurfaceChanged(PixelFormat.TRANSLUCENT, mainView.getWidth(), mainView.getHeight());
            int half = AOTCContextManager.getInstance().getViewConstant().getItemHeight() / 2;
            double angle = Math.toRadians(33.75);
            // With y 0 on the right corner this is the finger formula of CircleMenuTest: width -
            // half - 83.1 and height - half - 55.6, using cos and sin of 33.75 degrees at radius
            // 100.
            touch(MotionEvent.ACTION_MOVE, (float) (button().getWidth() - half - 100 * Math.cos(angle)),
                    (float) (button().getHeight() - half - 100 * Math.sin(angle) + placement().y));
            assertEquals(app.getString(R.string.player_module_name),
                    ((TextView) mainView.findViewById(R.id.txt_item_icon_title)).getText().toString());
            // Cancel closes the menu before placement mode is entered again.
            touch(MotionEvent.ACTION_CANCEL, 0, 0);

            // the button's y follows the finger from where it was, and a finger held still leaves it
            at = editPlacement(a);
            int start = placement().y;
            touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
            // A move to the down point leaves y unchanged, so the drag is measured from the down
            // point and not from the window's edge.
            touch(MotionEvent.ACTION_MOVE, at[0], at[1]);
            assertEquals(start, placement().y);
            touch(MotionEvent.ACTION_MOVE, at[0], at[1] - 120);
            assertEquals(start + 120, placement().y);
            // Each move is relative to the down point, not the last move, so ending at 300 up
            // gives start + 300 and not 420.
            touch(MotionEvent.ACTION_MOVE, at[0], at[1] - 300);
            touch(MotionEvent.ACTION_UP, at[0], at[1] - 300);
            assertEquals(start + 300, placement().y);

            // Validate stores the dragged y, hides the action bar, ends placement mode and keeps
            // the button where it was dragged.
            a.findViewById(R.id.action_validate).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(start + 300, prefs.getInt("yPlacement", -1));
            assertFalse(a.findViewById(R.id.action_validate).isShown());
            assertFalse(service.isEditPlacementMode());
            assertEquals(start + 300, placement().y);
        } finally {
            System.clearProperty("robolectric.windowManager.useRequestedSize");
        }
    }

    @Test
    public void circleSizeNeverStaysBelowFortyAndValidateStoresTheRadius() {
        service = TestHost.serveService();
        CircleSizeSettingActivity a = Robolectric.buildActivity(CircleSizeSettingActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar);
        // A progress of 10 is raised to 40, and the label shows the corrected value.
        bar.setProgress(10);
        assertEquals(40, bar.getProgress());
        assertTrue(((TextView) a.findViewById(R.id.txt_progress)).getText().toString().startsWith("40"));

        bar.setProgress(75);
        Object mainView = AOTCContextManager.getInstance().getMainView();
        shadowOf(a).clickMenuItem(R.id.action_validate);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The stored radius is the screen width times the percentage with integer division, so a
        // 320 px wide screen at 75 gives 240.
        assertEquals(width * 75 / 100, prefs.getInt("maximumRadius", -1));
        // Validating rebuilds the main view and finishes the activity.
        assertNotSame(mainView, AOTCContextManager.getInstance().getMainView());
        assertTrue(a.isFinishing());
    }
}
