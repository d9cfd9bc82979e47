/*
 * Shows a study-tab live preview card as a row holding a horizontal inner list. The binder
 * inflates the row and passes each card, with the listener it was built with, to the view holder.
 * The holder creates one inner adapter on its first bind with a non-null list and only replaces
 * that adapter's items afterwards. updateItem lets a caller refresh the subscribe state of one
 * inner item that is on screen, without rebinding the whole list.
 */
package app.study.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.fq.R
import com.valvolin.fq.pageui.study.card.adapter.StudyLivePreviewAdapter
import com.drakeet.multitype.ItemViewBinder

/**
 * 学习Tab 直播预览Card ViewBinder
 */
class StudyLivePreviewBinder(private var clickListener: ICardItemClickListener?) :
    ItemViewBinder<StudyLivePreviewCard, StudyLivePreviewBinder.PreviewViewHolder>() {


    override fun onBindViewHolder(
        holder: PreviewViewHolder,
        card: StudyLivePreviewCard
    ) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PreviewViewHolder {
        return PreviewViewHolder(inflater.inflate(R.layout.item_card_live_preview, parent, false))
    }

    public class PreviewViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private var previewAdapter : StudyLivePreviewAdapter? = null

        init {
            // The inner list scrolls sideways, and the layout manager prefetches 4 items when the
            // row is about to come into view.
            val layoutManager = LinearLayoutManager(itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).context, LinearLayoutManager.HORIZONTAL, false)
            layoutManager.initialPrefetchItemCount = 4

            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.let {
                it.layoutManager  = layoutManager
            }
            // Setting a fixed size means item changes in the inner list do not force the outer row
            // to lay out again.
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.setHasFixedSize(true)
        }

        fun bindCard(livePreviewCard: StudyLivePreviewCard, clickListener: ICardItemClickListener?) {
            // A null preview list leaves the adapter and any items shown from an earlier bind
            // unchanged.
            livePreviewCard.livePreviewList?.let { livePreviewList ->
                if(previewAdapter == null) {
                    // The adapter is created once per holder, so it keeps the listener from the
                    // first bind; later binds with a different listener do not replace it.
                    previewAdapter = StudyLivePreviewAdapter(clickListener)
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = previewAdapter
                }
                previewAdapter?.setItems(livePreviewList)
            }

        }

        // Refreshes the already bound inner item at the given position
        fun updateItem( lastUpdateItemDataModel: LiveListItemDataModel?,  position : Int) {
            // Nothing happens when there is no data, the position is negative, or no bind has
            // created the adapter yet.
            if (lastUpdateItemDataModel == null || position < 0
                    || itemView.findViewById<RecyclerView>(R.id.vw_recyclerview) == null
                    || previewAdapter == null) {
                return
            }

            // This returns null when the item at that position is not laid out, and then the
            // refresh is skipped.
            val holder =  itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.findViewHolderForAdapterPosition(position)
            if(holder is StudyLivePreviewAdapter.PreviewViewHolder) {
                holder.bindSubscribeState(lastUpdateItemDataModel)
            }
        }
    }
}
