/*
 * Shows a label and a grid of plates for a ProfessionalFollowCard. Each holder builds its
 * GridLayoutManager once, in init, with maxSpanCount columns. Every bind then resizes the column
 * count to the number of plates and feeds the plates to one ArticleProfessionalFollowAdapter,
 * which the holder creates on its first bind and reuses after that.
 */
package app.article.card2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.valvolin.fq.pageui.article.card.professonal.ArticleProfessionalFollowAdapter
import com.drakeet.multitype.ItemViewBinder

class ProfessionalFollowCardBinder(var iCardItemClickListener: ICardItemClickListener?) : ItemViewBinder<ProfessionalFollowCard, ProfessionalFollowCardBinder.ProfessionalFollowViewHolder>() {

    override fun onBindViewHolder(holder: ProfessionalFollowViewHolder, card: ProfessionalFollowCard) {
        holder.bindCard(card, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProfessionalFollowViewHolder {
        return ProfessionalFollowViewHolder(
            inflater.inflate(
                R.layout.item_feed_card_professional_follow_card,
                parent,
                false
            )
        )
    }

    class ProfessionalFollowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var followAdapter: ArticleProfessionalFollowAdapter? = null
        private val maxSpanCount = 2

        init {
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).apply {
                layoutManager = GridLayoutManager(context, maxSpanCount)
                setHasFixedSize(true)
            }
        }

        fun bindCard(card: ProfessionalFollowCard, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()

            // 列数取元素个数，最多 maxSpanCount 列
            val elementNum = card.articleInfo?.indexPlates?.size ?: 0
            val actualSpanCount = if (elementNum > maxSpanCount) maxSpanCount else elementNum
            val rec = itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)
            // The safe cast skips the span change if the RecyclerView's layout manager is not a
            // GridLayoutManager.
            val gridLayoutManager = rec.layoutManager as? GridLayoutManager
            // The floor of 1 covers an empty or null list: 0 plates gives 1 column, 1 plate gives
            // 1, and 5 plates are capped at 2.
            gridLayoutManager?.spanCount = (actualSpanCount.coerceAtLeast(1))

            // The adapter is built only once per holder, so it keeps the listener passed on that
            // first bind, even if later binds pass another one.
            if (followAdapter == null) {
                followAdapter = ArticleProfessionalFollowAdapter(listener)
                rec.adapter = followAdapter
            }

            // The list passed on is null when articleInfo or indexPlates is null.
            followAdapter?.updatePlates(card.articleInfo?.indexPlates)
        }
    }
}
