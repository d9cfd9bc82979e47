package app.article.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 文章VH
 */
abstract class ArticleViewHolderBase protected constructor() :
    RecyclerView.ViewHolder(throw NullPointerException()) {

    val itemView: View?
        get() = throw NullPointerException()
}
