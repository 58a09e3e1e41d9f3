package com.nf28.aotc.module.quick_settings;

import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.user_interface.images.Image;

/**
 * A toggle Node is an action Node with states
 * 0 = wifi
 * 1 = network
 * 2 = bluetooth
 * 3 = gps
 * 4 = rotation
 * 5 = brightness
 * 6 = ringtone
 * 7 = hotspot
 * 8 = home
 * 9 = multitask
 * 10 = notification
 */
public abstract class ToggleNode extends FinalActionNode
{
    // IDs of different nodes
    public static final int NODE_WIFI = 0;
    /**
     * These values are stored as toggle ids in ToggleSetting and used as map keys in
     * QuickSettingsModule. Changing one detaches saved settings from their node.
     */
    public static final int NODE_NETWORK = 1;
    public static final int NODE_BLUETOOTH = 2;
    public static final int NODE_GPS = 3;
    public static final int NODE_ROTATION = 4;
    public static final int NODE_HOTSPOT = 7;
    public static final int NODE_RINGTONE = 6;
    public static final int NODE_BRIGHTNESS = 5;
    public static final int NODE_HOME = 8;
    public static final int NODE_MULTITASK = 9;
    public static final int NODE_NOTIFICATION = 10;

    /**
     * ID of the node
     */
    private int id;

    /**
     * Current state of the toggle
     */
    protected Toggle currentToggle;

    public ToggleNode(int id, Image imageInfoBubble, Image imagePicto, String title, String description)
    {
        super(imageInfoBubble, imagePicto, title, description);
        this.id = id;
    }

    public Toggle getCurrentToggle()
    {
        return currentToggle;
    }

    /**
     * Copies the current toggle's text and icons onto the node. currentToggle must be set first,
     * so subclasses pick it and then call this.
     */
    public void updateCurrentState()
    {
        setDescription(currentToggle.getDescription());
        setTitle(currentToggle.getTitle());
        setImageInfoBubble(currentToggle.getBubbleAwesomeImage());
        setImagePicto(currentToggle.getAwesomeImage());
    }
}
