/*
 * Backs an adapter view listing folder elements. Each row shows either a folder, with its
 * icon-font glyph, or an app, with its installed icon, together with the element name and a delete
 * button. getView stores the row position as a tag on the row and on its delete button. Three
 * listeners created once in the constructor read that tag back and forward it to
 * AppFolderListAdapterListener as a delete, click or long-click event. currentSelected is reset to
 * -1 whenever the list is replaced, and is otherwise only held for callers; row drawing never
 * reads it.
 */
package com.nf28.aotc.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.R;
import com.nf28.aotc.adapter.listener.AppFolderListAdapterListener;
import com.nf28.aotc.module.applications.FolderElement;
import com.nf28.aotc.module.applications.FolderElementApp;
import com.nf28.aotc.module.applications.FolderElementFolder;
import com.nf28.aotc.user_interface.images.AwesomeImage;

import java.util.ArrayList;

/**
 * Adapter de la liste de la configuration de dossier d'applications
 */
public class AppFolderAdapter
    extends BaseAdapter {

    /**
     * Same list object the caller passed in, so changes the caller makes to it are what the rows
     * show on the next redraw.
     */
    private ArrayList<FolderElement> elements;
    private Context context;
    private AppFolderListAdapterListener listener;

    /**
     * -1 means nothing is selected. It is also the value restored by setFolderElements.
     */
    private int currentSelected;

    /**
     * Shared by every row. They tell rows apart only by the Integer position tag set in getView.
     */
    private View.OnClickListener btnListener;
    private View.OnClickListener allViewListener;
    private View.OnLongClickListener allViewLongClickListener;


    public AppFolderAdapter(ArrayList<FolderElement> elements, Context context, AppFolderListAdapterListener listener) {
        this.elements = elements;
        this.context = context;
        this.listener = listener;
        this.currentSelected = -1;
        btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes the position tag that getView put on the delete button.
                AppFolderAdapter.this.listener.elementDelete((int) v.getTag());
            }
        };
        allViewListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFolderAdapter.this.listener.elementClicked((int) v.getTag());
            }
        };
        allViewLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppFolderAdapter.this.listener.elementLongClicked((int) v.getTag());
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        };
    }

    /**
     * Only swaps the reference and clears the selection. The caller must still notify the adapter
     * so the rows are redrawn.
     */
    public void setFolderElements(ArrayList<FolderElement> elements) {
        this.elements = elements;
        this.currentSelected = -1;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        return elements != null && elements.size() > 0 ? elements.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return elements != null && elements.size() > 0 ? elements.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_app_folder, null);
        }

        TextView txtTitle = (TextView) convertView.findViewById(R.id.item_text_textview);
        IconButton btnDelete = (IconButton) convertView.findViewById(R.id.delete_button);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.app_icon_imageview);


        // Tags and listeners are set on every bind because a recycled row may have shown another
        // position. For example, a row built for position 0 and reused for position 5 must now
        // report 5.
        btnDelete.setTag(position);
        btnDelete.setOnClickListener(btnListener);

        convertView.setTag(position);
        convertView.setOnClickListener(allViewListener);
        convertView.setOnLongClickListener(allViewLongClickListener);

        // Every element that is not a FolderElementFolder is cast to FolderElementApp, so the list
        // is expected to hold only these two kinds.
        if (elements.get(position) instanceof FolderElementFolder) {
            FolderElementFolder element = (FolderElementFolder)elements.get(position);
            imgIcon.setImageDrawable(new AwesomeImage(element.getFontAwesomeIcons()).getDrawable());
        }
        else {
            FolderElementApp element = (FolderElementApp)elements.get(position);
            try {
                // If the package is not installed, the exception is logged and the reused row's
                // icon cleared.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(element.getAppPackage(), 0);
                imgIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                imgIcon.setImageDrawable(null);
            }
        }

        txtTitle.setText(elements.get(position).getName());

        return convertView;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public void setCurrentSelected(int currentSelected) {
        this.currentSelected = currentSelected;
    }

}
