/*
 * Callbacks for an adapter when a row is dismissed or moved between positions.
 */
package com.nf28.aotc.item_decoration;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
