/*
 * Offers a single action node that takes the user to the home screen. It has no on or off state,
 * so updateCurrentState always installs the same Toggle, and onSelected always launches the home
 * intent.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Intent;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

public class ToggleNodeHome extends ToggleNode {

    private Toggle homeToggle;

    public ToggleNodeHome() {
        super(ToggleNode.NODE_HOME,
                new AwesomeImage(MaterialIcons.md_home),
                new AwesomeImage(MaterialIcons.md_home),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_home_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_home_description));

        // Both ids are HOME, so this toggle pairs with itself.
        homeToggle = new Toggle(Toggle.ToggleId.HOME,
                Toggle.ToggleId.HOME,
                new AwesomeImage(MaterialIcons.md_home),
                new AwesomeImage(MaterialIcons.md_home),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_home_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_home_description));

        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        this.currentToggle = homeToggle;
        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        goToHome();
    }

    private void goToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // setFlags replaces any existing flags rather than adding to them. Only
        // FLAG_ACTIVITY_NEW_TASK remains, which a non-Activity context needs to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AOTCContextManager.getInstance().getContext().startActivity(intent);
    }
}
