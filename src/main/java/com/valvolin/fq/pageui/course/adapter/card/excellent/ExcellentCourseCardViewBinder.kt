/*
 * Binds a course card model into a list row showing cover, title, description, sale and original
 * prices and a member count, and forwards taps on the whole row to an optional listener. The
 * binder inflates the row layout, and the view holder marks the original-price text as struck
 * through once, when the holder is created. Each bind then fills the row from the card's model.
 * The listener field is a var, so a listener assigned later reaches only rows bound after that.
 */
package com.valvolin.fq.pageui.course.adapter.card.excellent

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.BusinessUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import course.excellent.card.CourseCard
import com.drakeet.multitype.ItemViewBinder

/**
 * 精选课卡片
 */
class ExcellentCourseCardViewBinder(var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<CourseCard, ExcellentCourseCardViewBinder.ViewHolder>() {

    /**
     * The binder's current listener is passed in on every bind, so the click lambda set below
     * keeps the listener as it was at this bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, excellentCourseCard: CourseCard) {
        holder.bindView(excellentCourseCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131558865, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Assigning flags replaces every Paint flag with strike-through alone, which also
            // clears anti-aliasing; anti-aliasing is turned back on right after, and swapping the
            // two lines would leave the text aliased.
            itemView.findViewById<AppCompatTextView>(R.id.tv_ori_price).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG//中划线
            itemView.findViewById<AppCompatTextView>(R.id.tv_ori_price).paint.isAntiAlias =
                true//设置抗锯齿样式
        }

        fun bindView(item: CourseCard, itemClickListener: ICardItemClickListener?) {
            // A card without a model returns here, before any view or click handler is touched.
            val model = item.model ?: return
            itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(model.coverUrl)
            itemView.findViewById<TextView>(R.id.tv_title)?.text = model.title
            itemView.findViewById<TextView>(R.id.tv_desc)?.text = model.simpleDesc
            // A sale price of zero or below hides the sale-price text. The check uses the raw
            // value, while the text shows the cent-unit form.
            if (model.salePrice > 0f) {
                itemView.findViewById<TextView>(R.id.tv_sale_price)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_sale_price)?.text =
                    XbFormatUtil.formatCentPrice(model.salePriceCentUnit())
            } else {
                itemView.findViewById<TextView>(R.id.tv_sale_price)?.visibility = View.GONE
            }
            //差异化判断
            if (BusinessUtils.isValueChanged(model.originalPriceCentUnit(), model.salePriceCentUnit())) {
                // The original price is shown only when BusinessUtils.isValueChanged reports a
                // difference between the original and sale prices in cents; otherwise it is
                // hidden.
                itemView.findViewById<TextView>(R.id.tv_ori_price)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_ori_price)?.text =
                    XbFormatUtil.formatCentPrice(model.originalPriceCentUnit())
            } else {
                itemView.findViewById<TextView>(R.id.tv_ori_price)?.visibility = View.GONE
            }

            // Counts above 3 are formatted. Any count of 3 or below, such as 0 or 2, is shown as
            // the literal 3 through the same format string.
            if (model.studentNum > 3L) {
                itemView.findViewById<TextView>(R.id.tv_member)?.text =
                    itemView.context.getString(
                        2131886530,
                        XbFormatUtil.formatMembersNum(model.studentNum)
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tv_member)?.text =
                    itemView.context.getString(2131886530, "3")
            }

            // adapterPosition is read when the tap happens, not at bind time, so the listener gets
            // the row's position at that moment, along with the model and the card's index.
            itemView.click {
                itemClickListener?.onCardItemClick(
                    adapterPosition,
                    CardItemClickWhich.ACTION_COURSE_CARD_CLICK,
                    model,
                    item.index
                )
            }
        }
    }
}
