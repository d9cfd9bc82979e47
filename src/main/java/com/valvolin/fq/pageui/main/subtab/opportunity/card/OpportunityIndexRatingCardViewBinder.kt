/*
 * Binds one valuation card in a RecyclerView list backed by a multitype binder. The card shows a
 * stock's name, code, sector tag, change percent, follow state, current valuation value and a
 * four-band valuation bar, plus an optional rating section and an optional related-content row.
 * The binder creates the row view, and onBindViewHolder hands each ValuationHolder to the
 * ViewHolder. bindView then reads card.valuationInfo and writes every view, calling bindValuation
 * and bindFollowState along the way. User taps are reported through the shared clickListener,
 * together with a which-code and the valuation data.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder
import opportunity.valuation.model.ValuationHolder

/**
 * clickListener is a var that each bind passes into bindView, where the click lambdas capture it.
 * Reassigning it changes only rows bound after the change.
 */
class OpportunityIndexRatingCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<ValuationHolder, OpportunityIndexRatingCardViewBinder.ViewHolder>() {

    /**
     * The row is inflated with attachToRoot false because RecyclerView adds the returned view to
     * the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131559088, parent, false))
    }

    /**
     * The holder caches no view references, so every bind looks each view up again with
     * findViewById. Each lookup uses a safe call, so a view missing from the layout is skipped
     * rather than crashing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every optional visual state is set in both branches of its condition, so a recycled row
         * never keeps the bars, colours, visibility or icons of the item it showed before.
         */
        fun bindView(card: ValuationHolder, clickListener: ICardItemClickListener?) {
            //股票名称
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setTextBold()
            // tv_name is looked up twice, once as AppCompatTextView for setTextBold and once as
            // TextView for the text; both lookups return the same view.
            itemView.findViewById<TextView>(R.id.tv_name)?.text = card.valuationInfo.simpleName
            //股票代码
            itemView.findViewById<TextView>(R.id.tv_code)?.text = card.valuationInfo.code
            //板块
            itemView.findViewById<TextView>(R.id.tv_tag)?.text = card.valuationInfo.plateName
            // The font is applied to tv_percent here, before bindValuation writes its text and
            // style.
            itemView.findViewById<AppCompatTextView>(R.id.tv_percent)?.setDinTTF()
            //增减
            bindValuation(card.valuationInfo)
            //关注
            bindFollowState(if (card.valuationInfo.isFollow) 1 else 0)
            //股票当前值
            val price = XbFormatUtil.scaleStockNum(
                card.valuationInfo.valuationValue,
                defaultNum = "0.00"
            )
            // price comes from scaleStockNum over valuationValue, with "0.00" passed as
            // defaultNum.
            itemView.findViewById<AppCompatTextView>(R.id.tv_current_price)?.setDinTTF()
            itemView.findViewById<TextView>(R.id.tv_current_price)?.text = price
            //当前值标签
            itemView.findViewById<TextView>(R.id.tv_current_price_label)?.text =
                card.valuationInfo.valuationTypeStr
            itemView.findViewById<AppCompatTextView>(R.id.tv_low)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_middle)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_high)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_highest)?.setTextBold()

            // These four when blocks light at most one band, chosen by valuationStatus 1 to 4. For
            // example, status 3 with valuationStatusProgress 40 sets progress_bar_high to
            // secondaryProgress 100 and progress 40 and colours tv_high with xbc_FF7733. The low,
            // middle and highest bars are zeroed and their labels turn xbc_D3D3D3. Any other
            // status, such as 0, greys all four.
            when (card.valuationInfo.valuationStatus) {
                1 -> {
                    // The lit band gets secondaryProgress 100 and progress
                    // valuationStatusProgress, which marks the position inside that band.
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_low)?.secondaryProgress =
                        100
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_low)?.progress =
                        card.valuationInfo.valuationStatusProgress
                    itemView.findViewById<TextView>(R.id.tv_low)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.xbc_3CC86B
                        )
                    )
                }
                else -> {
                    // The unlit bands are explicitly reset to 0 because a recycled bar may still
                    // carry progress from an earlier item.
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_low)?.secondaryProgress =
                        0
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_low)?.progress = 0
                    itemView.findViewById<TextView>(R.id.tv_low)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.xbc_D3D3D3
                        )
                    )
                }
            }

            when (card.valuationInfo.valuationStatus) {
                2 -> {
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_middle)?.secondaryProgress =
                        100
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_middle)?.progress =
                        card.valuationInfo.valuationStatusProgress
                    itemView.findViewById<TextView>(R.id.tv_middle)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.xbc_FFBB33
                        )
                    )
                }
                else -> {
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_middle)?.secondaryProgress =
                        0
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_middle)?.progress = 0
                    itemView.findViewById<TextView>(R.id.tv_middle)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.xbc_D3D3D3
                        )
                    )
                }
            }

            when (card.valuationInfo.valuationStatus) {
                3 -> {
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_high)?.secondaryProgress =
                        100
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_high)?.progress =
                        card.valuationInfo.valuationStatusProgress
                    itemView.findViewById<TextView>(R.id.tv_high)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.xbc_FF7733
                        )
                    )
                }
                else -> {
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_high)?.secondaryProgress =
                        0
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_high)?.progress = 0
                    itemView.findViewById<TextView>(R.id.tv_high)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.xbc_D3D3D3
                        )
                    )
                }
            }

            when (card.valuationInfo.valuationStatus) {
                4 -> {
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_highest)?.secondaryProgress =
                        100
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_highest)?.progress =
                        card.valuationInfo.valuationStatusProgress
                    itemView.findViewById<TextView>(R.id.tv_highest)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.xbc_red
                        )
                    )
                }
                else -> {
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_highest)?.secondaryProgress =
                        0
                    itemView.findViewById<ProgressBar>(R.id.progress_bar_highest)?.progress = 0
                    itemView.findViewById<TextView>(R.id.tv_highest)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.xbc_D3D3D3
                        )
                    )
                }
            }

            //当前进度标签
            itemView.findViewById<TextView>(R.id.tv_current_progress_label)?.text =
                card.valuationInfo.valuationPercentStr

            // The rating section and VIP icon are hidden when rating is null or when its
            // investmentPoints is null or blank; the null-safe call makes both cases take this
            // branch.
            if (card.valuationInfo.rating?.investmentPoints.isNullOrBlank()) {
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.setGone()
                itemView.findViewById<AppCompatImageView>(R.id.iv_icon_vip)?.setGone()
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.setVisible()
                itemView.findViewById<AppCompatImageView>(R.id.iv_icon_vip)?.setVisible()

                itemView.findViewById<AppCompatTextView>(R.id.tv_desc_label)?.setTextBold()
                // VIP status is read on every bind, so a change only shows once the row is bound
                // again.
                val isVIp = XbUserManager.isXbVip()
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.setVisible(isVIp)

                itemView.findViewById<AppCompatTextView>(R.id.tv_detail)?.setTextBold()
                itemView.findViewById<AppCompatTextView>(R.id.tv_detail)?.setVisible(isVIp)
                itemView.findViewById<AppCompatImageView>(R.id.iv_detail_arrow)?.setColorFilter(
                    ColorUtils.getColor(
                        R.color.xbc_995533
                    )
                )
                itemView.findViewById<AppCompatImageView>(R.id.iv_detail_arrow)?.setVisible(isVIp)

                // The mask is shown exactly when the description text, detail label and arrow are
                // not, so one of the two states is always visible.
                itemView.findViewById<AppCompatImageView>(R.id.iv_mask)?.setVisible(!isVIp)

                itemView.findViewById<TextView>(R.id.tv_desc_date)?.text =
                    card.valuationInfo.rating?.timestampStr

                // investmentPoints is written to tv_desc only for VIP users; for others, tv_desc's
                // text is not updated here.
                if (isVIp) {
                    itemView.findViewById<TextView>(R.id.tv_desc)?.text =
                        card.valuationInfo.rating?.investmentPoints
                }
            }

            // The related row is shown only when related exists and has a non-blank title.
            if (card.valuationInfo.related?.title.isNullOrBlank()) {
                itemView.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setGone()
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()
                itemView.findViewById<ImageView>(R.id.iv_live_arrow)
                    ?.setColorFilter(ColorUtils.getColor(R.color.xbc_g3))

                // The comparison with true also covers a null related, which falls to the static
                // icon.
                if (card.valuationInfo.related?.isLiveType() == true) {
                    //直播卡片
                    itemView.findViewById<AppCompatImageView>(R.id.iv_live)
                        ?.setImageResource(R.drawable.icon_opportunity_live)
                } else {
                    //静态卡片
                    itemView.findViewById<AppCompatImageView>(R.id.iv_live)
                        ?.setImageResource(R.drawable.icon_opportunity_normal)
                }
                itemView.findViewById<TextView>(R.id.tv_live_title)?.text =
                    card.valuationInfo.related?.title
                itemView.findViewById<TextView>(R.id.tv_live_date)?.text =
                    card.valuationInfo.related?.timestampStr
            }

            // bindingAdapterPosition is read when the tap happens, not at bind time, so it
            // reflects the row's current adapter position. The valuationInfo passed along is the
            // one captured at bind time.
            itemView.findViewById<AppCompatImageView>(R.id.btn_follow)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK,
                    card.valuationInfo
                )
            }
            // Taps on the description area are reported with the numeric which-code 324 rather
            // than a CardItemClickWhich constant.
            itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    324,
                    card.valuationInfo
                )
            }
            // The mask forwards its tap through performClick on layout_desc, so non-VIP taps reach
            // the same callback as taps on the description.
            itemView.findViewById<AppCompatImageView>(R.id.iv_mask)?.click {
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.performClick()
            }
            // This handler reports taps on the related-content row, which is only visible when
            // related has a title.
            itemView.findViewById<ConstraintLayout>(R.id.layout_bottom)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_LIVE_ITEM_CLICK,
                    card.valuationInfo
                )
            }
            // A tap on the card outside the child views above reports ACTION_ITEM_CLICK.
            itemView.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ITEM_CLICK,
                    card.valuationInfo
                )
            }
        }

        /**
         * 估值 收益数据展示
         */
        fun bindValuation(valuationInfo: StockDailyReportValuationResult) {
            // The formatted string from chgPercentFormatStr is written first, and then
            // calcNumberStyle is given the raw chgPercent and the same view to style.
            val tvPercent = itemView.findViewById<TextView>(R.id.tv_percent)
            val percentText = valuationInfo.chgPercentFormatStr()
            tvPercent?.text = percentText
            WatchModel.calcNumberStyle(
                valuationInfo.chgPercent,
                itemView.findViewById(R.id.tv_percent), null, false
            )
        }

        /**
         * 关注状态
         */
        fun bindFollowState(followState: Int) {
            // Only the value 1 counts as followed; bindView maps isFollow to 1 or 0. Both the
            // selected flag and the drawable are set in each branch, so a recycled button never
            // keeps the opposite state.
            if (followState == 1) {
                itemView.findViewById<ImageView>(R.id.btn_follow)?.isSelected = true
                itemView.findViewById<AppCompatImageView>(R.id.btn_follow)
                    ?.setImageResource(R.drawable.icon_opportunity_followed)
            } else {
                itemView.findViewById<ImageView>(R.id.btn_follow)?.isSelected = false
                itemView.findViewById<AppCompatImageView>(R.id.btn_follow)
                    ?.setImageResource(R.drawable.icon_opportunity_unfollow)
            }
        }
    }

    /**
     * Binding is delegated entirely to the holder, which receives the binder's current
     * clickListener.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: ValuationHolder) {
        holder.bindView(card, clickListener)
    }
}
