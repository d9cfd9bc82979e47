/*
 * Shows a study-plan card in a multitype RecyclerView list. The binder inflates the card layout
 * and passes each HomeHotFunctionCard, along with the shared click listener, to its ViewHolder.
 * bindView chooses which views appear from the module's lock and display flags, loads the
 * description image with Glide, and wires the click handlers. The expanded state lives on the card
 * object (isShowPlanDescImage), so it is restored when a recycled holder binds the same card
 * again. bindGiftText turns tagged text into orange spans, and setArrowExpanded keeps the image
 * visibility and the arrow icon in step.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialTextUnit
import com.bumptech.glide.Glide
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import app.home.vipcards.HomeHotFunctionCard
import com.drakeet.multitype.ItemViewBinder

/**
 * When clickListener is null, taps on the lock and help views do nothing.
 */
class VipStudyPlanCardViewBinder(val clickListener: ICardItemClickListener?) :
    ItemViewBinder<HomeHotFunctionCard, VipStudyPlanCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, homeHotFunctionCard: HomeHotFunctionCard) = holder.bindView(homeHotFunctionCard,clickListener)

    /**
     * attachToRoot is false because the RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.vip_tab_study_plan_card,
                parent,
                false
            )
        )
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: HomeHotFunctionCard, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.apply {
                // Falls back to the string resource when the model or its title is null.
                text = card.model?.title ?: itemView.context.getString(R.string.vip_plan_title)
            }
            // When the model or memberStudyCalendarModule is null, nothing below runs, so a
            // recycled holder keeps the visibility and listeners of its previous bind.
            card.model?.memberStudyCalendarModule?.let { info ->
                if (info.isVipStudyPlanLocked) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_lock)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_vip_plan_ask)?.visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_arrow)?.visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_lock)?.visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_vip_plan_ask)?.visibility = View.VISIBLE
                    // This is only a first pass: a blank calendar text hides the label again, and
                    // bindGiftText may make it visible even when isVipStudyGiftDisplay is false.
                    itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.visibility = if (info.isVipStudyGiftDisplay) View.VISIBLE else View.GONE
                    if (info.studyCalendarText.isNullOrBlank()) {
                        //无姐妹礼:隐藏姐妹礼模块+下箭头
                        itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_arrow)?.visibility = View.GONE
                    } else {
                        // The arrow can only show when the image description is enabled.
                        itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_arrow)?.visibility = if (info.isVipStudyImageDescDisplay) View.VISIBLE else View.GONE
                        bindGiftText(info.studyCalendarText)
                    }
                }
                // This runs after the lock branch and overrides it: with the image disabled, the
                // image and the arrow are hidden whatever was chosen above.
                if (!info.isVipStudyImageDescDisplay) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_desc)?.visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_arrow)?.visibility = View.GONE
                } else {
                    Glide.with(itemView.context)
                        .load(info.studyCalendarImgUrl)
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(R.drawable.bg_rect_color_g7)
                        .error(R.drawable.image_vip_tab_plan_desc)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_desc))
                    // A locked plan always renders collapsed. For example, locked with
                    // isShowPlanDescImage true gives setArrowExpanded(false), so the image is gone
                    // and the down arrow is set.
                    setArrowExpanded(!info.isVipStudyPlanLocked && card.isShowPlanDescImage)
                }
                // Toggling works only when the plan is unlocked and the image is enabled. The new
                // state is written to the card so it survives scrolling.
                itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.click {
                    if (!info.isVipStudyPlanLocked && info.isVipStudyImageDescDisplay) {
                        card.isShowPlanDescImage = !card.isShowPlanDescImage
                        setArrowExpanded(card.isShowPlanDescImage)
                    }
                }
                // The arrow forwards its tap to the gift label, so both views share one toggle
                // path.
                itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_arrow)?.click {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.performClick()
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_lock)?.click {
                    // Passes the holder's current adapter position and the raw model. The listener
                    // decides what to do.
                    listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_VIP_TAB_LOCK_CLICK, card.model)
                }
                //问号点击
                itemView.findViewById<AppCompatImageView>(R.id.iv_vip_plan_ask)?.click {
                    listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_VIP_TAB_STUDY_HELP_CLICK, card.model)
                }
            }
        }

        /**
         * Only changes the image visibility and the arrow drawable. bindView decides whether the
         * arrow itself is visible.
         */
        fun setArrowExpanded(expanded: Boolean) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_desc)?.visibility = if (expanded) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.iv_image_plan_arrow)?.setImageResource(
                if (expanded) R.drawable.ic_orange_arrow_up else R.drawable.ic_orange_arrow_down
            )
        }

        // Words wrapped in <xb:highlight></xb:highlight> are shown in orange, the tags themselves are removed
        fun bindGiftText(text: String?) {
            if (text.isNullOrBlank()) return
            // Both tags must be present. Otherwise the text is shown as-is, including any lone
            // tag.
            if (text.contains("<xb:highlight>") && text.contains("</xb:highlight>")) {
                // The display string with every tag removed. The spans are applied to this string.
                val replace = text.replace("<xb:highlight>", "").replace("</xb:highlight>", "")
                try {
                    val highLightWords = ArrayList<String>()
                    // For example, "Get <xb:highlight>7 days</xb:highlight> free" splits into
                    // ["Get <xb:highlight>7 days", " free"]. The first piece yields "7 days", and
                    // the second has no opening tag so it is skipped.
                    val spanEndSplit = text.split("</xb:highlight>")
                    spanEndSplit.forEach {
                        if (it.contains("<xb:highlight>")) {
                            // Takes the text after the first opening tag in the piece. A piece
                            // with nested or repeated opening tags keeps the later tags inside the
                            // word.
                            val startWords = it.substringAfter("<xb:highlight>")
                            //判断相同的关键字 只保留第一个
                            if (!highLightWords.contains(startWords)) highLightWords.add(startWords)
                        }
                    }
                    XbLog.d("VipStudyPlanCardViewBinder", "spanEndSplit=$spanEndSplit highLightWords=$highLightWords")
                    // If no words were collected, the label's text and visibility are left as
                    // bindView set them.
                    if (!highLightWords.isNullOrEmpty()) {
                        // Each distinct word becomes a colored unit that SimplifySpanBuild applies
                        // to the tag-free string.
                        val tempHightSpans = highLightWords.map {
                            SpecialTextUnit(it).setTextColor(
                                ContextCompat.getColor(
                                    XbBaseApplication.INSTANCE,
                                    R.color.xbc_orange
                                )
                            ).setConvertMode(3)
                        }.toTypedArray()
                        itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.text = SimplifySpanBuild(replace, *tempHightSpans).build()
                    }
                } catch (e: Exception) {
                    // On failure the exception is only printed, and the label keeps its earlier
                    // text.
                    e.printStackTrace()
                }
            } else {
                // Untagged text is shown plainly, and the label is forced visible.
                itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_plan_gift)?.text = text
            }
        }
    }
}
