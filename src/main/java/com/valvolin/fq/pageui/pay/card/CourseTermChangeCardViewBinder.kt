/*
 * Shows one purchased item, a CommodityGoodsModel, as a row in a multitype RecyclerView list, with
 * its cover, title, description and, when the item has terms, a term date range and a term-change
 * label. The binder inflates item_pay_term_fill_card and hands each bind to ViewHolder.bindView
 * together with its current listener. Because holders are recycled, every branch in bindView sets
 * each view's visibility, text or drawable again, and the click handler is replaced on every bind.
 * A click reports ACTION_COURSE_TERM_CHANGE_CLICK with the goodsInfo object only when the item has
 * a non-empty term list.
 */
package com.valvolin.fq.pageui.pay.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import order.card.CommodityGoodsModel

/**
 * itemClickListener is read on each bind and captured by that row's click lambda, so replacing it
 * affects only rows bound afterwards; rows already on screen keep the listener they were bound
 * with.
 */
class CourseTermChangeCardViewBinder(var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<CommodityGoodsModel, CourseTermChangeCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, courseTermChangeCard: CommodityGoodsModel) {
        holder.bindView(courseTermChangeCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_pay_term_fill_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The listener arrives as a parameter rather than being stored on the holder, so each
         * bind's click lambda uses whichever listener the binder held at that moment.
         */
        fun bindView(card: CommodityGoodsModel, iCardItemClickListener: ICardItemClickListener?) {
            // A card without goodsInfo clears the views and click handler left by a previous
            // card, then returns.
            val goodsInfo = card.goodsInfo ?: run {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(null as String?)
                itemView.findViewById<TextView>(R.id.tv_title)?.text = null
                itemView.findViewById<TextView>(R.id.tv_desc)?.text = null
                itemView.findViewById<AppCompatTextView>(R.id.tv_term_time)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_open_time_select)?.visibility = View.GONE
                itemView.setOnClickListener(null)
                return
            }
            //封面图片
            itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.apply {
                setImageURI(goodsInfo.coverUrl)
            }
            //标题
            itemView.findViewById<TextView>(R.id.tv_title)?.apply {
                text = goodsInfo.title
            }
            //描述
            itemView.findViewById<TextView>(R.id.tv_desc)?.apply {
                text = goodsInfo.simpleDesc
            }
            // termList?.isNotEmpty() gives null for a null list, and null == true is false, so a
            // null list and an empty list both hide the term rows; a list of two terms shows them.
            val isShowTermEdit = goodsInfo.termList?.isNotEmpty() == true
            if (isShowTermEdit) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_term_time)?.apply {
                    visibility = View.VISIBLE
                    text = null
                }
                // Without selectTerm, tv_term_time is made visible with its text cleared.
                // Both dates are formatted as yyyy-MM-dd before going into course_term_range.
                goodsInfo.getSelectTerm()?.apply {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_term_time)?.apply {
                        text = itemView.context.getString(
                            R.string.course_term_range,
                            XbFormatUtil.formatDateTime(beginTime, "yyyy-MM-dd"),
                            XbFormatUtil.formatDateTime(endTime, "yyyy-MM-dd")
                        )
                    }
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_open_time_select)?.apply {
                    visibility = View.VISIBLE
                }
                // isTermUpdateEnable changes only the look of tv_open_time_select (colour, label
                // and arrow); the click handler below still reports a term-change click whenever
                // isShowTermEdit is true, so the listener must check this flag itself.
                if (goodsInfo.isTermUpdateEnable) {
                    //可选择开课时间
                    itemView.findViewById<TextView>(R.id.tv_open_time_select)?.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                com.valvolin.txsdk.R.color.xbc_blue
                            )
                        )
                    }
                    itemView.findViewById<TextView>(R.id.tv_open_time_select)?.apply {
                        setText(R.string.change_course_term_time)
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_open_time_select)?.apply {
                        // The arguments go left, top, right, bottom, so the arrow sits after the
                        // text; the disabled branch passes four zeros so a recycled row does not
                        // keep the arrow.
                        setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            cn.udesk.R.drawable.right_arrow,
                            0
                        )
                    }
                } else {
                    //不可选择开课时间
                    itemView.findViewById<TextView>(R.id.tv_open_time_select)?.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                cn.udesk.R.color.xbc_g4
                            )
                        )
                    }
                    itemView.findViewById<TextView>(R.id.tv_open_time_select)?.apply {
                        setText(R.string.no_change_course_term_time)
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_open_time_select)?.apply {
                        setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                    }
                }
            } else {
                // With no terms both term views are hidden, and the click handler set below still
                // consumes the tap but reports nothing.
                itemView.findViewById<AppCompatTextView>(R.id.tv_term_time)?.apply {
                    visibility = View.GONE
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_open_time_select)?.apply {
                    visibility = View.GONE
                }
            }
            // adapterPosition is read when the tap happens, not at bind time, so it reflects moves
            // since binding, and RecyclerView gives NO_POSITION (-1) if the row is no longer in
            // the adapter.
            itemView.click {
                if(isShowTermEdit){
                    //点击类型：修改开课时间
                    iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_TERM_CHANGE_CLICK, goodsInfo)
                }
            }
        }
    }
}
