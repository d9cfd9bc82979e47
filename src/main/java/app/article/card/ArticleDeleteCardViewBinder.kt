/*
 * Renders ArticleDeleteCard items in a multitype RecyclerView list by inflating one fixed layout
 * per holder. The card has no fields, so binding does nothing and the holder keeps no view
 * references.
 */
package app.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

/**
 * 帖子删除之后，需要显示的卡片
 */
class ArticleDeleteCardViewBinder : ItemViewBinder<ArticleDeleteCard, ArticleDeleteCardViewBinder.ArticleDeleteCardViewHolder>() {

    /**
     * Nothing to bind: the layout is static, so recycled holders need no reset.
     */
    override fun onBindViewHolder(holder: ArticleDeleteCardViewHolder, articleResourceDeleteCard: ArticleDeleteCard) {
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ArticleDeleteCardViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is still
        // passed so the XML layout params are honoured.
        val viewRoot: View = inflater.inflate(
                R.layout.article_resource_delete_card,
                parent,
                false
        )
        return ArticleDeleteCardViewHolder(viewRoot)
    }

    class ArticleDeleteCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
