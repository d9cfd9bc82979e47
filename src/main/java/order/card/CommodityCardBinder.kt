/*
 * Renders a TopCommodityCard as a course goods row in a multitype RecyclerView list.
 * onCreateViewHolder inflates the card layout. Each bind hands the card and the binder's click
 * listener to the holder, which sets the background, cover, texts, price and learner count by
 * looking up views by id.
 */
package order.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

/**
 * 课程商品信息卡片
 */
class CommodityCardBinder(private var clickListener: ICardItemClickListener?) : com.drakeet.multitype.ItemViewBinder<TopCommodityCard, CommodityCardBinder.CommodityViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommodityViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return CommodityViewHolder(inflater.inflate(R.layout.view_commodity_card, parent, false))
    }

    override fun onBindViewHolder(holder: CommodityViewHolder, commodityCard: TopCommodityCard) {
        holder.bindCommodityCard(commodityCard, clickListener)
    }

    class CommodityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCommodityCard(card: TopCommodityCard, listener: ICardItemClickListener?) {
            // The top card uses a drawable background and every other card a colour resource. Both
            // branches set it, since holders are recycled between cards.
            if (card.isTop) {
                itemView.setBackgroundResource(cn.udesk.R.drawable.shape_ffffff_top_12)
            } else {
                itemView.setBackgroundResource(cn.udesk.R.color.xbc_white)
            }

            val goodsInfo = card.goodsInfo
            // With a null goodsInfo the cover and texts are cleared, so a recycled holder keeps
            // nothing it showed before.
            if (goodsInfo != null) {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(goodsInfo.coverUrl)
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = goodsInfo.title
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = goodsInfo.simpleDesc
                // The price shown is originalPrice, formatted as a cent amount by XbFormatUtil.
                itemView.findViewById<AppCompatTextView>(R.id.tv_sale_price)?.text = XbFormatUtil.formatCentPrice(goodsInfo.originalPrice)
                // The learner count never shows below 3: a studentNum of 1 is displayed as 3,
                // while 10 stays 10.
                itemView.findViewById<AppCompatTextView>(R.id.tv_study_num)?.text = itemView.context.getString(R.string.study_with_num, XbFormatUtil.formatMembersNum(if (goodsInfo.studentNum > 3) goodsInfo.studentNum else 3))
            } else {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(null as String?)
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_sale_price)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_study_num)?.text = ""
            }
        }
    }
}
