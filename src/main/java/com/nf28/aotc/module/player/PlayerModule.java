/*
 * Module with three leaf nodes, one per media key. createChildren builds the nodes, and selecting
 * one calls sendMediaKey. sendMediaKey reads the shared preference on every press and picks a
 * route. On KitKat or later with the preference set, the key goes through AudioManager to the
 * active media session. Otherwise it is sent as an ACTION_MEDIA_BUTTON broadcast, aimed at the
 * default music app's package when the preference is off. Nothing is kept between presses.
 */
package com.nf28.aotc.module.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.music_player.PlayerSettingsActivity;
import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.utility_class.Constants;

/**
 * Music controls: previous, play/pause and next. The keys go to the default music app, or to the
 * player currently playing when "pref_player_use_current" is set (see PlayerSettingsActivity).
 */
public class PlayerModule extends Module {

    /**
     * Both icons use the same music glyph. Name and description come from string resources, so
     * AOTCContextManager must already hold a context when the module is built.
     */
    public PlayerModule() {
        super(new AwesomeImage(FontAwesomeIcons.fa_music),
                new AwesomeImage(FontAwesomeIcons.fa_music),
                AOTCContextManager.getInstance().getContext().getString(R.string.player_module_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.player_module_description),
                Constants.MODULE_MUSIC_PLAYER_ID,
                Constants.MODULE_PLAYER_COLOR);
    }

    @Override
    public void createChildren() {
        Context context = AOTCContextManager.getInstance().getContext();
        // Each node holds only its key code; all sending is done by sendMediaKey.
        addChild(new MediaKeyNode(FontAwesomeIcons.fa_step_backward, context.getString(R.string.player_previous), KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        addChild(new MediaKeyNode(FontAwesomeIcons.fa_play, context.getString(R.string.player_play_pause), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        addChild(new MediaKeyNode(FontAwesomeIcons.fa_step_forward, context.getString(R.string.player_next), KeyEvent.KEYCODE_MEDIA_NEXT));
    }

    @Override
    public Intent getSettingsActivity() {
        return new Intent(AOTCContextManager.getInstance().getContext(), PlayerSettingsActivity.class);
    }

    /**
     * Nothing to set up: without a choice the default player is used.
     */
    @Override
    public boolean isConfigured() {
        return true;
    }

    /**
     * Sends a press (down then up) of keyCode. AudioManager.dispatchMediaKeyEvent needs API 19,
     * so older releases always use the broadcast.
     */
    private static void sendMediaKey(int keyCode) {
        Context context = AOTCContextManager.getInstance().getContext();
        // The down and up events are sent in that order on either route below, making one press of
        // the key.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);

        boolean useCurrent = context.getSharedPreferences(Constants.PREF_PACKAGE, Context.MODE_PRIVATE)
                .getBoolean(Constants.PREF_PLAYER_USE_CURRENT, false);
        // KITKAT is API 19. With the preference set on an older release, the else branch runs with
        // playerPackage null, so the broadcast goes to every receiver.
        if (useCurrent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.dispatchMediaKeyEvent(down);
            audioManager.dispatchMediaKeyEvent(up);
        } else {
            // With the preference off, a missing default player also gives null, so the broadcast
            // reaches every receiver too. Example: preference off and the music app resolves to
            // package p, so both events are sent only to p.
            String playerPackage = useCurrent ? null : getDefaultPlayerPackage(context);
            sendMediaButtonBroadcast(context, down, playerPackage);
            sendMediaButtonBroadcast(context, up, playerPackage);
        }
    }

    /**
     * Package of the app that opens for CATEGORY_APP_MUSIC, or null when none does.
     */
    private static String getDefaultPlayerPackage(Context context) {
        Intent musicIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC);
        // resolveActivity gives the activity Android would start for this intent, so its package
        // is taken as the default player.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(musicIntent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return null;
        }
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * A null package broadcasts to every media button receiver.
     */
    private static void sendMediaButtonBroadcast(Context context, KeyEvent keyEvent, String playerPackage) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        if (playerPackage != null) {
            intent.setPackage(playerPackage);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Leaf that sends one media key when selected.
     */
    private static class MediaKeyNode extends FinalActionNode {

        private final int keyCode;

        MediaKeyNode(FontAwesomeIcons icon, String title, int keyCode) {
            super(new AwesomeImage(icon), new AwesomeImage(icon), title, "");
            this.keyCode = keyCode;
        }

        @Override
        public void onSelected() {
            // Sends the key at once and keeps no result; a failure to reach a player is not
            // reported back.
            sendMediaKey(keyCode);
        }
    }
}
