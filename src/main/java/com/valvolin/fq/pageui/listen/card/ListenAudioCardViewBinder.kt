/*
 * Binds audio-player seek cards in a multitype list. The binder inflates the card layout and hands
 * each card, along with its click listener, to the ViewHolder. After the base holder's own
 * binding, the ViewHolder fills in the title, cover, speed label and VIP trial button from the
 * card's article model. It then wires five tap regions, each of which reports the holder's
 * position and a distinct numeric code to the shared listener. The speed and VIP methods read
 * global player, user and server-setting state, so their output depends on that state at the time
 * they are called.
 */
package com.valvolin.fq.pageui.listen.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.R
import com.valvolin.fq.model.AudioPlayerSeekCard
import com.valvolin.fq.pageui.abstracts.AbsAudioPlayerSeekCardViewHolder

import com.drakeet.multitype.ItemViewBinder
import app.common.navigation.ServerSettingManager

/**
 * <p>倾听播放器Card ViewHolder</p>
 */
class ListenAudioCardViewBinder(@JvmField var clickListener: ICardItemClickListener?) : ItemViewBinder<AudioPlayerSeekCard, ListenAudioCardViewBinder.ViewHolder>() {

    /**
     * Every rebind passes the binder's current clickListener, so replacing the field affects only
     * holders bound after the change.
     */
    override fun onBindViewHolder(holder: ViewHolder, listenAudioCard: AudioPlayerSeekCard) {
        holder.bindView(listenAudioCard, clickListener)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_listen_audio_card, parent, false))
    }

    class ViewHolder(itemView: View) : AbsAudioPlayerSeekCardViewHolder(itemView) {

        override fun bindView(card: AudioPlayerSeekCard, listener: ICardItemClickListener?) {
            // The superclass binding runs first, so the assignments below override anything it
            // sets on the same views.
            super.bindView(card, listener)
            // When the card has no article model, none of the code below runs, and the views keep
            // whatever an earlier bind left on them.
            card.articleRecourseModel?.apply {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text = this.title
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover).setImageURI(this.imageUrls?.firstOrNull())
                // The speed label is keyed by the card's resourceId, not by the article model.
                updateSpeedText(card.resourceId)
                updateVipExpButton(this)

                itemView.findViewById<View>(R.id.view_bg_speed)?.apply {
                    // The position is read when the tap happens, not at bind time, so a tap
                    // reports the holder's current adapter position.
                    this.click {
                        listener?.onCardItemClick(this@ViewHolder.bindingAdapterPosition, 206)
                    }
                }

                // 点击阅读
                itemView.findViewById<AppCompatTextView>(R.id.view_bg_operation_read)?.apply {
                    this.click {
                        listener?.onCardItemClick(this@ViewHolder.bindingAdapterPosition, 207)
                    }
                }
                // 点击评论
                itemView.findViewById<AppCompatTextView>(R.id.view_bg_operation_comment)?.apply {
                    this.click {
                        listener?.onCardItemClick(this@ViewHolder.bindingAdapterPosition, 208)
                    }
                }
                itemView.findViewById<View>(R.id.view_bottom_shadow)?.apply {
                    this.click {
                        listener?.onCardItemClick(this@ViewHolder.bindingAdapterPosition, 204)
                    }
                }
                itemView.findViewById<View>(R.id.view_vip_exp_button)?.apply {
                    this.click {
                        listener?.onCardItemClick(this@ViewHolder.bindingAdapterPosition, 205)
                    }
                }
            }
        }

        fun updateSpeedText(resourceId: Long) {
            // A generic label is shown when the id is zero or negative, or when the player is on a
            // different resource; only the resource currently loaded in the player shows a numeric
            // speed.
            if (resourceId <= 0 || !XbPlayerManager.checkSameResource(resourceId = resourceId)) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_speed)?.text = itemView.context.getString(cn.udesk.R.string.play_speed)
                return
            }
            // This shows the player's live speed with an X suffix; for example, a speed of 1.5
            // renders as 1.5X.
            itemView.findViewById<AppCompatTextView>(R.id.tv_speed)?.text = "${XbPlayerManager.playSpeed}X"
        }

        // 更新VIP体验按钮状态/更新底部色块
        fun updateVipExpButton(articleInfo: ArticleInfo?) {
            // A null article counts as not locked, so the button, bottom shadow and tip are all
            // hidden.
            val visible = articleInfo?.isXbVipTypeLock() ?: false
            itemView.findViewById<View>(R.id.view_vip_exp_button)?.visibility = if (visible) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tv_vip_exp_button)?.visibility = if (visible) View.VISIBLE else View.GONE
            // This reads back the visibility set just above, so the branch runs only for locked
            // articles whose text view exists.
            itemView.findViewById<AppCompatTextView>(R.id.tv_vip_exp_button)?.takeIf { it.isVisible }?.apply {
                if (!XbUserManager.isCanBuyExpVip()) {
                    // 显示开通VIP按钮
                    itemView.findViewById<View>(R.id.view_vip_exp_button)?.setBackgroundResource(cn.udesk.R.drawable.shape_vip_lock)
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_exp_button)?.text = itemView.context.getString(R.string.str_open_vip)
                } else {
                    // 显示获取体验VIP按钮
                    itemView.findViewById<View>(R.id.view_vip_exp_button)?.setBackgroundResource(cn.udesk.R.drawable.shape_vip_exp_lock)
                    // A server value of zero or less falls back to the constant; for example, 0
                    // uses DEFAULT_VIP_EXP_DAYS and 7 stays 7.
                    val defaultVipExpDays = ServerSettingManager.instance.getDefaultVipExpDays().run {
                        if (this <= 0) {
                            XbGlobalConstants.DEFAULT_VIP_EXP_DAYS
                        } else {
                            this
                        }
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_exp_button)?.text =
                        itemView.context.getString(R.string.str_get_vip_by_desc, defaultVipExpDays)
                }
            }
            // The bottom shadow follows the same lock state as the button.
            itemView.findViewById<View>(R.id.view_bottom_shadow)?.visibility = if (visible) View.VISIBLE else View.GONE
            // 显示领取提示
            itemView.findViewById<AppCompatTextView>(R.id.iv_vip_exp_receive_tip)?.visibility =
                if (visible && XbUserManager.isCanBuyExpVip()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }
}
