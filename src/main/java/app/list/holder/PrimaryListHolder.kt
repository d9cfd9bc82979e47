package app.list.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 首层列表项 Holder (Primary List Holder)。
 */
class PrimaryListHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
