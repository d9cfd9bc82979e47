/*
 * Binds a live detail header card into a row that shows the course cover, title and chapter count,
 * and passes row taps to a click listener. The adapter runs its base bindItem before it hands the
 * card and the current listener to the holder. The holder's title size follows the font-size
 * setting through onResult.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R
import live.detail.card.LiveDetailHeaderCard
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.utils.ResourceUtils

class LiveCourseCardViewBinder(
    var clickListener: ICardItemClickListener?
): LifecycleRecyclerAdapter<LiveDetailHeaderCard, LiveCourseCardViewBinder.ViewHolder>() {

    /**
     * The listener is passed in at bind time, so replacing clickListener only reaches rows bound
     * after the change.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: LiveDetailHeaderCard) {
        super.bindItem(holder, card)
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.xb_fq_list_item_live_course_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View): FontSizeAwareViewHolder(itemView) {

        /**
         * Scales the title from a 16F base by the reported size setting; if the title view is
         * absent, nothing changes.
         */
        override fun onResult(size: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setXbTextSize(16F, size)?:return
        }

        fun bindView(card: LiveDetailHeaderCard, listener: ICardItemClickListener?) {
            refreshFontSize()
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<SimpleDraweeView>(R.id.iv_course_cover)
                ?.setImageURI(card.liveDetailInfo?.courseProduct?.coverUrl)
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)
                ?.text = card.liveDetailInfo?.courseProduct?.titleString()
            // A null course or a null chapterResourceCount is passed to the format string as a
            // null argument.
            itemView.findViewById<AppCompatTextView>(R.id.tv_course_count)
                ?.text = ResourceUtils.getString(R.string.purchased_course_count, card.liveDetailInfo?.courseProduct?.chapterResourceCount)
            // 107 is the click code reported for this course card
            itemView.click {
                // bindingAdapterPosition is read when the tap happens, not when the row was bound,
                // and the whole header card is sent as the payload.
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_COURSE_CARD_CLICK, card)
            }
        }

    }

}
