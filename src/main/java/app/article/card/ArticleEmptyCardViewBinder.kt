/*
 * Inflates a static layout for each ArticleEmptyCard item in a multitype list. onCreateViewHolder
 * builds the view once per holder and onBindViewHolder leaves it unchanged, so every holder shows
 * identical content.
 */
package app.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

class ArticleEmptyCardViewBinder (private val listener: ICardItemClickListener? = null): ItemViewBinder<ArticleEmptyCard, ArticleEmptyCardViewBinder.EmptyCardViewHolder>() {
    /**
     * No per-item state is applied, so rebinding a recycled holder changes nothing.
     */
    override fun onBindViewHolder(holder: EmptyCardViewHolder, card: ArticleEmptyCard) {
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): EmptyCardViewHolder {
        // Parent supplies layout params while attachToRoot false leaves adding the view to
        // RecyclerView.
        val viewRoot: View = inflater.inflate(
                R.layout.article_resource_empty_card,
                parent,
                false
        )

        return EmptyCardViewHolder(viewRoot)
    }


    class EmptyCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
