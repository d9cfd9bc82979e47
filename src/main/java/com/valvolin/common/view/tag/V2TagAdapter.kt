package com.valvolin.common.view.tag

import android.view.View

/**
 * Adapter of a [V2FlowLayout]: holds the tags and makes one view for each; [notifyDataChanged]
 * makes the layout it is attached to rebuild its views.
 */
abstract class V2TagAdapter<T>(datas: List<T>?) {

    protected var mTagDatas: MutableList<T>? = datas?.toMutableList() ?: mutableListOf()

    internal var onDataChanged: (() -> Unit)? = null

    fun getCount(): Int = mTagDatas?.size ?: 0

    fun getItem(position: Int): T? = mTagDatas?.getOrNull(position)

    fun notifyDataChanged() {
        onDataChanged?.invoke()
    }

    abstract fun getView(parent: V2FlowLayout?, position: Int, tag: T?): View
}
