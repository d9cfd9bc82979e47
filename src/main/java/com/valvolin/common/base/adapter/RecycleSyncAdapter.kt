/*
 * Declares a binding call that takes a possibly null holder and a position.
 */
package com.valvolin.common.base.adapter

import androidx.recyclerview.widget.RecyclerView

interface RecycleSyncAdapter {
    fun onBindViewHolderSync(holder: RecyclerView.ViewHolder?, position: Int)
}
