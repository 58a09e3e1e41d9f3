/*
 * Connects RecyclerView drag gestures to an ItemTouchHelperAdapter and to the rows'
 * ItemTouchHelperViewHolder hooks. ItemTouchHelper asks getMovementFlags and canDropOver what may
 * move. It then calls onMove for each swap, which reaches the adapter as two adapter positions.
 * onSelectedChanged and clearView bracket a drag, so a row can take on and drop its selected look.
 * The adapter given to the constructor is the only state, kept for the callback's lifetime.
 */
package com.nf28.aotc.item_decoration;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper callback for vertical lists: a long press starts dragging a row up or down,
 * swiping is off. Moves go to the adapter given to the constructor. Rows whose holder is not an
 * ItemTouchHelperViewHolder (such as a trailing margin row) can neither be dragged nor dropped
 * over.
 */
public class LongPressItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public LongPressItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Sets drag flags only, and only for rows with the hooks. Swipe flags are always 0,
        // matching isItemViewSwipeEnabled.
        int dragFlags = viewHolder instanceof ItemTouchHelperViewHolder ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return target instanceof ItemTouchHelperViewHolder;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called at each step of a drag. The adapter's return value tells ItemTouchHelper whether
        // the row really moved. Example: dragging the row at position 2 past the one at 3 calls
        // onItemMove(2, 3).
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Never called while swiping is disabled; kept to pass a dismissal on to the adapter.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when the drag ends; clearView then tells the row.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first and restores the view's default drag properties. onItemClear then runs
        // for every drag that ends.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
