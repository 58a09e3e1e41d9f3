/*
 * Exercises the music player module as the overlay opens it, through QuickSettingsTest.open, and
 * the PlayerSettingsActivity screen that picks where its keys go. With the default player, a
 * node's press and release go out as ACTION_MEDIA_BUTTON broadcasts to the app that answers the
 * music main-selector intent, and nothing is dispatched through AudioManager. Once the screen
 * stores pref_player_use_current as true in the "com.nf28.aotc" preferences, the keys go through
 * AudioManager instead and no broadcast is sent. A new screen then reads the stored choice back.
 */
package com.nf28.aotc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.TestHost;
import com.nf28.aotc.activity.music_player.PlayerSettingsActivity;
import com.nf28.aotc.module.abstract_modele.ActionNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Job 13: the player module as the overlay opens it, and PlayerSettingsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Its shadow records every broadcast sent, and its preferences hold the choice the settings
     * screen writes.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.serveService();
    }

    private List<ActionNode> player() {
        return QuickSettingsTest.open("MODULE_MUSIC_PLAYER");
    }

    /** The key events of the ACTION_MEDIA_BUTTON broadcasts sent so far, as "package action code". */
    private String mediaBroadcasts() {
        StringBuilder sb = new StringBuilder();
        // getBroadcastIntents lists every broadcast sent so far, in order, so the result grows
        // with each selection made in a test.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) {
                KeyEvent k = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.class);
                // With the KeyEvent constants, a press of next gives "org.example.music 0 87" then
                // "org.example.music 1 87", where action 0 is down and 1 is up.
                sb.append(i.getPackage()).append(' ').append(k.getAction()).append(' ').append(k.getKeyCode()).append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void defaultPlayerGetsTheKeysAsBroadcasts() {
        List<ActionNode> nodes = player();
        // All three descriptions are empty, so each line is only the title and ": ".
        assertEquals("Précédent: \nLecture/Pause: \nSuivant: \n", QuickSettingsTest.texts(nodes));

        ResolveInfo music = new ResolveInfo();
        music.activityInfo = new ActivityInfo();
        music.activityInfo.packageName = "org.example.music";
        music.activityInfo.name = "org.example.music.Main";
        // Makes the CATEGORY_APP_MUSIC main-selector intent resolve to org.example.music, the
        // package the broadcasts checked below are addressed to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC), music);
        // Index 2 is "Suivant", hence KEYCODE_MEDIA_NEXT.
        nodes.get(2).onSelected();
        assertEquals("org.example.music 0 " + KeyEvent.KEYCODE_MEDIA_NEXT
                + "\norg.example.music 1 " + KeyEvent.KEYCODE_MEDIA_NEXT + "\n", mediaBroadcasts());
        AudioManager audio = (AudioManager) AOTCContextManager.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(shadowOf(audio).getDispatchedMediaKeyEvents().isEmpty());
    }

    @Test
    public void settingsScreenChoosesTheCurrentPlayer() {
        ActivityController<PlayerSettingsActivity> controller =
                Robolectric.buildActivity(PlayerSettingsActivity.class).setup();
        PlayerSettingsActivity screen = controller.get();
        TextView description = (TextView) screen.findViewById(R.id.player_description_icontextview);
        assertTrue(((RadioButton) screen.findViewById(R.id.default_player_radiobutton)).isChecked());
        assertTrue(description.getText().toString().contains("lecteur de musique par défaut"));

        screen.findViewById(R.id.current_player_radiobutton).performClick();
        assertTrue(description.getText().toString().contains("lecteur en train de jouer"));
        // The flag is read while the screen is still resumed, so the choice is stored on click,
        // not on leaving.
        assertTrue(app.getSharedPreferences("com.nf28.aotc", Context.MODE_PRIVATE)
                .getBoolean("pref_player_use_current", false));
        controller.pause().stop().destroy();

        // Index 1 is "Lecture/Pause"; its down and up events are dispatched through AudioManager,
        // and no broadcast at all is sent in this test.
        player().get(1).onSelected();
        AudioManager audio = (AudioManager) AOTCContextManager.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.get(1).getKeyCode());
        assertEquals("", mediaBroadcasts());

        screen = Robolectric.buildActivity(PlayerSettingsActivity.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.current_player_radiobutton)).isChecked());
        screen.findViewById(R.id.default_player_radiobutton).performClick();
        // Reading with a default of true shows that clicking the default player stores false
        // rather than removing the key.
        assertFalse(app.getSharedPreferences("com.nf28.aotc", Context.MODE_PRIVATE)
                .getBoolean("pref_player_use_current", true));
    }
}
