/*
 * Bluetooth on/off node. It holds one Toggle for the enabled state and one for the disabled state,
 * and chooses between them by asking the default BluetoothAdapter whether it is enabled. Selecting
 * the node switches the adapter to the opposite state. The displayed state changes only when
 * updateCurrentState runs again.
 */
package com.nf28.aotc.module.quick_settings;

import android.bluetooth.BluetoothAdapter;

import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.user_interface.images.AwesomeImage;

public class ToggleNodeBluetooth extends ToggleNode
{
    /**
     * Field initializers run after the ToggleNode constructor and before the rest of this class's
     * constructor body, so both toggles exist by the time updateCurrentState is first called.
     */
    private Toggle bluetoothEnableToggle = new Toggle(Toggle.ToggleId.BLUETOOTH_ENABLE,
                                                     Toggle.ToggleId.BLUETOOTH_DISABLE,
                                                     new AwesomeImage(MaterialIcons.md_bluetooth),
                                                     new AwesomeImage(MaterialIcons.md_bluetooth),
                                                     AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_bluetooth_name),
                                                     AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_bluetooth_on));

    private Toggle bluetoothDisableToggle = new Toggle(Toggle.ToggleId.BLUETOOTH_DISABLE,
                                                      Toggle.ToggleId.BLUETOOTH_ENABLE,
                                                      new AwesomeImage(MaterialIcons.md_bluetooth_disabled),
                                                      new AwesomeImage(MaterialIcons.md_bluetooth_disabled),
                                                      AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_bluetooth_name),
                                                      AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_bluetooth_off));

    private BluetoothAdapter bluetoothAdapter;


    public ToggleNodeBluetooth()
    {
        super(ToggleNode.NODE_BLUETOOTH,
                new AwesomeImage(MaterialIcons.md_bluetooth),
                new AwesomeImage(MaterialIcons.md_bluetooth),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_bluetooth_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.quick_settings_bluetooth_on));

        // Has to be assigned before updateCurrentState, which queries it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        updateCurrentState();
    }


    /**
     * Chooses currentToggle first, then lets the base method copy that toggle's title, description
     * and icons onto the node.
     */
    @Override
    public void updateCurrentState()
    {
        if (bluetoothAdapter.isEnabled())
        {
            this.currentToggle = bluetoothEnableToggle;
        }
        else
        {
            this.currentToggle = bluetoothDisableToggle;
        }

        super.updateCurrentState();
    }

    /**
     * Asks the adapter again rather than relying on currentToggle, so a change made outside the
     * app since the last update is respected.
     */
    @Override
    public void onSelected()
    {
        if (bluetoothAdapter.isEnabled())
        {
            disableBluetooth();
        }
        else
        {
            enableBluetooth();
        }
    }

    /**
     * BluetoothAdapter.enable and disable start the change and return without waiting for it, so
     * isEnabled read right afterwards may still report the old state.
     */
    private void enableBluetooth()
    {
        bluetoothAdapter.enable();
    }

    private void disableBluetooth()
    {
        bluetoothAdapter.disable();
    }
}
