/*
 * Lists strings, one per explorer_list_item row, each with a delete button. getView tags each
 * delete button with its row position. The single listener built in the constructor reads that tag
 * and passes it to ExplorerListAdapterListener.elementDelete. Rows have no click handling of their
 * own.
 */
package com.nf28.aotc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.R;
import com.nf28.aotc.adapter.listener.ExplorerListAdapterListener;

import java.util.List;

public class ExplorerListAdapter
    extends BaseAdapter {

    /**
     * Held by reference. Rows reflect whatever the caller's list contains when they are redrawn.
     */
    private List<String> elements;
    private Context context;
    private ExplorerListAdapterListener listener;

    private View.OnClickListener btnListener;

    public ExplorerListAdapter(List<String> elements, Context context, ExplorerListAdapterListener listener) {
        this.elements = elements;
        this.context = context;
        this.listener = listener;

        btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("click", "ici");
                ExplorerListAdapter.this.listener.elementDelete((int) v.getTag());
            }
        };
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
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
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.explorer_list_item, null);
        }

        TextView txtTitle = (TextView) convertView.findViewById(R.id.folder_path);
        IconButton btnDelete = (IconButton) convertView.findViewById(R.id.btn_delete_folder);

        // Retagged on every bind because convertView may be a row recycled from a different
        // position.
        btnDelete.setTag(position);
        btnDelete.setOnClickListener(btnListener);

        txtTitle.setText(elements.get(position));

        return convertView;
    }

}
