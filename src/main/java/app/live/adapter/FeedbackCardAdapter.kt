/*
 * Binds a card item to a view that holds a title and a five-column grid of feedback entries, for
 * use in a multi-type list. onBindViewHolder hands the card, the click listener and the context to
 * the holder. The holder sets up the grid, builds a fresh FeedbackAdapter for the card's list, and
 * attaches that adapter only when the list has entries. The click listener is passed down to the
 * grid adapter, so taps on entries reach the listener given to this binder.
 */
package app.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feedback.adapter.FeedbackAdapter
import app.feedback.callback.FeedbackItemListener
import com.luck.picture.lib.tools.ScreenUtils
import com.valvolin.common.view.decoration.GridSpacingItemDecoration2
import com.valvolin.fq.R
import com.valvolin.fq.model.LiveFeedBackCommonInfo
import com.drakeet.multitype.ItemViewBinder

class FeedbackCardAdapter(
    var context: Context?,
    var listener: FeedbackItemListener?,
) : ItemViewBinder<LiveFeedBackCommonInfo, FeedbackCardAdapter.FeedbackCardHolder>() {

    class FeedbackCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            card: LiveFeedBackCommonInfo,
            listener: FeedbackItemListener?,
            context: Context?
        ) {
            itemView.findViewById<RecyclerView>(R.id.commentRc)?.setHasFixedSize(true)
            // The decoration is added only when none is present, so rebinding a recycled holder
            // does not stack spacing on the same grid.
            if (itemView.findViewById<RecyclerView>(R.id.commentRc)?.itemDecorationCount == 0)
            itemView.findViewById<RecyclerView>(R.id.commentRc)?.addItemDecoration(
                GridSpacingItemDecoration2(
                    5,
                    ScreenUtils.dip2px(context, 5f), false
                )
            )


            // Five columns, matching the column count given to the decoration above.
            itemView.findViewById<RecyclerView>(R.id.commentRc)
                ?.setLayoutManager(GridLayoutManager(context, 5))

            var commentAdapter = FeedbackAdapter(context, itemView.findViewById<RecyclerView>(R.id.commentRc))

            commentAdapter.setItemClickListener(listener)

            itemView.findViewById<AppCompatTextView>(R.id.commentTitleTv).setText(card.title)
            // The grid adapter is attached only when the list is non-empty. Otherwise the grid
            // is left without an adapter.
            itemView.findViewById<RecyclerView>(R.id.commentRc)?.adapter = null
            card.list?.let {
                if (it.isNotEmpty()) {
                    commentAdapter.setData(it, card.title)
                    itemView.findViewById<RecyclerView>(R.id.commentRc)?.adapter = commentAdapter
                }
            }
        }
    }

    override fun onBindViewHolder(holder: FeedbackCardHolder, item: LiveFeedBackCommonInfo) {
        holder.bind(item, listener, context)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FeedbackCardHolder {
        // The view is inflated without attaching it to the parent, because the list attaches item
        // views itself.
        return FeedbackCardHolder(inflater.inflate(2131558863, parent, false))
    }

}
