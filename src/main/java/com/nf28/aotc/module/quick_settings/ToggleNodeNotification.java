/*
 * Opens the notification shade from a node that has a single fixed Toggle. onSelected reaches the
 * non-public StatusBarManager through reflection and invokes its expand method for the running API
 * level.
 */
package com.nf28.aotc.module.quick_settings;

import android.os.Build;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

import java.lang.reflect.Method;

public class ToggleNodeNotification extends ToggleNode {

    private static final String TAG = "ToggleNodeNotification";
    private Toggle notificationToggle;

    public ToggleNodeNotification() {
        super(ToggleNode.NODE_NOTIFICATION,
                new AwesomeImage(FontAwesomeIcons.fa_list_ul),
                new AwesomeImage(FontAwesomeIcons.fa_list_ul),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_notification_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_notification_description));

        // Both ids are NOTIFICATION, so this toggle pairs with itself.
        notificationToggle = new Toggle(Toggle.ToggleId.NOTIFICATION,
                Toggle.ToggleId.NOTIFICATION,
                new AwesomeImage(FontAwesomeIcons.fa_list_ul),
                new AwesomeImage(FontAwesomeIcons.fa_list_ul),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_notification_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_notification_description));

        updateCurrentState();
    }

    @Override
    public void updateCurrentState() {
        this.currentToggle = notificationToggle;
        super.updateCurrentState();
    }

    @Override
    public void onSelected() {
        showNotifications();
    }

    private void showNotifications() {
        try {
            // The "statusbar" service is fetched by name, and its class is loaded by name, because
            // it is not public API.
            final Object statusBarManager = AOTCContextManager.getInstance().getContext().getSystemService("statusbar");
            final Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");

            final Method showStatusBar;
            // The method is named expandNotificationsPanel from API 17 (JELLY_BEAN_MR1) on, and
            // expand before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                showStatusBar = statusBarManagerClass.getMethod("expandNotificationsPanel");
            } else {
                showStatusBar = statusBarManagerClass.getMethod("expand");
            }
            showStatusBar.invoke(statusBarManager);
        } catch (Exception e) {
            // Any lookup or invocation failure, such as a missing method or an exception thrown by
            // the call, is printed and swallowed, so the tap does nothing.
            e.printStackTrace();
        }
    }
}
