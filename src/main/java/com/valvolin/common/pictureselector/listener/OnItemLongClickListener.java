/*
 * Reports a long press on a RecyclerView item with its holder, position and view.
 */
package com.valvolin.common.pictureselector.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}
