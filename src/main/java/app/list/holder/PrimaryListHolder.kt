package app.list.holder

import androidx.recyclerview.widget.RecyclerView

/**
 * 首层列表项 Holder (Primary List Holder)。
 */
class PrimaryListHolder protected constructor() : RecyclerView.ViewHolder(null)
