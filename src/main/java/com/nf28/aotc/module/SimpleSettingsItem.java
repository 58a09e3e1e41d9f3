/*
 * Base for Serializable settings entries that supply the text shown for a row.
 */
package com.nf28.aotc.module;

import java.io.Serializable;

public abstract class SimpleSettingsItem implements Serializable {

    public abstract String getItemText();
}
