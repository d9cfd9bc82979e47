/*
 * Binds a valuation card in a multi-type list, showing VIP users a detailed valuation and cycle
 * layout and other users a masked prompt. The nested view holder reuses the opportunity rating
 * holder and only calls its bindView when the rating is valid. When both the valuation status and
 * the cycle are valid, it draws a four-segment valuation bar, a coloured status line and a cycle
 * location line. Views are looked up by id on every bind through safe calls, so an id the layout
 * lacks is simply skipped. A click on the mask image is passed to the listener together with the
 * adapter position and the valuation info.
 */
package com.valvolin.fq.pageui.stock.card.indexdetail

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.stock.card2.ValuationCard
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityIndexRatingCardViewBinderV2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import opportunity.model.ValuationMemberBundle

/**
 * The listener is handed to the holder on every bind, so assigning a new one only affects rows
 * bound after the change.
 */
class IndexRatingAnalysisCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<ValuationCard, IndexRatingAnalysisCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: ValuationCard) {
        holder.bindView(card, clickListener)
    }

    /**
     * The view is inflated with attachToRoot false, because the RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val stockDetailKetScoreView =
            inflater.inflate(2131558958, parent, false)
        return ViewHolder(stockDetailKetScoreView)
    }


    class ViewHolder(itemView: View) : OpportunityIndexRatingCardViewBinderV2.ViewHolder(itemView) {
        override fun bindView(card: ValuationMemberBundle, listener: ICardItemClickListener?) {
            // Both flags come from the valuation info: the bar and cycle sections need a valid
            // status and a valid cycle, while the description block needs only a valid rating.
            val isValuationVisible = card.valuationInfo.isValuationStatusValid() && card.valuationInfo.isCycleValid()
            val containRating = card.valuationInfo.isRatingValid()
            // VIP users see the left and right sections according to isValuationVisible and the
            // description according to containRating, with the mask hidden. Everyone else gets all
            // three sections hidden and the mask shown.
            if (XbUserManager.isXbVip()) {
                itemView.findViewById<ConstraintLayout>(R.id.layout_left)?.setVisible(isValuationVisible)
                itemView.findViewById<ConstraintLayout>(R.id.layout_right)?.setVisible(isValuationVisible)
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.setVisible(containRating)
                if (containRating) {
                    // The parent binding fills the rating description, so it is skipped when there
                    // is no valid rating to show.
                    super.bindView(card, listener)
                }
                itemView.findViewById<AppCompatImageView>(R.id.iv_mask_vip)?.setGone()
                itemView.findViewById<AppCompatTextView>(R.id.tv_mask_vip_button)?.setGone()
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.layout_left)?.setGone()
                itemView.findViewById<ConstraintLayout>(R.id.layout_right)?.setGone()
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.setGone()
                itemView.findViewById<AppCompatImageView>(R.id.iv_mask_vip)?.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.tv_mask_vip_button)?.setVisible()
                // A receive prompt is shown only when canReceiveExpVip is exactly true, and a null
                // memberInfo falls to the purchase prompt. Either prompt falls back to a string
                // resource when the guide or its text is null.
                itemView.findViewById<AppCompatTextView>(R.id.tv_mask_vip_button)?.text =
                    if (card.memberInfo?.canReceiveExpVip == true) card.memberGuide?.receivePrompt ?: StringUtils.getString(
                        2131887207
                    ) else card.memberGuide?.purchasePrompt ?: StringUtils.getString(2131887210)
            }


            // This block also runs for non-VIP users, whose containers were hidden above, so it
            // only fills in content and never changes visibility.
            if (isValuationVisible) {
                // 估值
                val cornerSize: Int = SizeUtils.sp2px(2F)
                // The placeholder text is used for every missing string below, including the
                // valuation percent, the cycle value and the cycle description.
                val emptyText = StringUtils.getString(R.string.index_page_unknown_text)
                val statusColor =
                    StockDailyReportValuationResult.getValuationColorByStatus(card.valuationInfo.valuationStatus)
                val emptyColor = ColorUtils.getColor(R.color.xbc_E6E6E6)
                // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
                // Segment 1 rounds only its left side and segment 4 only its right side, so the
                // four segments read as one bar with rounded ends. A null status is passed as 0,
                // and the second argument is the segment index from 1 to 4.
                itemView.findViewById<View>(R.id.view_valuation_01)?.background =  GradientDrawable().apply {
                    cornerRadii = floatArrayOf(
                        cornerSize.toFloat(),  // top-left
                        cornerSize.toFloat(),  // top-left
                        0F,  // top-right
                        0F,  // top-right
                        0F,  // bottom-right
                        0F,  // bottom-right
                        cornerSize.toFloat(),  // bottom-left
                        cornerSize.toFloat(),  // bottom-left
                    )
                    setColor(StockDailyReportValuationResult.getTargetValuationColor(card.valuationInfo.valuationStatus ?: 0, 1))
                }

                // The middle segments use plain colours with no corners.
                itemView.findViewById<View>(R.id.view_valuation_02)
                    ?.setBackgroundColor(StockDailyReportValuationResult.getTargetValuationColor(card.valuationInfo.valuationStatus ?: 0, 2))

                itemView.findViewById<View>(R.id.view_valuation_03)
                    ?.setBackgroundColor(StockDailyReportValuationResult.getTargetValuationColor(card.valuationInfo.valuationStatus ?: 0, 3))

                itemView.findViewById<View>(R.id.view_valuation_04)?.background = GradientDrawable().apply {
                    cornerRadii = floatArrayOf(
                        0f,  // top-left
                        0f,  // top-left
                        cornerSize.toFloat(),  // top-right
                        cornerSize.toFloat(),  // top-right
                        cornerSize.toFloat(),  // bottom-right
                        cornerSize.toFloat(),  // bottom-right
                        0f,  // bottom-left
                        0f    // bottom-left
                    )
                    setColor(StockDailyReportValuationResult.getTargetValuationColor(card.valuationInfo.valuationStatus ?: 0, 4))
                }

                val valuationWrapper = SpanUtils()
                valuationWrapper.append(StringUtils.getString(R.string.index_page_valuation_text))
                // A blank or null status string shows the placeholder in the light grey colour;
                // otherwise the status text takes the colour mapped from valuationStatus.
                if (card.valuationInfo.valuationStatusStr.isNullOrBlank()) {
                    valuationWrapper.append(emptyText)
                    valuationWrapper.setForegroundColor(emptyColor)
                } else {
                    valuationWrapper.append(card.valuationInfo.valuationStatusStr ?: emptyText)
                    valuationWrapper.setForegroundColor(statusColor)
                }
                // Bold is applied to the view before its text is replaced with the spanned text.
                itemView.findViewById<AppCompatTextView>(R.id.tv_valuation)?.setTextBold()
                itemView.findViewById<AppCompatTextView>(R.id.tv_valuation)?.text =
                    valuationWrapper.create()
                itemView.findViewById<AppCompatTextView>(R.id.tv_valuation_desc)?.text =
                    card.valuationInfo.valuationPercentStr ?: emptyText


                // 周期
                itemView.findViewById<AppCompatImageView>(R.id.iv_cycle)?.setImageResource(
                    IndexRatingModel.cycleLocationImageResId(card.valuationInfo.cycleLocationResult?.current ?: 0)
                )

                val cycleWrapper = SpanUtils()
                // The cycle name is added as a prefix only when present. The value falls back to
                // the placeholder, and the whole line is coloured orange.
                card.valuationInfo.cycleLocationResult?.name?.let { cycleWrapper.append(it) }
                cycleWrapper.append(card.valuationInfo.cycleLocationResult?.value ?: emptyText)
                cycleWrapper.setForegroundColor(ColorUtils.getColor(R.color.xbc_orange))
                itemView.findViewById<AppCompatTextView>(R.id.tv_cycle)?.setTextBold()
                itemView.findViewById<AppCompatTextView>(R.id.tv_cycle)?.text =
                    cycleWrapper.create()
                itemView.findViewById<AppCompatTextView>(R.id.tv_cycle_desc)?.text =
                    card.valuationInfo.cycleLocationResult?.description ?: emptyText
            }
            // The click handler is replaced on every bind and captures the current card.
            // bindingAdapterPosition is read when the click happens, so a recycled holder reports
            // its latest row.
            itemView.findViewById<AppCompatImageView>(R.id.iv_mask_vip)?.click {
                listener?.onCardItemClick(bindingAdapterPosition, 324, card.valuationInfo)
            }
        }
    }
}
