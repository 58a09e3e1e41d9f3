package com.nf28.aotc.user_interface.listener;

import android.graphics.Point;

import com.nf28.aotc.user_interface.view.VirtualView;

/**
 * This class define all the interaction available between the aotc view and
 * the other view of the layout.
 */
public interface OnStateChangeListener {

    /**
     * When the first view of the aotc is displayed and touchable
     */
    void onCircleListViewReady() ;

    /**
     * Call by an item view. When an item is touched a 'fake' view is created
     * in order to detect collision between this view and the layout edges.
     * @param viewSize size of the new view
     * @param drawingCenter drawing centre of the new view
     * @return the virtualView of the actual gesture activity
     */
    VirtualView virtualViewTouchRequired(Point viewSize, Point drawingCenter) ;
}
