/*
 * Abstract base view holder for article rows.
 */
package app.article.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 文章VH
 */
abstract class ArticleViewHolderBase protected constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Casts to reach the inherited itemView field and exposes it as nullable.
     */
    val itemView: View?
        get() = (this as RecyclerView.ViewHolder).itemView
}
