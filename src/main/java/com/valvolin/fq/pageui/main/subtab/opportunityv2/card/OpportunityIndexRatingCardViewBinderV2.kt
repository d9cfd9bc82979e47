/*
 * Renders a valuation rating card in a RecyclerView: the binder inflates the row and hands each
 * ValuationMemberBundle to the ViewHolder, which fills the name, code, plate tag, rating tag,
 * follow button and investment-points section. The description section depends on two inputs:
 * whether investmentPoints is non-blank and whether XbUserManager reports a VIP user, which
 * decides between the real description and a purchase or receive mask. Every tap is reported to
 * the shared ICardItemClickListener with the adapter position, a click kind and the card's
 * valuationInfo. updateFollowButton is public, so the follow state can be refreshed without a full
 * rebind.
 */
package com.valvolin.fq.pageui.main.subtab.opportunityv2.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.ResourceUtils
import opportunity.model.ValuationMemberBundle

/**
 * The listener given at construction is passed into every bind, so all rows report to the same
 * listener.
 */
class OpportunityIndexRatingCardViewBinderV2(
    private var itemClickListener: ICardItemClickListener?
) : CardViewBinder<ValuationMemberBundle, OpportunityIndexRatingCardViewBinderV2.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        card: ValuationMemberBundle
    ) {
        holder.bindView(card, itemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is only used
        // for layout params.
        val view = inflater.inflate(2131559089, parent, false)
        return ViewHolder(view)
    }

    open class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Holders are recycled, so every branch sets both visible and gone states and re-registers
         * click handlers; otherwise a row could keep views or handlers left over from an earlier
         * card.
         */
        open fun bindView(card: ValuationMemberBundle, itemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.apply {
                setTextBold()
                text = card.valuationInfo.simpleName
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.text = card.valuationInfo.code
            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.apply {
                text = card.valuationInfo.plateName
                setBackgroundResource(R.drawable.shape_f7f7f7_2)
            }

            // Converts the boolean to the 1/0 convention updateFollowButton expects.
            updateFollowButton(if (card.valuationInfo.isFollow) 1 else 0)

            val ratingTag = card.valuationInfo.tag?.text
            // A null tag, null text, empty or whitespace-only text all hide the rating tag.
            if(ratingTag.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_valuation_tag)?.setGone()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_valuation_tag)?.apply {
                    setVisible()
                    text = card.valuationInfo.tag?.text
                    // With no color string the tag uses the same grey text and light background as
                    // the plate tag.
                    if (card.valuationInfo.tag?.color.isNullOrBlank()){
                        setTextColor(ColorHelper.getColor(R.color.xbc_g1))
                        setBackgroundResource(R.drawable.shape_f7f7f7_2)
                    } else {
                        // Color.parseColor throws on a string it cannot read. In that case the
                        // text color and the background fall back to the defaults.
                        try {
                            val color = Color.parseColor(card.valuationInfo.tag?.color)
                            // The background tint is derived from the parsed color with a 0.1
                            // factor, and the text keeps the full color; for example "#FF0000"
                            // gives red text on a faint red rounded background.
                            val bgColor = ColorHelper.applyAlpha(color, 0.1f)
                            setTextColor(color)
                            val gd = GradientDrawable()
                            // The 2dp corner radius is converted to pixels for the current screen
                            // density.
                            gd.cornerRadius = DensityUtil.dp2px(2f).toFloat()
                            gd.setColor(bgColor)
                            background = gd
                        } catch (e: Exception) {
                            setTextColor(ColorHelper.getColor(R.color.xbc_g1))
                            setBackgroundResource(R.drawable.shape_f7f7f7_2)
                        }
                    }

                }
            }

            val isXbVip = XbUserManager.isXbVip()
            val hasDesc = !card.valuationInfo.rating?.investmentPoints.isNullOrBlank()
            // With no investment points, both the description and the VIP mask are hidden.
            // Otherwise exactly one of them is shown, chosen by VIP status.
            if (!hasDesc) {
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.setGone()
                itemView.findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.setGone()
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.setVisible(isXbVip)
                itemView.findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.setVisible(!isXbVip)
                if (isXbVip) {
                    val descText = SpanUtils().apply {
                        appendImage(R.drawable.icon_index_rating_image, 2)
                        appendSpace(2)
                        append(card.valuationInfo.rating?.investmentPoints ?: "")
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.apply {
                        text = descText.create()
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_desc_date)?.text =
                        ResourceUtils.formatString(2131886792, card.valuationInfo.rating?.timestampStr)

                    itemView.findViewById<AppCompatImageView>(R.id.iv_detail_arrow)?.apply{
                        // A null rating or resourceId counts as 0, so the detail arrow shows only
                        // for a positive id.
                        setVisible((card.valuationInfo.rating?.resourceId ?: 0L) > 0L)
                    }
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_mask_arrow)?.apply {
                        setColorFilter(ColorHelper.getColor(R.color.xbc_CCAA99))
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_mask_detail)?.apply {
                        // A null memberInfo counts as not eligible and shows the purchase prompt.
                        // Either prompt falls back to a string resource when memberGuide or its
                        // field is null.
                        val buttonText = if (card.memberInfo?.canReceiveExpVip == true) {
                            //去领取
                            card.memberGuide?.receivePrompt ?: ResourceUtils.getString(2131887207)
                        } else {
                            //去购买
                            card.memberGuide?.purchasePrompt ?: ResourceUtils.getString(2131887210)
                        }
                        text = buttonText
                    }

                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.click {
                // bindingAdapterPosition is read when the tap happens, not at bind time, so it
                // reflects the row's current position.
                itemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK, card.valuationInfo)
            }

            itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.click {
                itemClickListener?.onCardItemClick(bindingAdapterPosition, 324, card.valuationInfo)
            }

            itemView.findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.click {
                // The mask has no callback of its own. It triggers layout_desc's click handler, so
                // both areas report the same click kind.
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.performClick()
            }

            itemView.click {
                itemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, card.valuationInfo)
            }
        }

        /**
         * Only 1 means followed; any other value, including 0, renders the unfollowed text, color
         * and unselected state.
         */
        fun updateFollowButton(followState: Int) {
            val followed = followState == 1
            itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.apply {
                if (followed) {
                    isSelected = true
                    text = ResourceUtils.getString(2131887187)
                    setTextColor(ColorHelper.getColor(R.color.xbc_g5))
                } else {
                    isSelected = false
                    text = ResourceUtils.getString(2131887188)
                    setTextColor(ColorHelper.getColor(R.color.xbc_g1))
                }
            }
        }
    }
}
