/*
 * Feeds a ListView with one row per string. Each row has a delete button and responds to a long
 * press. Every row's position is stored as a tag on both the row and its button, so one shared
 * click listener and one shared long-click listener can report which position was acted on. Both
 * listeners are created once in the constructor and reused for every row.
 */
package com.nf28.aotc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.R;
import com.nf28.aotc.adapter.listener.SmsListAdapterListener;

import java.util.List;

public class SmsListAdapter extends BaseAdapter {

    private List<String> elements;
    private Context context;
    private SmsListAdapterListener listener;
    private View.OnClickListener btnListener;
    private View.OnLongClickListener longClickListener;


    public SmsListAdapter(List<String> elements, Context context, SmsListAdapterListener listener) {
        this.elements = elements;
        this.context = context;
        this.listener = listener;
        btnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("clickDestructionSMS", "smsDetruit");
                Log.i("jdoe", "" + (int) v.getTag());
                // The tag is the Integer set in getView and is unboxed here. Removing the entry is
                // left to the listener.
                SmsListAdapter.this.listener.elementDelete((int) v.getTag());
            }
        };
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SmsListAdapter.this.listener.longClick((int) v.getTag());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        };
    }

    @Override
    public int getCount() {
        // A null or empty list both give zero rows.
        return elements != null && elements.size() > 0 ? elements.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty.
        return elements != null && elements.size() > 0 ? elements.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row is inflated with no parent, which is why the lint warning is suppressed. The
     * layout's root parameters are therefore not resolved against the ListView.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.explorer_list_item, null);
        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.folder_path);
        IconButton btnDelete = (IconButton) convertView.findViewById(R.id.btn_delete_folder);
        // The tags are reset on every call, because a recycled convertView still carries the
        // position it last showed.
        btnDelete.setTag(position);
        btnDelete.setOnClickListener(btnListener);
        convertView.setTag(position);
        convertView.setOnLongClickListener(longClickListener);

        txtTitle.setText(elements.get(position));

        return convertView;
    }
}
