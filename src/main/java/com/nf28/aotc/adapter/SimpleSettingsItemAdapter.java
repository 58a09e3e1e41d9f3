/*
 * Shows a list of settings items in a RecyclerView, one text row per item, and supports drag
 * reordering through the item touch helper interface. The adapter stores the caller's list and
 * reorders that same list object in place when a row is moved. Row taps and delete-button taps are
 * passed to a listener as adapter positions. While a row is being dragged, its holder shows two
 * shadow views.
 */
package com.nf28.aotc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.R;
import com.nf28.aotc.item_decoration.ItemTouchHelperAdapter;
import com.nf28.aotc.item_decoration.ItemTouchHelperViewHolder;
import com.nf28.aotc.module.abstract_modele.SimpleSettingsItem;

import java.util.Collections;
import java.util.List;

public class SimpleSettingsItemAdapter<T extends SimpleSettingsItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private List<T> simpleSettingsItems;
    private SimpleSettingsItemListener simpleSettingsItemListener;

    public SimpleSettingsItemAdapter(List<T> simpleSettingsItems, SimpleSettingsItemListener simpleSettingsItemListener) {
        this.simpleSettingsItems = simpleSettingsItems;
        this.simpleSettingsItemListener = simpleSettingsItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_settings, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.itemTextTextView.setText(simpleSettingsItems.get(position).getItemText());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter may be built before any data exists.
        return (simpleSettingsItems != null) ? simpleSettingsItems.size() : 0;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift every item in between by one. For example, moving from 1 to 3 swaps
        // (1,2) then (2,3): the item from 1 ends at 3, and the old items at 2 and 3 move to 1 and
        // 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(simpleSettingsItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(simpleSettingsItems, i, i - 1);
            }
        }
        // This is reported only after the list has been changed, so RecyclerView animates a single
        // move that matches the new order.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
        private TextView itemTextTextView;
        private IconButton deleteIconButton;
        private View shadowTopView;
        private View shadowBottomView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTextTextView = (TextView) itemView.findViewById(R.id.item_text_textview);
            deleteIconButton = (IconButton) itemView.findViewById(R.id.delete_button);
            shadowTopView = itemView.findViewById(R.id.shadow_top_view);
            shadowBottomView = itemView.findViewById(R.id.shadow_bottom_view);

            itemView.setOnClickListener(this);
            deleteIconButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == deleteIconButton) {
                // The position is read at click time, so it reflects any moves already reported.
                // Deleting the item is left to the listener.
                simpleSettingsItemListener.onItemDeleted(getAdapterPosition());
            } else if (v == itemView) {
                simpleSettingsItemListener.onItemClicked(getAdapterPosition());
            }
        }

        @Override
        public void onItemSelected() {
            // Visible while the touch helper has this row selected.
            shadowTopView.setVisibility(View.VISIBLE);
            shadowBottomView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            // GONE rather than INVISIBLE, so the shadows take no layout space once the drag ends.
            shadowTopView.setVisibility(View.GONE);
            shadowBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives adapter positions, not items, so the receiver indexes the same list the adapter
     * holds.
     */
    public interface SimpleSettingsItemListener {
        void onItemClicked(int position);

        void onItemDeleted(int position);
    }
}
