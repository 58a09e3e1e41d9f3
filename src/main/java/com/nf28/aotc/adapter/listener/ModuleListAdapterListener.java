/*
 * A single callback with no arguments, so it carries no positions.
 */
package com.nf28.aotc.adapter.listener;

public interface ModuleListAdapterListener {
    void moduleItemSwap();
}
