/*
 * Feeds a RecyclerView of modules followed by one extra empty margin row. onBindViewHolder fills
 * each module row with an icon-font glyph, a background recoloured to the module colour, the title
 * and description, the module id as a tag on the popup button, and a warning icon when the module
 * is not configured. Drag moves reorder the shared modules list in place by adjacent swaps. When a
 * drag ends, ModuleViewHolder.onItemClear restores the row's look, calls
 * ModuleListAdapterListener.moduleItemSwap and rebinds every row. currentSelected is only stored
 * for callers.
 */
package com.nf28.aotc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.nf28.aotc.R;
import com.nf28.aotc.adapter.listener.ModuleListAdapterListener;
import com.nf28.aotc.helper.DrawableHelper;
import com.nf28.aotc.helper.ViewHelper;
import com.nf28.aotc.item_decoration.ItemTouchHelperAdapter;
import com.nf28.aotc.item_decoration.ItemTouchHelperViewHolder;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.user_interface.images.AwesomeImage;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter contenant les modules à afficher dans la page principale de l'application
 */
public class ModuleAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements ItemTouchHelperAdapter {

    /**
     * View types returned by getItemViewType: one for module rows and one for the trailing margin
     * row.
     */
    private static final int ITEM_MODULE = 0;
    private static final int ITEM_MARGIN = 1;

    private Context context;
    private ModuleListAdapterListener listener;
    /**
     * Starts at 0 because the constructor does not set it.
     */
    private int currentSelected;
    private ArrayList<Module> modules;

    public ModuleAdapter(ArrayList<Module> modules, Context context, ModuleListAdapterListener listener) {
        this.modules = modules;
        this.context = context;
        this.listener = listener;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public void setCurrentSelected(int currentSelected) {
        this.currentSelected = currentSelected;
    }

    public ArrayList<Module> getModules() {
        return modules;
    }

    /**
     * Only replaces the reference. Redrawing is left to the caller.
     */
    public void setModules(ArrayList<Module> modules) {
        this.modules = modules;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Stays null for any view type other than the two constants, but getItemViewType only
        // produces those two.
        RecyclerView.ViewHolder vh = null;
        if (viewType == ITEM_MODULE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module, parent, false);
            vh = new ModuleViewHolder(v);
        }
        else if (viewType == ITEM_MARGIN) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_activity_module_item_margin, parent, false);
            vh = new EmptyViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The margin row has no data to bind.
        if (!isItemMargin(position)) {
            ModuleViewHolder moduleViewHolder = (ModuleViewHolder)holder;

            // The cast requires getImagePicto to return an AwesomeImage.
            AwesomeImage moduleIcon = (AwesomeImage) modules.get(position).getImagePicto();
            // Builds Iconify markup from the enum constant name. For example, fa_cog becomes
            // "{fa-cog}".
            moduleViewHolder.moduleIconTextView.setText("{" + moduleIcon.getFontAwesomeIcons().toString().replace("_", "-") + "}");

            Drawable iconBackground = moduleViewHolder.moduleImageLayout.getBackground();
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            int moduleColor = Color.parseColor(modules.get(position).getModuleColor());
            DrawableHelper.changeDrawableColor(iconBackground, moduleColor);
            ViewHelper.setBackground(moduleViewHolder.moduleImageLayout, iconBackground);

            moduleViewHolder.titleTextView.setText(modules.get(position).getTitle());
            moduleViewHolder.descriptionTextView.setText(modules.get(position).getDescription());

            // Tagged with the module id rather than the position, so the module stays identifiable
            // after the list is reordered.
            moduleViewHolder.popupImageButton.setTag(modules.get(position).getModuleId());

            // Both branches set the visibility because recycled holders keep the state of the row
            // they showed before.
            if (modules.get(position).isConfigured()) {
                moduleViewHolder.warningIconTextView.setVisibility(View.GONE);
            }
            else {
                moduleViewHolder.warningIconTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the margin row. For example, 3 modules give 4 items: positions 0 to 2 are
        // modules and 3 is the margin. An empty or null list gives 0, with no margin row.
        return modules != null && modules.size() > 0 ? modules.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, equal to modules.size(), is the margin row.
        return position == modules.size() ? ITEM_MARGIN : ITEM_MODULE;
    }

    /**
     * Renvoie TRUE si l'item est une marge.
     * Cela permet d'avoir une marge supplémentaire en dessous du module, et ainsi de pouvoir
     * déplacer le dernier élément du tableau.
     * Cette marge ne fait pas partie du tableau modules.
     * @param position la position de l'item
     * @return TRUE si l'item est une marge
     */
    private boolean isItemMargin(int position) {
        return position == modules.size();
    }

    /**
     * Moves the item step by step through neighbouring swaps, shifting the items in between by one
     * place. For example, [A,B,C,D] from 1 to 3 swaps (1,2) and then (2,3), giving [A,C,D,B].
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(modules, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(modules, i, i - 1);
            }
        }
        // Reports a single move so the RecyclerView can animate it instead of rebinding.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public class ModuleViewHolder
        extends RecyclerView.ViewHolder
        implements ItemTouchHelperViewHolder {

        private FrameLayout moduleImageLayout;
        private TextView titleTextView;
        private TextView descriptionTextView;
        private IconTextView moduleIconTextView;
        private IconTextView warningIconTextView;
        private ImageButton popupImageButton;
        private View separatorView;
        private View shadowTopView;
        private View shadowBottomView;

        public ModuleViewHolder(View itemView) {
            super(itemView);

            moduleImageLayout = (FrameLayout)itemView.findViewById(R.id.img_item_layout);
            separatorView = itemView.findViewById(R.id.separator_view);
            popupImageButton = (ImageButton)itemView.findViewById(R.id.btn_popup_menu);
            moduleIconTextView = (IconTextView)itemView.findViewById(R.id.img_item_icon);
            warningIconTextView = (IconTextView)itemView.findViewById(R.id.warning_icontextview);
            titleTextView = (TextView)itemView.findViewById(R.id.txt_title_module);
            descriptionTextView = (TextView)itemView.findViewById(R.id.txt_desc_module);
            shadowTopView = itemView.findViewById(R.id.shadow_top_view);
            shadowBottomView = itemView.findViewById(R.id.shadow_bottom_view);

        }

        /**
         * While the row is highlighted, the shadows show and the separator is hidden. INVISIBLE
         * keeps the separator's space so the row does not change height.
         */
        @Override
        public void onItemSelected() {
            shadowTopView.setVisibility(View.VISIBLE);
            shadowBottomView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onItemClear() {
            shadowTopView.setVisibility(View.GONE);
            shadowBottomView.setVisibility(View.GONE);
            separatorView.setVisibility(View.VISIBLE);
            // Reports the new order to the listener, then rebinds every row so all positions and
            // bound data match the reordered list.
            listener.moduleItemSwap();
            notifyDataSetChanged();
        }

    }

    /**
     * Holder for the margin row, which carries no views to bind.
     */
    public class EmptyViewHolder
        extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
