/*
 * Exercises the quick settings module as the overlay opens it and the QuickSettingsActivity screen
 * that edits it; the static open and texts helpers are shared with PlayerTest. The module tests
 * seed device state through Robolectric's shadows and the Settings provider, read node
 * descriptions, select nodes, and check the changed state or the activity started. The screen test
 * switches one row off and drags another, destroys the activity, then checks that both the
 * module's children and a new screen follow what was saved.
 */
package com.nf28.aotc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.TestHost;
import com.nf28.aotc.activity.quick_settings.QuickSettingsActivity;
import com.nf28.aotc.module.abstract_modele.ActionNode;
import com.nf28.aotc.module.abstract_modele.Module;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Job 12: the quick settings module as the overlay opens it, and QuickSettingsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    private Application app;
    private Context ctx;
    private ContentResolver cr;
    /**
     * Set in setUp from the context AOTCContextManager holds; the tests seed and read settings
     * through its resolver and audio service.
     */
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.serveService();
        ctx = AOTCContextManager.getInstance().getContext();
        cr = ctx.getContentResolver();
        audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /** What the overlay shows when the finger moves over the module: its children. */
    static List<ActionNode> open(String moduleId) {
        for (Module m : AOTCContextManager.getInstance().getCircleListModel().getAllModules()) {
            if (m.getModuleId().equals(moduleId)) {
                // Only the first module with a matching id is used, and its children are read
                // after the touch, as the overlay shows them.
                m.onTouched();
                return m.getChildren();
            }
        }
        throw new AssertionError(moduleId);
    }

    static String texts(List<ActionNode> nodes) {
        StringBuilder sb = new StringBuilder();
        for (ActionNode n : nodes) {
            // One "title: description" line per node; an empty list gives an empty string.
            sb.append(n.getTitle()).append(": ").append(n.getDescription()).append('\n');
        }
        return sb.toString();
    }

    private String shown(int index) {
        // shown and select reopen the module on each call, so a description read after a select
        // comes from a fresh touch; index 3 is location, 4 rotation, 5 ringer and 6 brightness.
        return open("MODULE_QUICK_SETTINGS").get(index).getDescription();
    }

    private void select(int index) {
        open("MODULE_QUICK_SETTINGS").get(index).onSelected();
    }

    @Test
    public void moduleShowsDeviceStateAndSelectingActs() throws Exception {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(false);
        Settings.Secure.putInt(cr, "mobile_data", 0);
        Settings.Secure.putInt(cr, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // 200 of 255 is about 78.4%, which the brightness node shows as "Actuelle : 78%".
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);

        List<ActionNode> nodes = open("MODULE_QUICK_SETTINGS");
        assertEquals("Wi-Fi: Activé\n"
                + "Données mobiles: Désactivées\n"
                + "Bluetooth: Désactivé\n"
                + "Localisation: Activée\n"
                + "Rotation automatique: Activée\n"
                + "Sonnerie: Vibreur\n"
                + "Luminosité: Actuelle : 78%\n"
                + "Accueil: Revenir à l'écran d'accueil\n"
                + "Applications récentes: Afficher les applications récentes\n"
                + "Notifications: Ouvrir le volet des notifications\n", texts(nodes));

        // Mobile data, location and home open what they name; the status bar nodes start nothing.
        String[] opened = new String[10];
        for (int i = 0; i < 10; i++) {
            // Selects the ten nodes in order; getNextStartedActivity removes what it returns, so
            // each slot holds only what that selection started, or null.
            nodes.get(i).onSelected();
            Intent started = shadowOf(app).getNextStartedActivity();
            // A component is recorded by class name, otherwise the action plus the categories: the
            // home intent prints its category set as "{android.intent.category.HOME}", and an
            // intent with no categories ends in "null".
            opened[i] = started == null ? null : started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getAction() + started.getCategories();
        }
        assertEquals(Arrays.asList(null, "com.android.settings.Settings$DataUsageSummaryActivity", null,
                Settings.ACTION_LOCATION_SOURCE_SETTINGS + "null", null, null, null,
                Intent.ACTION_MAIN + "{" + Intent.CATEGORY_HOME + "}", null, null), Arrays.asList(opened));
        // The same pass toggled the device: Wi-Fi off, Bluetooth on, rotation from 1 to 0, vibrate
        // to silent, and brightness from 200 up to 255.
        assertFalse(wifi.isWifiEnabled());
        assertTrue(bt.isEnabled());
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(255, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        // Only the first seven nodes carry state, so only they are compared after reopening.
        assertEquals("Wi-Fi: Désactivé\n"
                + "Données mobiles: Désactivées\n"
                + "Bluetooth: Activé\n"
                + "Localisation: Activée\n"
                + "Rotation automatique: Désactivée\n"
                + "Sonnerie: Silencieux\n"
                + "Luminosité: Maximale\n",
                texts(open("MODULE_QUICK_SETTINGS").subList(0, 7)));
    }

    @Test
    public void ringerBrightnessAndRotationCycleThroughTheirStates() throws Exception {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The ringer cycles sound, vibrate, silent and back to sound, one step per selection.
        assertEquals("Son", shown(5));
        select(5);
        assertEquals("Vibreur", shown(5));
        select(5);
        assertEquals("Silencieux", shown(5));
        select(5);
        assertEquals("Son", shown(5));

        // An unset brightness reads as none; then half, full and back to none.
        assertEquals("Minimale", shown(6));
        select(6);
        // From an unset brightness, the first step writes 127 and sets the brightness mode to
        // manual.
        assertEquals(127, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals("Moyenne", shown(6));
        select(6);
        assertEquals("Maximale", shown(6));
        select(6);
        assertEquals("Minimale", shown(6));
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 126);
        // 126 of 255 is about 49.4%, shown as 49%.
        assertEquals("Actuelle : 49%", shown(6));
        // 126 goes to 127 here and 128 goes to 255 below, so a value between two steps moves to
        // the step above it.
        select(6);
        assertEquals(127, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 128);
        select(6);
        assertEquals(255, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));

        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        assertEquals("Désactivée", shown(4));
        select(4);
        assertEquals("Activée", shown(4));

        // Location off is shown off and still opens the location settings.
        Settings.Secure.putInt(cr, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals("Désactivée", shown(3));
        select(3);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void screenSavesSwitchAndOrderOnLeaving() {
        ActivityController<QuickSettingsActivity> controller =
                Robolectric.buildActivity(QuickSettingsActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.quick_settings_recyclerview);
        // Runs pending main-looper work so the rows are bound; findViewHolderForAdapterPosition
        // gives null for an unbound position, and row() would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());

        // Row 3 starts as Localisation; switching it off and then dragging Wi-Fi from 0 to 2 gives
        // Données mobiles, Bluetooth, Wi-Fi, Localisation, with the rest as before.
        row(list, 3).findViewById(R.id.activate_switch).performClick();
        drag(list, 0, 2);
        controller.pause().stop().destroy();

        // This is checked only after destroy: the module lists nine nodes, with Wi-Fi third and
        // the switched-off Localisation left out.
        assertEquals("Données mobiles, Bluetooth, Wi-Fi, Rotation automatique, Sonnerie, Luminosité, "
                + "Accueil, Applications récentes, Notifications", titles(open("MODULE_QUICK_SETTINGS")));

        list = (RecyclerView) Robolectric.buildActivity(QuickSettingsActivity.class).setup().get()
                .findViewById(R.id.quick_settings_recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        // A new screen keeps the saved order and still lists Localisation, switched off, while
        // Rotation at row 4 stays on.
        assertEquals("Wi-Fi", ((TextView) row(list, 2).findViewById(R.id.item_text_textview)).getText().toString());
        assertEquals("Localisation", ((TextView) row(list, 3).findViewById(R.id.item_text_textview)).getText().toString());
        assertFalse(((SwitchCompat) row(list, 3).findViewById(R.id.activate_switch)).isChecked());
        assertTrue(((SwitchCompat) row(list, 4).findViewById(R.id.activate_switch)).isChecked());
    }

    private static String titles(List<ActionNode> nodes) {
        StringBuilder sb = new StringBuilder();
        for (ActionNode n : nodes) {
            // No separator is added while the builder is empty, so none comes before the first
            // title.
            sb.append(sb.length() == 0 ? "" : ", ").append(n.getTitle());
        }
        return sb.toString();
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A long press on a row, then a move of the finger over the rows to the target, then release. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = row(list, from);
        // The finger goes down at the centre of the source row and moves a quarter of that row's
        // height per event, downward when to > from and upward otherwise.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        float step = Math.signum(to - from) * row.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of idle time lets a long press register before the first move; idleFor also
        // advances Robolectric's clock, so each later event time is later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // There are |to - from| * 4 + 2 moves: for 0 to 2 that is 10 quarter-row steps, or 2.5
        // rows, ending half a row past the target's centre.
        for (int i = 0; i < Math.abs(to - from) * 4 + 2; i++) {
            y += step;
            // Every event of the gesture keeps the down time, with the current uptime as its event
            // time.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Released where the last move ended; the looper then idles a second so that work posted
        // after the release finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
