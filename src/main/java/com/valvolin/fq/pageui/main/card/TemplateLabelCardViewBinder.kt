/*
 * Renders the section title rows of the home grid through a MultiType binder. Each LabelCard gets
 * type-dependent margins around its title, an optional subtitle and an optional right-hand "more"
 * entry. A click on the more area first records a statistics event for the card type. It then goes
 * to the injected card listener if there is one, or else opens the card's right-hand URL through
 * ActionManager. The card type drives both the margin choice and the statistics event.
 */
package com.valvolin.fq.pageui.main.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.grid.LabelCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

/**
 * 首页内容标题卡片
 */
class TemplateLabelCardViewBinder(private var mItemClickListener: ICardItemClickListener? = null) :
    CardViewBinder<LabelCard, TemplateLabelCardViewBinder.ViewHolder>() {

    /**
     * Every bind passes the current listener, so a recycled holder redoes all lookups and gets a
     * fresh click handler.
     */
    override fun onBindViewHolder(holder: ViewHolder, templateLabelCard: LabelCard) {
        holder.bindView(templateLabelCard, mItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself; parent still
        // supplies the layout params for the inflated root.
        val root = inflater.inflate(R.layout.item_main_top_template_label_card, parent, false)
        return ViewHolder(root)
    }

    /**
     * The spacing fields are converted from dp to pixels once, when each holder is built, not on
     * every bind.
     */
    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** 小间距 */
        val spaceSmall = DisplayUtils.dipToPx(8f)
        /** 中间距 */
        val spaceMedium = DisplayUtils.dipToPx(12f)
        /** 大间距 */
        val spaceLarge = DisplayUtils.dipToPx(16f)
        /** 超大间距 */
        val spaceExtraLarge = DisplayUtils.dipToPx(20f)

        fun bindView(card: LabelCard, iCardItemClickListener: ICardItemClickListener?) {
            // 更新栏位上下间距
            val labelCardLayoutParams = itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.layoutParams as? ViewGroup.MarginLayoutParams
            // If tv_label is missing or its params are not margin params, the margins from the
            // previous bind stay as they were.
            if (labelCardLayoutParams != null) {
                // Types 1 and 5 get 12dp above and 8dp below, type 6 gets 20dp and 16dp, and type
                // 7 gets 20dp and nothing below. Every other type, for example 2, 3 or 4, falls
                // through to 12dp above and 20dp below.
                if (card.getType() == 1 || card.getType() == 5) { // 直播板块、内容板块
                    labelCardLayoutParams.topMargin = spaceMedium // 12dp
                    labelCardLayoutParams.bottomMargin = spaceSmall // 8dp
                } else if (card.getType() == 6) {
                    labelCardLayoutParams.bottomMargin = spaceLarge
                    labelCardLayoutParams.topMargin = spaceExtraLarge // 20dp
                } else if (card.getType() == 7) {
                    labelCardLayoutParams.bottomMargin = 0 // 顶头
                    labelCardLayoutParams.topMargin = spaceExtraLarge // 20dp
                } else { // 其他
                    labelCardLayoutParams.topMargin = spaceMedium // 12dp
                    labelCardLayoutParams.bottomMargin = spaceExtraLarge // 20dp
                }
            }
            // 标题名称
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.apply {
                text = card.getLabelText()
            }
            // 副标题名称
            if (card.getSubLabelText().isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)?.apply {
                    visibility = View.GONE
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)?.apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)?.apply {
                    text = card.getSubLabelText()
                }
            }

            // 右侧信息
            val isShowRightText = !card.getShowRightText().isNullOrBlank() && !card.getRightTextUrl().isNullOrBlank()
            // 背景
            itemView.findViewById<View>(R.id.view_bg_more)?.apply {
                // The more entry needs both a non-blank label and a non-blank URL. For example,
                // label text with a blank URL hides both view_bg_more and tv_more together.
                visibility = if (isShowRightText) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // 右侧“更多”按钮
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.apply {
                visibility = if (isShowRightText) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Text is set only when the entry is shown, so a hidden tv_more keeps whatever text it
            // had before.
            if (isShowRightText) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.text = card.getShowRightText()
            }
            //查看全部点击跳转
            itemView.findViewById<View>(R.id.view_bg_more)?.click() {
                // Statistics are recorded before routing, whichever path then handles the click.
                notifyMoreClicked(card)
                if (iCardItemClickListener != null) {
                    iCardItemClickListener.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MAIN_TAB_CARD_MORE, card)
                } else {
                    // Without a listener, the URL is checked again at click time. A blank URL
                    // makes the click do nothing beyond the statistics call.
                    if (!card.getRightTextUrl().isNullOrBlank()) {
                        ActionManager(itemView.context).processActionLinkOrSchemeUrl(card.getRightTextUrl())
                    }
                }
            }
        }

        fun notifyMoreClicked(templateLabelCard: LabelCard) {
            // Only types 1 to 5 have a branch here; type 6, type 7 and any other type match
            // nothing, so no statistics are sent for them.
            when (templateLabelCard.getType()) {
                1 -> { // 直播
                    // 数据埋点
                    StatisticManager.homeHotLiveModuleMoreButtonClick()
                }

                2 -> { // 听书
                    // 数据埋点
                    StatisticManager.homeHotAudioBookMoreButtonClick()
                }

                3 -> { // 问答
                    // 数据埋点
                    StatisticManager.homeHotQaModuleMoreButtonClick()
                }

                4 -> { // 精读
                    // 数据埋点
                    StatisticManager.homeHotPickUpVideoMoreButtonClick()
                }

                5 -> { // 内容页板块头部
                    // 数据埋点
                    StatisticManager.homeHotContentdMoreButtonClick()
                }
            }
        }
    }
}
