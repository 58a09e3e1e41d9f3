/*
 * A single callback giving the row position whose delete was requested.
 */
package com.nf28.aotc.adapter.listener;

public interface ExplorerListAdapterListener {
    void elementDelete(int position);
}
