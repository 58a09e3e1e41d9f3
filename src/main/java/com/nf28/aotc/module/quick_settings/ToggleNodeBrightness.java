/*
 * Brightness node that cycles the system screen brightness through 0, 127 and 255 on the
 * platform's 0 to 255 scale. The displayed state comes from reading
 * Settings.System.SCREEN_BRIGHTNESS: an exact match on one of the three levels picks that level's
 * Toggle. Any other value picks a fourth Toggle whose description shows a percentage. Selecting
 * the node writes the next level after switching the brightness mode to manual. The display
 * refreshes only on a later updateCurrentState call.
 */
package com.nf28.aotc.module.quick_settings;

import android.content.Context;
import android.provider.Settings;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.utility_class.MathPlus;

public class ToggleNodeBrightness extends ToggleNode
{
    /**
     * The three levels written by onSelected; HALF is 255 / 2 rounded down.
     */
    private final static int BRIGHTNESS_NONE = 0;
    private final static int BRIGHTNESS_HALF = 127;
    private final static int BRIGHTNESS_FULL = 255;

    private Toggle brightnessNoneToggle = new Toggle(Toggle.ToggleId.BRIGHTNESS_NONE,
                                                     Toggle.ToggleId.BRIGHTNESS_HALF,
                                                     new AwesomeImage(MaterialIcons.md_brightness_5),
                                                     new AwesomeImage(MaterialIcons.md_brightness_5),
                                                     AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_name),
                                                     AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_none));

    private Toggle brightnessHalfToggle = new Toggle(Toggle.ToggleId.BRIGHTNESS_HALF,
                                                     Toggle.ToggleId.BRIGHTNESS_FULL,
                                                      new AwesomeImage(MaterialIcons.md_brightness_6),
                                                      new AwesomeImage(MaterialIcons.md_brightness_6),
            AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_name),
                                                      AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_half));

    private Toggle brightnessFullToggle = new Toggle(Toggle.ToggleId.BRIGHTNESS_FULL,
                                                     Toggle.ToggleId.BRIGHTNESS_NONE,
                                                   new AwesomeImage(MaterialIcons.md_brightness_7),
                                                   new AwesomeImage(MaterialIcons.md_brightness_7),
            AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_name),
                                                   AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_full));

    /**
     * Built once while the node is constructed, so its percentage text reflects the brightness at
     * that moment and is not recomputed on later updates. Calling getBrightness here works because
     * it depends only on the context passed in, not on other fields.
     */
    private Toggle brightnessCurrentToggle = new Toggle(Toggle.ToggleId.BRIGHTNESS_FULL,
                                                     Toggle.ToggleId.BRIGHTNESS_NONE,
                                                     new AwesomeImage(MaterialIcons.md_brightness_6),
                                                     new AwesomeImage(MaterialIcons.md_brightness_6),
            AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_name),
                                                     String.format(AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_current),
                                                                   MathPlus.percentage(getBrightness(AOTCContextManager.getInstance().getContext()), BRIGHTNESS_FULL) + "%"));


    public ToggleNodeBrightness()
    {
        super(ToggleNode.NODE_BRIGHTNESS,
                new AwesomeImage(MaterialIcons.md_brightness_5),
                new AwesomeImage(MaterialIcons.md_brightness_5),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_brightness_none));

        // All field initializers, including the percentage text above, have run by now, so every
        // Toggle the check can pick already exists.
        updateCurrentState();
    }

    @Override
    public void updateCurrentState()
    {
        // Tests exact values in the order none, full, half. For example, 255 picks the full toggle
        // and 127 the half one, while 200 matches none of them and shows the current-level toggle.
        // A failed read returns 0 and shows as none.
        if (isBrightnessNone())
        {
            this.currentToggle = brightnessNoneToggle;
        }
        else if (isBrightnessFull())
        {
            this.currentToggle = brightnessFullToggle;
        }
        else if (isBrightnessHalf())
        {
            this.currentToggle = brightnessHalfToggle;
        }
        else
        {
            this.currentToggle = brightnessCurrentToggle;
        }

        super.updateCurrentState();
    }

    @Override
    public void onSelected()
    {
        // Steps up by threshold, not by the current toggle: 0 to 126 become 127, 127 to 254 become
        // 255, and only exactly 255 wraps to 0. For example, 200 becomes 255. Each test reads the
        // setting again.
        if (getBrightness(AOTCContextManager.getInstance().getContext()) < BRIGHTNESS_HALF)
        {
            setBrightness(AOTCContextManager.getInstance().getContext(), BRIGHTNESS_HALF);
        } else if (getBrightness(AOTCContextManager.getInstance().getContext()) < BRIGHTNESS_FULL)
        {
            setBrightness(AOTCContextManager.getInstance().getContext(), BRIGHTNESS_FULL);
        } else {
            setBrightness(AOTCContextManager.getInstance().getContext(), BRIGHTNESS_NONE);
        }
    }

    /**
     * Writing system settings needs the permission to modify them. The mode is set to manual
     * first, since in automatic mode the system picks the brightness itself and the written level
     * would not hold.
     */
    private void setBrightness(Context context, int val)
    {
        Settings.System.putInt(context.getContentResolver(),
                               Settings.System.SCREEN_BRIGHTNESS_MODE,
                               Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        Settings.System.putInt(context.getContentResolver(),
                               Settings.System.SCREEN_BRIGHTNESS,
                               val);
    }

    private void setBrightnessAuto(Context context)
    {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        Settings.System.putInt(context.getContentResolver(),
                               Settings.System.SCREEN_BRIGHTNESS,
                BRIGHTNESS_HALF);
    }

    /**
     * Returns 0 when the setting is missing, after printing the exception, so callers cannot tell
     * a missing setting from a screen at zero.
     */
    private int getBrightness(Context context)
    {
        int brightness = 0;
        try
        {
            brightness = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }

        return brightness;
    }

    /**
     * Each of these checks reads the setting afresh through getBrightness rather than caching it.
     */
    private boolean isBrightnessNone()
    {
        return getBrightness(AOTCContextManager.getInstance().getContext()) == BRIGHTNESS_NONE;
    }

    private boolean isBrightnessFull()
    {
        return getBrightness(AOTCContextManager.getInstance().getContext()) == BRIGHTNESS_FULL;
    }

    private boolean isBrightnessHalf()
    {
        return getBrightness(AOTCContextManager.getInstance().getContext()) == BRIGHTNESS_HALF;
    }
}
