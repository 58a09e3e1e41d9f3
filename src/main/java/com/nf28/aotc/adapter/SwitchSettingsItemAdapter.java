/*
 * Shows a list of settings items in a RecyclerView, one row per item with its text, an icon and an
 * on/off switch. Rows can be reordered by dragging through the item touch helper interface, which
 * reorders the caller's list in place. Row taps and switch toggles are passed to a listener as
 * adapter positions, and a toggle also carries the new checked state. While a row is being
 * dragged, its holder shows two shadow views.
 */
package com.nf28.aotc.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.nf28.aotc.R;
import com.nf28.aotc.item_decoration.ItemTouchHelperAdapter;
import com.nf28.aotc.item_decoration.ItemTouchHelperViewHolder;
import com.nf28.aotc.module.abstract_modele.SwitchSettingsItem;

import java.util.Collections;
import java.util.List;

public class SwitchSettingsItemAdapter<T extends SwitchSettingsItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private List<T> switchSettingsItems;
    private SwitchSettingsItemListener switchSettingsItemListener;

    public SwitchSettingsItemAdapter(List<T> switchSettingsItems, SwitchSettingsItemListener switchSettingsItemListener) {
        this.switchSettingsItems = switchSettingsItems;
        this.switchSettingsItemListener = switchSettingsItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switch_settings, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.itemTextTextView.setText(switchSettingsItems.get(position).getItemText());
        // The checked listener is detached while the bound state is set, so a recycled holder
        // reports no activation for it.
        viewHolder.activateSwitch.setOnCheckedChangeListener(null);
        viewHolder.activateSwitch.setChecked(switchSettingsItems.get(position).isActivated());
        viewHolder.activateSwitch.setOnCheckedChangeListener(viewHolder);
        // The icon view is given the item's icon value as its text, and the icon widget renders
        // it.
        viewHolder.iconTextView.setText(switchSettingsItems.get(position).getIconValue());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (switchSettingsItems != null) ? switchSettingsItems.size() : 0;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // This works like the simple adapter: adjacent swaps move the item and shift the ones in
        // between. For example, from 3 to 1 swaps (3,2) then (2,1).
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(switchSettingsItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(switchSettingsItems, i, i - 1);
            }
        }
        // This is reported only after the swaps, so the animation matches the list order.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder, CompoundButton.OnCheckedChangeListener {
        private TextView itemTextTextView;
        private SwitchCompat activateSwitch;
        private IconTextView iconTextView;
        private View shadowTopView;
        private View shadowBottomView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTextTextView = (TextView) itemView.findViewById(R.id.item_text_textview);
            activateSwitch = (SwitchCompat) itemView.findViewById(R.id.activate_switch);
            iconTextView = (IconTextView) itemView.findViewById(R.id.icon_icontextview);
            shadowTopView = itemView.findViewById(R.id.shadow_top_view);
            shadowBottomView = itemView.findViewById(R.id.shadow_bottom_view);

            itemView.setOnClickListener(this);
            // The listener is also attached here, but onBindViewHolder detaches and reattaches it
            // around every bind.
            activateSwitch.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the row itself is checked. Switch changes arrive through onCheckedChanged, not
            // through a click.
            if (v == itemView) {
                switchSettingsItemListener.onItemClicked(getAdapterPosition());
            }
        }

        @Override
        public void onItemSelected() {
            shadowTopView.setVisibility(View.VISIBLE);
            shadowBottomView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            // GONE, so the shadows take no layout space once the drag ends.
            shadowTopView.setVisibility(View.GONE);
            shadowBottomView.setVisibility(View.GONE);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The adapter never writes the new state back into the item. On the next bind, the
            // switch is set again from isActivated(), so the listener must store the change or the
            // switch will revert when the row is rebound.
            switchSettingsItemListener.onItemActivated(getAdapterPosition(), isChecked);
        }
    }

    /**
     * Receives adapter positions, and for toggles also the switch's new checked state.
     */
    public interface SwitchSettingsItemListener {
        void onItemClicked(int position);

        void onItemActivated(int position, boolean isActivated);
    }
}
