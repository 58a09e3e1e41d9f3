/*
 * Quick-settings node whose selection opens the recent apps screen instead of switching a setting.
 * The constructor builds its single Toggle, then calls updateCurrentState. That method always
 * points currentToggle at this toggle before the base update runs, so the node's look never
 * changes. onSelected goes straight to showRecentApps, which reaches the status bar service
 * through reflection.
 */
package com.nf28.aotc.module.quick_settings;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

import java.lang.reflect.Method;

/**
 * Action-only node that opens the recent apps. Its one toggle names itself as the next state.
 */
public class ToggleNodeMultitask extends ToggleNode {

    private Toggle multitaskToggle;

    public ToggleNodeMultitask() {
        super(NODE_MULTITASK,
                new AwesomeImage(MaterialIcons.md_filter_none),
                new AwesomeImage(MaterialIcons.md_filter_none),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_multitask_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_multitask_description));

        // Must exist before the updateCurrentState call below, which copies it into currentToggle.
        multitaskToggle = new Toggle(Toggle.ToggleId.MULTITASK,
                Toggle.ToggleId.MULTITASK,
                new AwesomeImage(MaterialIcons.md_filter_none),
                new AwesomeImage(MaterialIcons.md_filter_none),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_multitask_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_multitask_description));

        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        // Set first, so currentToggle already holds this toggle when the base update runs. No
        // system state is ever read.
        this.currentToggle = multitaskToggle;
        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        showRecentApps();
    }

    private void showRecentApps() {
        try {
            // The "statusbar" service and android.app.StatusBarManager are hidden platform APIs,
            // so both are reached by name and reflection. The manager has no recent apps call of
            // its own: its private getService() gives the status bar service, which has
            // toggleRecentApps().
            final Object statusBarManager = AOTCContextManager.getInstance().getContext().getSystemService("statusbar");
            final Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");

            final Method getService = statusBarManagerClass.getDeclaredMethod("getService");
            // getService is private, so setAccessible is required before invoke. Without it,
            // invoke throws IllegalAccessException, which is caught below.
            getService.setAccessible(true);
            final Object service = getService.invoke(statusBarManager);
            // getMethod finds a public toggleRecentApps on the runtime class of the returned
            // service object.
            service.getClass().getMethod("toggleRecentApps").invoke(service);
        } catch (Exception e) {
            // Any failure, such as a missing method or a refused call, is only printed, and the
            // recent apps stay closed.
            e.printStackTrace();
        }
    }
}
