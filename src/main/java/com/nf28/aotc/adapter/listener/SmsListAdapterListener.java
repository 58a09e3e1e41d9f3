/*
 * Callbacks used by SmsListAdapter for delete-button taps and row long presses, by position.
 */
package com.nf28.aotc.adapter.listener;

public interface SmsListAdapterListener {
    void elementDelete(int position);

    void longClick(int position);
}
