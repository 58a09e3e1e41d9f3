/*
 * One displayable state of a toggle node: its id, the id of the state that follows it, two icons,
 * a title and a description. Nodes keep one Toggle per state and link them through nextToggleId
 * into a cycle. For example, the Bluetooth enable and disable states point at each other, and
 * brightness goes none, half, full and back to none. ToggleNode.updateCurrentState copies the
 * chosen Toggle's title, description and icons onto the node.
 */
package com.nf28.aotc.module.quick_settings;

import com.nf28.aotc.user_interface.images.AwesomeImage;

/**
 * Represents a toggle, with an id, an awesome icon and a name
 */
public class Toggle
{
    /**
     * States of every toggle node, grouped by setting, each holding a fixed int from 0 to 20. This
     * numbering is separate from the node ids in ToggleNode: the home state here is 18 while
     * NODE_HOME is 8.
     */
    public enum ToggleId{
         WIFI_ENABLE(0),
         WIFI_DISABLE(1),
         BLUETOOTH_ENABLE(2),
         BLUETOOTH_DISABLE(3),
         NETWORK_ENABLE(4),
         NETWORK_DISABLE(5),
         ROTATION_ENABLE(6),
         ROTATION_DISABLE(7),
         RINGTONE_SOUND(8),
         RINGTONE_VIBRATE(9),
         RINGTONE_SILENT(10),
         BRIGHTNESS_NONE(11),
         BRIGHTNESS_HALF(12),
         BRIGHTNESS_FULL(13),
         LOCATION_ENABLE(14),
         LOCATION_DISABLE(15),
         HOTSPOT_ENABLE(16),
         HOTSPOT_DISABLE(17),
        HOME(18),
        MULTITASK(19),
        NOTIFICATION(20);

        private int id;
        ToggleId(int id){
            this.id = id;
        }
    }

    /**
     * Id of the toggle
     */
    private ToggleId id;

    /**
     * Id of the next Toggle
     */
    private ToggleId nextToggleId;

    /**
     * Icon of the toggle
     */
    private AwesomeImage awesomeImage;


    /**
     * Bubble icon of the toggle
     */
    private AwesomeImage bubbleAwesomeImage;

    /**
     * Title of the toggle
     */
    private String title;

    /**
     * Description of the toggle
     */
    private String description;

    /**
     * Stores the values as given. awesomeImage becomes the node's pictogram and bubbleAwesomeImage
     * its info-bubble image whenever this state is made current.
     */
    public Toggle(ToggleId id, ToggleId nextToggleId, AwesomeImage awesomeImage, AwesomeImage bubbleAwesomeImage, String title, String description)
    {
        this.id = id;
        this.nextToggleId = nextToggleId;
        this.awesomeImage = awesomeImage;
        this.bubbleAwesomeImage = bubbleAwesomeImage;
        this.title = title;
        this.description = description;
    }

    public ToggleId getId()
    {
        return id;
    }

    public void setId(ToggleId id)
    {
        this.id = id;
    }

    public ToggleId getNextToggleId()
    {
        return nextToggleId;
    }

    public void setNextToggleId(ToggleId nextToggleId)
    {
        this.nextToggleId = nextToggleId;
    }

    public AwesomeImage getAwesomeImage()
    {
        return awesomeImage;
    }

    public void setAwesomeImage(AwesomeImage awesomeImage)
    {
        this.awesomeImage = awesomeImage;
    }

    public AwesomeImage getBubbleAwesomeImage()
    {
        return bubbleAwesomeImage;
    }

    public void setBubbleAwesomeImage(AwesomeImage bubbleAwesomeImage)
    {
        this.bubbleAwesomeImage = bubbleAwesomeImage;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
