/*
 * Robolectric tests that drive the circle menu overlay by sending touch events to the service's
 * launcher button. They check which item title the main view shows, what lifting the finger
 * launches, and whether the overlay is still in the window manager. Each test first calls start,
 * which writes preferences, builds the service, activates modules in the shared CircleListModel
 * and reloads the service. It then calls open, which touches the button and plays the surface
 * callbacks the drawing view needs. The finger helper turns a point given by radius and angle
 * around the drawing corner into button coordinates, and every send idles the main looper so
 * posted work has run before the asserts.
 */
package com.nf28.aotc.overlay;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.database.modele.quick_settings.ToggleSetting;
import com.nf28.aotc.module.CircleListModel;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.module.quick_settings.QuickSettingsDataLoader;
import com.nf28.aotc.module.quick_settings.ToggleNode;
import com.nf28.aotc.service.AOTCService;
import com.nf28.aotc.stubs.ContactsProviderStub;
import com.nf28.aotc.user_interface.view.AOTCMainView;
import com.nf28.aotc.user_interface.view.CircleItemDraw;
import com.nf28.aotc.user_interface.view.CircleListView;
import com.nf28.aotc.user_interface.view.VirtualView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The circle menu as the user drives it through the launcher button. With "maximumRadius" 300 the
 * circles have radii 100, 150, 200, 250 (4 circles) or 100, 174, 250 (3 circles); a circle of n
 * slots spaces its items 360/n degrees apart (16 on the first, then 24, 32...), centred on the
 * touched item. Points are given by radius and angle around the corner the circles are drawn on.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and read by every other helper, so start must run first in each test.
     */
    private AOTCService service;

    /** Creates the service with these modules activated the way the main screen does. */
    private void start(int circles, String... moduleIds) {
        // Launch mode 0 is the mode in which a single ACTION_DOWN shows the menu, which open
        // relies on. The drag test removes this key to get the other behaviour. A maximumRadius of
        // 300 gives the radii listed in the class comment.
        app.getSharedPreferences("com.nf28.aotc", 0).edit().putInt("launch_mode", 0)
                .putInt("maximumRadius", 300).putInt("circleNumber", circles).commit();
        // Only create is called, with no start command, and the tests never need one.
        service = Robolectric.buildService(AOTCService.class).create().get();
        CircleListModel model = AOTCContextManager.getInstance().getCircleListModel();
        // Modules are added in the order of moduleIds, so activated index 0 is the first id and
        // takes the first slot on the first circle. An unknown id adds nothing, and a repeated id
        // adds the module again.
        for (String id : moduleIds) {
            for (Module m : model.getAllModules()) {
                if (m.getModuleId().equals(id)) model.getActivatedModules().add(m);
            }
        }
        // Saving the list before reloadService lets the rebuilt service read both the saved
        // modules and the preferences written above.
        model.saveActivatedModules();
        AOTCContextManager.getInstance().reloadService();
    }

    private AOTCMainView mainView() {
        return AOTCContextManager.getInstance().getMainView();
    }

    private boolean shown() {
        // The shadow window manager lists the views currently added, so this is true only while
        // the main view is attached.
        ShadowWindowManagerImpl wm = Shadow.extract(service.getWindowManager());
        return wm.getViews().contains(mainView());
    }

    private String title() {
        return ((TextView) mainView().findViewById(R.id.txt_item_icon_title)).getText().toString();
    }

    private void send(int action, float x, float y) {
        // Coordinates are relative to the button, and the event time and meta state are both 0.
        service.getLauncherButton().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Idling runs whatever the touch handling posted, such as adding or removing the main
        // view.
        shadowOf(getMainLooper()).idle();
    }

    /** The finger on the point drawn at radius r and angle deg (right or left corner), in the button's coordinates. */
    private void finger(int action, double r, double deg) {
        View b = service.getLauncherButton();
        // The circles' centre sits half an item height in from the button's bottom corner. For
        // r=100 and 33.75 degrees, x = 83.1 + half, mirrored to width - x on the right corner, and
        // y = height - half - 55.6 + current y position.
        int half = AOTCContextManager.getInstance().getViewConstant().getItemHeight() / 2;
        double a = Math.toRadians(deg);
        double x = r * Math.cos(a) + half;
        send(action, (float) (AOTCContextManager.getInstance().isCircleListViewOnLeft() ? x : b.getWidth() - x),
                (float) (b.getHeight() - half - r * Math.sin(a) + service.getCurrentYPosition()));
    }

    /** Android's part once the main view is shown or removed: the surface callbacks. */
    private void surface(boolean created) {
        // The fake holder belongs to the circle list view, and its callbacks are the ones the code
        // under test registered on it.
        ShadowSurfaceView.FakeSurfaceHolder h =
                ((ShadowSurfaceView) Shadow.extract(mainView().getCircleListView())).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : h.getCallbacks()) {
            if (created) cb.surfaceCreated(h); else cb.surfaceDestroyed(h);
        }
        // surfaceChanged is emitted only on creation, with the main view's size, so that drawing
        // has surface dimensions.
        if (created) h.emitSurfaceChanged(PixelFormat.TRANSLUCENT, mainView().getWidth(), mainView().getHeight());
    }

    /** Touches the button (launch mode 0): the main view is added and its surface comes up. */
    private void open() {
        View b = service.getLauncherButton();
        // With launch mode 0 the down alone shows the view, which is asserted before the surface
        // is faked.
        send(ACTION_DOWN, b.getWidth() / 2f, b.getHeight() / 2f);
        assertTrue(shown());
        surface(true);
    }

    @Test
    public void touchShowsModulesThenChildrenAndLiftingSelects() {
        start(4, "MODULE_QUICK_SETTINGS", "MODULE_MUSIC_PLAYER");
        // Quick settings shows Wi-Fi and Home, saved as its settings screen saves them
        QuickSettingsDataLoader loader = QuickSettingsDataLoader.getInstance();
        // Only Wi-Fi and Home are activated, so quick settings has exactly two children on the
        // second circle.
        List<ToggleSetting> toggles = loader.loadToggles(app);
        for (ToggleSetting t : toggles) {
            t.setActivated(t.getToggleId() == ToggleNode.NODE_WIFI || t.getToggleId() == ToggleNode.NODE_HOME);
        }
        loader.saveToggles(toggles);
        // Index 0 is the quick settings module and index 1 the player, following the id order
        // given to start.
        Module settings = AOTCContextManager.getInstance().getCircleListModel().getActivatedModules().get(0);
        Module player = AOTCContextManager.getInstance().getCircleListModel().getActivatedModules().get(1);
        open();
        // Before the finger reaches any item, the title shows intro_title.
        assertEquals(app.getString(R.string.intro_title), title());

        // first circle: quick settings at 56.25 degrees, player at 33.75
        finger(ACTION_MOVE, 100, 33.75);
        assertEquals(player.getTitle(), title());
        // On the 16-slot first circle the two modules sit 22.5 degrees apart (360/16), at 45 minus
        // 11.25 and 45 plus 11.25 degrees.
        finger(ACTION_MOVE, 100, 56.25);
        assertEquals(settings.getTitle(), title());
        // Hovering an item also fills the description, and the icon holds the very same drawable
        // as the module's bubble image.
        assertEquals(settings.getDescription(),
                ((TextView) mainView().findViewById(R.id.txt_item_icon_desc)).getText().toString());
        assertSame(settings.getImageInfoBubble().getDrawable(),
                ((ImageView) mainView().findViewById(R.id.img_item_icon)).getDrawable());

        // its children on the second circle: Wi-Fi at 63.75, Home at 48.75
        finger(ACTION_MOVE, 150, 48.75);
        assertEquals(app.getString(R.string.quick_settings_home_name), title());
        // Lifting on Home starts an intent with the HOME category and removes the overlay.
        finger(ACTION_UP, 150, 48.75);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(shown());
    }

    @Test
    public void onTheLeftWithTheButtonRaisedTheItemUnderTheFingerIsTouched() {
        // The button is on the left and raised by yPlacement 200. finger then skips the mirroring
        // and adds the service's y position, so the same radius and angle still land on the
        // player.
        app.getSharedPreferences("com.nf28.aotc", 0).edit().putBoolean("isLeft", true)
                .putInt("yPlacement", 200).commit();
        start(4, "MODULE_QUICK_SETTINGS", "MODULE_MUSIC_PLAYER");
        open();
        finger(ACTION_MOVE, 100, 33.75);
        assertEquals(app.getString(R.string.player_module_name), title());
        finger(ACTION_UP, 100, 33.75);
        assertFalse(shown());
    }

    @Test
    public void dragOpensOnlyPastTheThresholdAndCancelCloses() {
        start(4, "MODULE_QUICK_SETTINGS", "MODULE_MUSIC_PLAYER");
        // Without launch_mode the reloaded service uses its default mode, in which a drag is
        // needed to open the menu.
        app.getSharedPreferences("com.nf28.aotc", 0).edit().remove("launch_mode").commit();
        AOTCContextManager.getInstance().reloadService();
        send(ACTION_DOWN, 30, 30);
        // A move 40 px above the down point does not open the menu, while 60 px does, so the
        // threshold lies between them.
        send(ACTION_MOVE, 30, -10);
        assertFalse(shown());
        send(ACTION_MOVE, 30, -30);
        assertTrue(shown());
        // ACTION_CANCEL removes the overlay as lifting does, without any selection being asserted.
        send(ACTION_CANCEL, 30, -30);
        assertFalse(shown());
    }

    @Test
    public void longListScrollsWhenTheFingerNearsTheCircleEnd() throws Exception {
        // Contacts come from the stub provider registered under the contacts authority.
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        start(4, "MODULE_PEOPLE", "MODULE_MUSIC_PLAYER");
        open();
        // 26 letters after a separator on the 24 slots of the second circle: A at 90 degrees, the
        // last ones hidden; the finger held near that end scrolls them into view
        finger(ACTION_MOVE, 100, 56.25);
        // 85 degrees is 5 short of A at 90, so the finger rests near the end of the drawn arc
        // where scrolling starts.
        finger(ACTION_MOVE, 150, 85);
        assertEquals(app.getString(R.string.contact_module_node_begin, 'A'), title());
        String z = app.getString(R.string.contact_module_node_begin, 'Z');
        // Scrolling advances on its own thread, so the loop keeps idling the looper for up to 30 s
        // of wall time until Z is hovered.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!z.equals(title()) && System.nanoTime() < end) {
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(z, title());
        // Moving back to 45 degrees takes the finger away from the end. The join then waits up to
        // 30 s for the scrolling thread, so the lift sees a settled list.
        finger(ACTION_MOVE, 150, 45);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("CircleListScrollingThread")) t.join(30_000);
        }
        finger(ACTION_UP, 150, 45);
        assertFalse(shown());
        // The surface is destroyed after the view is removed, as on a device.
        surface(false);
    }

    @Test
    public void scrolledPastTheListEndTheHiddenWindowWrapsToItsStart() throws Exception {
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        start(4, "MODULE_PEOPLE", "MODULE_MUSIC_PLAYER");
        open();
        // the finger just under F (15 degrees) turns the 27 items up: X, Y and Z stay hidden until
        // H has passed angle 0, then the hidden window runs past Z onto the separator
        finger(ACTION_MOVE, 100, 56.25);
        // 12 degrees is just under F at 15 degrees on the 15-degree spacing.
        finger(ACTION_MOVE, 150, 12);
        assertEquals(app.getString(R.string.contact_module_node_begin, 'F'), title());
        String h = app.getString(R.string.contact_module_node_begin, 'H');
        long end = System.nanoTime() + 30_000_000_000L;
        while (!h.equals(title()) && System.nanoTime() < end) {
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(h, title());
        finger(ACTION_MOVE, 150, 45);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("CircleListScrollingThread")) t.join(30_000);
        }
        // 24 of 27 items are drawn, whatever the list holds
        CircleListView view = mainView().getCircleListView();
        // A one-element array lets the anonymous subclass increment the count.
        int[] drawn = {0};
        ArrayList<CircleItemDraw> probe = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            probe.add(new CircleItemDraw(view, null, 1) {
                @Override
                public void drawMe(Canvas canvas, Paint paint, VirtualView v) {
                    drawn[0]++;
                }
            });
        }
        // The canvas and paint are null because the probe's drawMe ignores them, so only the
        // number of calls is measured.
        view.drawCircleItems(null, null, probe, 1);
        assertEquals(24, drawn[0]);
    }

    @Test
    public void listDeeperThanTheLastCircleGoesOverTheTopAndComesBackOnTheFirst() throws Exception {
        File c = new File(Environment.getExternalStorageDirectory(), "a/b/c");
        // The && makes createNewFile run only after mkdirs succeeded. That gives the tree
        // a/b/c/d.txt, one level deeper than the three circles can show at once.
        assertTrue(c.mkdirs() && new File(c, "d.txt").createNewFile());
        start(3, "MODULE_EXPLORER", "MODULE_MUSIC_PLAYER");
        open();
        finger(ACTION_MOVE, 100, 56.25);
        finger(ACTION_MOVE, 174, 56.25);
        assertEquals("a", title());
        finger(ACTION_MOVE, 250, 56.25);
        assertEquals("b", title());
        // c has no circle left: past the last circle, then back to the centre
        finger(ACTION_MOVE, 300, 56.25);
        finger(ACTION_MOVE, 174, 56.25);
        assertEquals("b", title());
        // 50 is inside the first circle, at the centre. Moving out to 100 then puts the next
        // level, c, on the first circle and its child d.txt on the second.
        finger(ACTION_MOVE, 50, 56.25);
        finger(ACTION_MOVE, 100, 56.25);
        assertEquals("c", title());
        finger(ACTION_MOVE, 174, 56.25);
        assertEquals("d.txt", title());
        finger(ACTION_UP, 174, 56.25);
        // Lifting on the file shows the explorer_no_activity toast and closes the overlay.
        assertEquals(app.getString(R.string.explorer_no_activity), ShadowToast.getTextOfLatestToast());
        assertFalse(shown());
    }
}
