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
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.nf28.aotc.service.AOTCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.nf28.aotc", 0);
    private AOTCService service;

    private ImageButton button() {
        return service.getLauncherButton();
    }

    private WindowManager.LayoutParams placement() {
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
        service = Robolectric.buildService(AOTCService.class).create().startCommand(0, 1).get();
        assertTrue(inWindow(button()));
        assertEquals(Gravity.END | Gravity.BOTTOM, placement().gravity);
        assertEquals(R.drawable.launch_icon_2, iconRes());
        Notification n = shadowOf(service).getLastForegroundNotification();
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        ImageButton old = button();
        prefs.edit().putBoolean("isLeft", true).putInt("yPlacement", 120).commit();
        reload();
        assertFalse(inWindow(old));
        assertTrue(inWindow(button()));
        assertEquals(Gravity.START | Gravity.BOTTOM, placement().gravity);
        assertEquals(120, placement().y);
        assertEquals(R.drawable.launch_icon_2_left, iconRes());

        prefs.edit().putBoolean("visible", false).commit();
        reload();
        assertTrue(inWindow(button()));
        assertNull(button().getDrawable());

        prefs.edit().putBoolean("pref_use_notif", false).commit();
        AOTCService plain = Robolectric.buildService(AOTCService.class).create().startCommand(0, 1).get();
        assertNull(shadowOf(plain).getLastForegroundNotification());
    }

    @Test
    public void bootStartsTheServiceUnlessDeactivated() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertEquals(AOTCService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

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

        a.findViewById(R.id.layout_bnt_seekbar).performClick();
        assertEquals(CircleSizeSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.switch_left).performClick();
        assertTrue(prefs.getBoolean("isLeft", false));
        assertEquals(Gravity.START | Gravity.BOTTOM, placement().gravity);

        a.findViewById(R.id.check_btn_visible).performClick();
        assertFalse(prefs.getBoolean("visible", true));
        assertNull(button().getDrawable());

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

        shadowOf(app).clearStartedServices();
        a.findViewById(R.id.enable_notification_switch).performClick();
        assertFalse(prefs.getBoolean("pref_use_notif", true));
        assertEquals(AOTCService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AOTCService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void placementModeDragsTheButtonAndValidateStoresIt() {
        service = TestHost.serveService();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.layout_edit_placement).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.action_validate).isShown());
        assertTrue(service.isEditPlacementMode());

        // the finger goes up 80 px: the button, placed from the bottom, goes up as much
        int start = placement().y;
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 300, 0));
        // a finger held still leaves the button where it was
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 300, 0));
        assertEquals(start, placement().y);
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 280, 0));
        int y = placement().y;
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 200, 0));
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 200, 0));
        assertEquals(y + 80, placement().y);

        a.findViewById(R.id.action_validate).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(y + 80, prefs.getInt("yPlacement", -1));
        assertFalse(a.findViewById(R.id.action_validate).isShown());
        assertFalse(service.isEditPlacementMode());
        assertEquals(y + 80, placement().y);
    }

    @Test
    public void circleSizeNeverStaysBelowFortyAndValidateStoresTheRadius() {
        service = TestHost.serveService();
        CircleSizeSettingActivity a = Robolectric.buildActivity(CircleSizeSettingActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar);
        bar.setProgress(10);
        assertEquals(40, bar.getProgress());
        assertTrue(((TextView) a.findViewById(R.id.txt_progress)).getText().toString().startsWith("40"));

        bar.setProgress(75);
        Object mainView = AOTCContextManager.getInstance().getMainView();
        shadowOf(a).clickMenuItem(R.id.action_validate);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width * 75 / 100, prefs.getInt("maximumRadius", -1));
        assertNotSame(mainView, AOTCContextManager.getInstance().getMainView());
        assertTrue(a.isFinishing());
    }
}
