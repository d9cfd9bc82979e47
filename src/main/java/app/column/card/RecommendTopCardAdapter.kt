/*
 * Binds a RecommendTopCard into the card_recommend_top layout for a multitype list. The binder
 * inflates the view once per holder, and each bind copies the card's ColumnDetailInfo cover image,
 * title and introduction into it.
 */
package app.column.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * Description： 名家专栏头部
 */
class RecommendTopCardAdapter : ItemViewBinder<RecommendTopCard, RecommendTopCardAdapter.RecommendTopCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecommendTopCardViewHolder {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the view to
        // parent.
        val view = inflater.inflate(R.layout.card_recommend_top, parent, false)
        val holder = RecommendTopCardViewHolder(view)

        return holder
    }

    override fun onBindViewHolder(holder: RecommendTopCardViewHolder, recommendTopCard: RecommendTopCard) {
        holder.bindCard(recommendTopCard)


    }

    class RecommendTopCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //初始化view
        fun bindCard(card: RecommendTopCard) {
            // A card with no detailInfo leaves the previously bound image and texts in place on a
            // recycled view.
            val columnInfo = card.detailInfo ?: return
            itemView.findViewById<SimpleDraweeView>(R.id.iv_cover).setImageURI(columnInfo.imageUrl)
            itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = columnInfo.title
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text = columnInfo.introduction
        }
    }
}
