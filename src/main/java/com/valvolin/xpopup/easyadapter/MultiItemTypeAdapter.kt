package com.valvolin.xpopup.easyadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import xb.popup.adapter.ItemDelegate
import xb.popup.adapter.ItemDelegateManager
import xb.popup.adapter.ViewHolder

/**
 * The app's copy of XPopup's list adapter (easyadapter): each item is shown by the last added
 * [ItemDelegate] that takes it, with that delegate's layout.
 */
open class MultiItemTypeAdapter<T>(var data: List<T>) : RecyclerView.Adapter<ViewHolder>() {

    protected var itemDelegateManager: ItemDelegateManager<T> = ItemDelegateManager()

    fun addItemViewDelegate(delegate: ItemDelegate<T>): MultiItemTypeAdapter<T> {
        itemDelegateManager.addDelegate(delegate)
        return this
    }

    override fun getItemViewType(position: Int): Int =
        itemDelegateManager.getItemViewType(data[position], position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder.create(parent.context, parent, itemDelegateManager.getDelegate(viewType).getItemLayoutId())

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        itemDelegateManager.convertItem(holder, data[position], position, null)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        itemDelegateManager.convertItem(holder, data[position], position, payloads)
    }

    override fun getItemCount(): Int = data.size
}
