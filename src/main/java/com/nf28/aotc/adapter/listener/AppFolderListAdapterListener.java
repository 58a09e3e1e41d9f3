/*
 * Callbacks for tap, long press and delete, each identified by row position.
 */
package com.nf28.aotc.adapter.listener;

public interface AppFolderListAdapterListener {
    void elementClicked(int position);

    void elementLongClicked(int position);

    void elementDelete(int position);
}
