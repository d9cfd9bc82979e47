package com.valvolin.common.view.tag

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A [V2FlowLayout] filled from a [V2TagAdapter]; a tap on a tag is passed to the click listener
 * and selects nothing.
 */
class NoSelectTagFlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : V2FlowLayout(context, attrs, defStyleAttr) {

    fun interface OnTagClickListener {
        fun onTagClick(view: View, position: Int, parent: V2FlowLayout): Boolean
    }

    private var onTagClickListener: OnTagClickListener? = null

    var adapter: V2TagAdapter<*>? = null
        set(value) {
            field?.onDataChanged = null
            field = value
            value?.onDataChanged = { changeAdapter() }
            changeAdapter()
        }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        onTagClickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    private fun changeAdapter() {
        removeAllViews()
        val tagAdapter = adapter as V2TagAdapter<Any?>? ?: return
        for (i in 0 until tagAdapter.getCount()) {
            val tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i))
            tagView.setOnClickListener { v -> onTagClickListener?.onTagClick(v, i, this) }
            addView(tagView)
        }
    }
}
