/*
 * Shows a mission in a RecyclerView row using the multitype library. The adapter inflates the row
 * and then passes each RankCardModel to ViewHolder.bindView. bindView reads the card's missionInfo
 * and sets the artwork, a background color parsed from a string, the title texts, a VIP corner
 * badge and a coin badge. It then calls bindButtonStyle to style the action button. A tap on the
 * row goes to the optional listener with the row position and the card's mission and course info.
 * Each visibility change has a matching branch that sets the opposite state, so a reused row is
 * reset.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.home.vipcards.RankCardModel
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.StudyMissionTaskInfo
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class MissionCardViewBinder(val clickListener: ICardItemClickListener?) : ItemViewBinder<RankCardModel, MissionCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: RankCardModel) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The row is inflated without attaching it to parent, because the RecyclerView adds it
        // itself.
        val view = inflater.inflate(2131559074, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: RankCardModel, iCardItemClickListener: ICardItemClickListener?) {
            // When missionInfo is null, bindView changes no view and sets no click handler.
            card.missionInfo?.apply {
                val imageUrl = getImageThumbUrl(this.backgroundImgUrl)
                // Audio-book missions show a fixed drawable in the main image and put the
                // thumbnail in the overlay view. Other missions show the thumbnail in the main
                // image and hide the overlay.
                if (this.isAudioBookType()) {
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_mission_image)?.setActualImageResource(cn.udesk.R.drawable.image_mission_listen)
                    itemView.findViewById<View>(R.id.iv_mission_listen_image)?.visibility = View.VISIBLE
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_mission_listen_image)?.setImageURI(imageUrl)
                } else {
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_mission_image)?.setImageURI(imageUrl)
                    itemView.findViewById<View>(R.id.iv_mission_listen_image)?.visibility = View.GONE
                }

                // Color.parseColor throws IllegalArgumentException on a malformed color string.
                // The catch ignores it, so the background keeps its current color.
                try {
                    this.backgroundColor?.let {
                        val bg = itemView.findViewById<View>(R.id.view_bg)?.background
                        // Only a GradientDrawable background is recolored. Any other background
                        // type is left unchanged.
                        if (bg is GradientDrawable) {
                            // mutate() gives this view its own drawable state, so setColor does
                            // not recolor other views that share the same background resource.
                            bg.mutate()
                            val color = Color.parseColor(it)
                            bg.setColor(color)
                        }
                    }
                } catch (e: Exception) {
                }

                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = this.title
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = this.subTitle

                if (this.isVipMission()) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_vip_corner)?.visibility = View.VISIBLE
                    // For VIP missions, a must-do mission gets the must-done icon and any other
                    // gets the plain VIP corner.
                    itemView.findViewById<AppCompatImageView>(R.id.iv_vip_corner)?.setImageResource(if (this.isMissionMustDone) cn.udesk.R.drawable.home_vip_live_vip_must_done_icon else cn.udesk.R.drawable.icon_live_vip_corner)
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_vip_corner)?.visibility = View.GONE
                }

                bindButtonStyle(this)

                itemView.findViewById<AppCompatTextView>(R.id.tv_coin_button)?.visibility = if (this.isShowCoinUi) View.VISIBLE else View.GONE
                // The text is set even when the badge is hidden. For example, a creditAmount of 5
                // shows "x5".
                itemView.findViewById<AppCompatTextView>(R.id.tv_coin_button)?.text = "x${this.creditAmount}"

                // 226 is the item type reported to the listener for a mission card click
                itemView.click {
                    // adapterPosition is read when the tap happens, not when the row is bound, so
                    // it follows the row if it moves.
                    iCardItemClickListener?.onCardItemClick(this@ViewHolder.adapterPosition, 226, card.missionInfo, card.courseInfo)
                }
            }
        }

        /**
         * Sets text color, background and text in both branches. This way, a reused button never
         * keeps the style from an earlier mission.
         */
        fun bindButtonStyle(info: StudyMissionTaskInfo?) {
            info?.let {
                // The finished style uses a white background, gray text and the finish tip. The
                // other style uses the mission button shape with white text and hides the tip.
                if (it.isFinishButtonStyle) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_mission_button)?.apply {
                        setTextColor(ContextCompat.getColor(itemView.context, cn.udesk.R.color.xbc_g3))
                        setBackgroundResource(cn.udesk.R.drawable.shape_ffffff_12)
                        text = it.buttonName
                    }

                    itemView.findViewById<AppCompatImageView>(R.id.iv_finish_tip)?.visibility = View.VISIBLE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_mission_button)?.apply {
                        setTextColor(ContextCompat.getColor(itemView.context, cn.udesk.R.color.xbc_white))
                        setBackgroundResource(cn.udesk.R.drawable.shape_mission_button)
                        text = it.buttonName
                    }
                    itemView.findViewById<AppCompatImageView>(R.id.iv_finish_tip)?.visibility = View.GONE
                }
            }
        }
    }
}
