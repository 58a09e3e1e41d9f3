/*
 * Callbacks a row's view holder gets on selection and on clearing.
 */
package com.nf28.aotc.item_decoration;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
