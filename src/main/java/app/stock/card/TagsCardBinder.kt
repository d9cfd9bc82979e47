/*
 * Shows a TagsCard's strings as bold chips in a wrapping flow layout. The binder inflates the row
 * and passes each card to its view holder. The holder resets the flow layout to multiple lines
 * without a limit, removes old chips and inflates one chip for each tag. Type 1 gives orange text
 * on a light orange background; any other type gives red.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.view.flowlayout.AutoFlowLayout
import com.valvolin.fq.R
import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder

//标签卡片
class TagsCardBinder :
    ItemViewBinder<TagsCard, TagsCardBinder.TagsViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TagsViewHolder {
        val v = inflater.inflate(2131558842, parent, false)
        return TagsViewHolder(v)
    }

    override fun onBindViewHolder(holder: TagsViewHolder, item: TagsCard) {
        holder.bindCard(item)
    }

    class TagsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindCard(card: TagsCard) {
            // A recycled row may still hold settings and chips from an earlier card, so they are
            // reset before new chips are added.
            itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)?.isSingleLine = false
            itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)?.setMaxLines(Int.MAX_VALUE)
            itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)?.clearViews()
            // A null tagList leaves the layout empty after the clear.
            card.tagList?.forEach {
                val tagTV = LayoutInflater.from(itemView.context)
                    .inflate(2131558843, null)
                val textView = tagTV.findViewById<TextView>(R.id.tv_tag)
                if (card.type == 1) {
                    textView.setTextColor(ColorUtils.getColor(R.color.xbc_orange))
                    textView.setBackgroundResource(R.drawable.shape_orange_light_4dp)
                } else {
                    textView.setBackgroundResource(R.drawable.shape_red_light_4dp)
                    textView.setTextColor(ColorUtils.getColor(R.color.xbc_red))
                }
                textView.setTextBold()
                textView.text = it
                // The flow layout is looked up again for every tag; if the layout lacks it, the
                // chips are built but not added.
                itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)?.addView(tagTV)
            }
        }
    }
}
