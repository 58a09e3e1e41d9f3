/*
 * Static helpers shared by the apps tests: main-looper idling, module lookup by id, and reading
 * node titles and RecyclerView rows as plain strings.
 */
package com.nf28.aotc.apps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.module.abstract_modele.ActionNode;
import com.nf28.aotc.module.abstract_modele.Module;

import java.util.ArrayList;
import java.util.List;

/** Helpers shared by this folder's tests. */
final class Ui {

    private Ui() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The module the service's circle list model holds under this id. */
    static Module module(String id) {
        // Linear search by module id; an unknown id fails the test with that id as the message.
        for (Module m : AOTCContextManager.getInstance().getCircleListModel().getAllModules()) {
            if (m.getModuleId().equals(id)) return m;
        }
        throw new AssertionError(id);
    }

    /** Touches the node as the overlay does and returns its children's titles. */
    static List<String> titles(ActionNode node) {
        // Touching first lets the node rebuild its children, so the titles follow data changed
        // since an earlier touch.
        node.onTouched();
        List<String> titles = new ArrayList<>();
        for (ActionNode child : node.getChildren()) titles.add(child.getTitle());
        return titles;
    }

    /** Lays the list out and returns the rows' texts. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) row(list, i).findViewById(R.id.item_text_textview)).getText().toString());
        }
        return rows;
    }

    /** The row's view, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // Zero measure specs, then a 1000 by 3000 layout, bind the rows; a row beyond that height
        // would have no holder and the lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
