package app.list.holder

import androidx.recyclerview.widget.RecyclerView

/**
 * 次级列表项 Holder (Secondary List Holder)。
 */
class SecondaryListHolder protected constructor() : RecyclerView.ViewHolder(null)
