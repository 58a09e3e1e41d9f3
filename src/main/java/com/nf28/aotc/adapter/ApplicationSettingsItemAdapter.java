package com.nf28.aotc.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.R;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsBaseItem;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsFolder;
import com.nf28.aotc.database.modele.quick_apps.QuickAppsItem;
import com.nf28.aotc.item_decoration.ItemTouchHelperAdapter;
import com.nf28.aotc.item_decoration.ItemTouchHelperViewHolder;
import com.nf28.aotc.user_interface.images.AwesomeImage;

import java.util.Collections;
import java.util.List;

/**
 * Adapter qui permet d'afficher tous les items (dossiers et applications)
 * de Quick Apps, dans la page de paramètre du module Quick Apps.
 */
public class ApplicationSettingsItemAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * The list is held, not copied, so drag reordering changes the caller's list directly.
     */
    private List<QuickAppsBaseItem> folderElementList; // Matrice des items concernés

    private ApplicationSettingsItemAdapterListener applicationSettingsItemAdapterListener; // Objet qui contient les méthodes écoutant les interactions avec l'adapter

    private Context context; // Context permettant d'avoir accès à des informations à propos de l'application en cours



    /**
     * The context is used to look up installed application icons through the PackageManager.
     */
    public ApplicationSettingsItemAdapter(List<QuickAppsBaseItem> folderElementList, ApplicationSettingsItemAdapterListener applicationSettingsItemAdapterListener, Context context) {
        this.folderElementList = folderElementList;
        this.applicationSettingsItemAdapterListener = applicationSettingsItemAdapterListener;
        this.context = context;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_folder, parent, false);
        // Every row uses the same layout, so viewType is ignored.
        return new ViewHolder(v);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;

        // On assigne le texte de l'item
        viewHolder.itemTextTextView.setText(folderElementList.get(position).getItemText());

        // On modifie l'image de l'item en fonction du type d'item
        if (folderElementList.get(position) instanceof QuickAppsFolder) { // Cas des dossiers
            viewHolder.appIconImageView.setImageDrawable(new AwesomeImage(FontAwesomeIcons.fa_folder_open_o).getDrawable());
        }
        else { // Cas des applications
            QuickAppsItem element = (QuickAppsItem) folderElementList.get(position);
            try {
                // If the package is not installed, the exception is logged and the icon cleared,
                // so a recycled holder does not keep the icon of the item it displayed before.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(element.getAppPackage(), 0);
                viewHolder.appIconImageView.setImageDrawable(context.getPackageManager().getApplicationIcon(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                viewHolder.appIconImageView.setImageDrawable(null);
            }
        }
    }



    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return folderElementList != null ? folderElementList.size() : 0;
    }


    /**
     * Méthode qui intervient lors du drag&drop d'un item de la liste de dossiers/applications,
     * elle permet de changer les data dans la matrice servant à alimenter la recycler view
     * @param fromPosition  position de départ de l'item déplacé
     * @param toPosition    position d'arrivée de l'item déplacé
     * @return              flag indiquant si l'on souhaite accepter le déplacement ou non
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping neighbours one step at a time moves the item and shifts the items in between by
        // one. For example, moving from 1 to 4 swaps (1,2), (2,3), (3,4). The old item 2 ends at 1
        // and the moved item ends at 4.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(folderElementList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(folderElementList, i, i - 1);
            }
        }
        // Only the moved item is reported. The swaps above already left the list in the order this
        // notification describes.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }



    /**
     * Swipe-to-dismiss is a no-op here, so a swipe never removes an item.
     */
    @Override
    public void onItemDismiss(int position) {

    }



    /**
     * Classe permettant d'enregistrer la view de l'item dans la recycler view
     */
    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, ItemTouchHelperViewHolder {

        private TextView itemTextTextView; // Il s'agit du texte de l'item, le nom de l'application, ou bien le nom du dossier
        private IconButton deleteIconButton; // Bouton pour supprimer l'item
        private ImageView appIconImageView; // Icone de l'application liée à l'items, ou du dossier
        private View shadowTopView;
        private View shadowBottomView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTextTextView = (TextView)itemView.findViewById(R.id.item_text_textview);
            deleteIconButton = (IconButton)itemView.findViewById(R.id.delete_button);
            appIconImageView = (ImageView)itemView.findViewById(R.id.app_icon_imageview);
            shadowTopView = itemView.findViewById(R.id.shadow_top_view);
            shadowBottomView = itemView.findViewById(R.id.shadow_bottom_view);

            itemView.setOnClickListener(this);
            // One handler serves both the whole row and its delete button. onClick tells them
            // apart by the view it receives.
            deleteIconButton.setOnClickListener(this);
        }

        /**
         * Méthode qui détecte les cliques/touches sur les item. Elle diffère suivant qui est touché
         * @param v L'objet touché
         */
        @Override
        public void onClick(View v) {
            if (v == deleteIconButton) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or rebound. The listener receives that value as it is.
                applicationSettingsItemAdapterListener.onItemDeleted(getAdapterPosition());
            }
            else if (v == itemView) {
                applicationSettingsItemAdapterListener.onItemClicked(getAdapterPosition());
            }
        }

        /**
         * Fait apparaître les dégradés qui mettent en évidence l'item sélectionné
         */
        @Override
        public void onItemSelected() {
            shadowTopView.setVisibility(View.VISIBLE);
            shadowBottomView.setVisibility(View.VISIBLE);
        }

        /**
         * Permet de faire disparaître les dégradés servant à mettre en évidence l'item sélectionné
         */
        @Override
        public void onItemClear() {
            shadowTopView.setVisibility(View.GONE);
            shadowBottomView.setVisibility(View.GONE);
        }

    }


    /**
     * Interface permettant de faire transiter les intéractions des items de la recycler view
     * vers le fragment correspondant
     */
    public interface ApplicationSettingsItemAdapterListener {

        /**
         * Méthode lançant les actions à effectuer lorsque l'utilisateur clique sur un item
         * @param position position de l'item sur lequel l'utilisateur a cliqué
         */
        void onItemClicked(int position);

        /**
         * Méthode lançant les actions à effectuer lorsque l'utilisateur clique sur la croix
         * d'un item, afin de le supprimer
         * @param position position de l'item qui souhaite être supprimé
         */
        void onItemDeleted(int position);

    }
}
