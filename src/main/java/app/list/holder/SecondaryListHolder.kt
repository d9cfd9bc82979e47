package app.list.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 次级列表项 Holder (Secondary List Holder)。
 */
class SecondaryListHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
