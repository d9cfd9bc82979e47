/*
 * Binder for FundManagerCard. Each bind sets a bold title from a string resource, then rebuilds
 * one row per item in card.fundManager.items. A row shows the manager's name, introduction, tenure
 * range, career return with number styling, and avatar. A divider separates the rows and is hidden
 * on the last one. Tapping a row reports ACTION_FUND_MANAGER_CLICK with that manager's item.
 */
package com.valvolin.fq.pageui.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.stock.card.FundManagerCard
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class FundManagerCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<FundManagerCard, FundManagerCardViewBinder.FundManagerHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FundManagerHolder {
        return FundManagerHolder(inflater.inflate(R.layout.fund_manager_card, parent, false))
    }

    override fun onBindViewHolder(holder: FundManagerHolder, item: FundManagerCard) {
        holder.bind(item, clickListener)
    }

    class FundManagerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: FundManagerCard, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<TextView>(R.id.tv_label)?.text = XbBaseApplication.INSTANCE.getString(R.string.fund_manger_title)

            // The container is emptied on every bind so a recycled holder does not pile up rows
            // from earlier cards.
            itemView.findViewById<LinearLayout>(R.id.fund_manager_container)?.removeAllViews()
            // One-based counter of rows added so far, used to spot the last row for the divider.
            var index = 0
            // If fundManager or items is null, no rows are added and the container stays empty.
            card.fundManager?.items?.forEach {
                index++
                val view = LayoutInflater
                    .from(itemView.context)
                    .inflate(
                        R.layout.fund_manager_item, itemView.findViewById(R.id.fund_manager_container), false
                    )
                // Row views are looked up inside the freshly inflated row, not the card's item
                // view.
                view.findViewById<AppCompatTextView>(R.id.tv_manager_name)?.setTextBold()
                // 基金经理名称
                view.findViewById<TextView>(R.id.tv_manager_name)?.text = it.personName
                // 基金经理描述
                view.findViewById<TextView>(R.id.tv_manager_description)?.text = it.introduction
                // 任期
                val timeInterval = if (it.isposition != false) {
                    "${XbFormatUtil.defaultFormatDateTime(it.postsDate ?: 0)} - 至今"
                } else {
                    "${XbFormatUtil.defaultFormatDateTime(it.postsDate ?: 0)} - ${XbFormatUtil.defaultFormatDateTime(
                        it.endDate ?: 0
                    )}"
                }
                // The tenure text above treats isposition null the same as true, giving "start -
                // 至今". Only an explicit false shows an end date. Missing dates are passed to the
                // formatter as 0.
                view.findViewById<AppCompatTextView>(R.id.tv_manager_term_of_office)?.setTextBold()
                view.findViewById<TextView>(R.id.tv_manager_term_of_office)?.text = timeInterval
                // 任期回报
                view.findViewById<TextView>(R.id.tv_manager_term_return)?.text =
                    XbFormatUtil.scaleStockPercentNum(it.careerReturn)
                // Styles the return view according to the careerReturn value; the text was already
                // set through scaleStockPercentNum.
                WatchModel.calcNumberStyle(
                    it.careerReturn,
                    view.findViewById<AppCompatTextView>(R.id.tv_manager_term_return)
                )
                // 基金经理头像
                view.findViewById<SimpleDraweeView>(R.id.iv_profile_image)?.setImageURI(it.headImageUrl)

                // The divider is hidden only on the last row. With 3 items, index reaches 3, which
                // equals size on the third row, so only that row's middle_line is hidden.
                view.findViewById<View>(R.id.middle_line)?.setVisible(
                    !(card.fundManager != null && card.fundManager?.items != null && index == card.fundManager?.items?.size)
                )
                // Rows are inflated with attachToRoot false and added explicitly here, in item
                // order.
                itemView.findViewById<LinearLayout>(R.id.fund_manager_container)?.addView(view)
                // Here `it` is the manager item, not the card. The position is the card's adapter
                // position, so the listener can only tell managers apart by the item it receives.
                view.click { _ ->
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_FUND_MANAGER_CLICK, it)
                }

            }

        }
    }
}
