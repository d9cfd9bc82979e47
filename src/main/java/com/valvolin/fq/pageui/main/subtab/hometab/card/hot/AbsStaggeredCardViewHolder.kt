/*
 * Base RecyclerView holder for two-column staggered cards. It finds its optional child views once,
 * at construction. bindView then fills the cover, title, video badge, tag and like count from the
 * card's StaggeredInfo, and wires the click, long-click and like callbacks to an
 * ICardItemClickListener. Like toggles go through onLikeStateChanged, which reports to the
 * listener and then redraws the like state through updateLikeState.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.hot

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.bindOrLoginWithPhoneIntent
import app.home.topiccards.StaggeredCardModel
import app.home.topiccards.StaggeredLandscapeCardModel
import app.home.topiccards.StaggeredPortraitCardModel
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.StaggeredInfo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadImageWithCache
import com.valvolin.common.view.likebutton.LikeShiningButton
import com.valvolin.common.view.likebutton.OnBeforeClickListener
import com.valvolin.common.view.likebutton.OnLikeListener
import com.valvolin.fq.R

abstract class AbsStaggeredCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Half the screen width after subtracting 40dp, with the shift doing the halving; for example,
     * 1080 px at density 3 gives (1080 - 120) shr 1 = 480 px.
     */
    private val coverWidthLazy = lazy { (DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE) - DisplayUtils.dipToPx(40f)) shr 1 }
    val coverWidth get() = coverWidthLazy.value
    /**
     * Both heights read coverWidth during construction, so the lazy value is computed when the
     * holder is created; with a 480 px width, landscape is 360 and portrait is 640.
     */
    val landCoverHeight = coverWidth * 3 / 4
    val portraitCoverHeight = coverWidth * 4 / 3
    /**
     * Any of these lookups may be null, and every later use goes through a safe call, so a layout
     * lacking a view just skips it.
     */
    val coverImage: ImageView? = itemView.findViewById(R.id.iv_text_cover)
    val titleView: TextView? = itemView.findViewById(R.id.tv_title)
    val likeContainer: View? = itemView.findViewById(R.id.ll_like)
    val likeButton: LikeShiningButton? = itemView.findViewById(R.id.likebtn)
    private val likeCountView: TextView? = itemView.findViewById(R.id.tv_liked_count)
    val tagContainer: View? = itemView.findViewById(R.id.view_tag)
    val tagTextView: TextView? = itemView.findViewById(R.id.tv_tag)
    val tagValueView: TextView? = itemView.findViewById(R.id.tv_tag_value)
    val videoIcon: ImageView? = itemView.findViewById(R.id.iv_video_icon)


    /**
     * Returns without touching any view when staggeredInfo is null; otherwise every listener is
     * reassigned on each bind so that callbacks capture the current card's info.
     */
    fun bindView(card: StaggeredCardModel, listener: ICardItemClickListener?) {
        // 绑定数据到视图
        // 例如：设置文本、加载图片等
        val info = card.staggeredInfo ?: return
        val coverHeight = if (info.isLandStyle) landCoverHeight else portraitCoverHeight
        // Only cards that are neither the portrait nor the landscape subclass get their cover
        // height forced from isLandStyle; those two keep the layout's own height.
        if (card !is StaggeredPortraitCardModel && card !is StaggeredLandscapeCardModel) {
            coverImage?.layoutParams?.height = coverHeight
            coverImage?.requestLayout()
        }
        coverImage?.let { it.loadImageWithCache(getImageThumbUrl(info.image?.url)) }

        titleView?.text = info.title
        videoIcon?.visibility = if (info.isContainerVideo) View.VISIBLE else View.GONE
        if (info.isContainerTag) {
            tagContainer?.visibility = View.VISIBLE
            tagTextView?.text = info.tagText
            tagValueView?.text = info.tagValueText
            WatchModel.calcNumberStyle(info.tagValue, tagValueView)
        } else {
            tagContainer?.visibility = View.GONE
        }
        updateLikeState(info)
        likeButton?.setOnBeforeClickListener(object : OnBeforeClickListener {
            override fun onBeforeClick(): Boolean {
                // Returns true only when the device is online and no user is logged in, after
                // starting the bindOrLoginWithPhoneIntent screen; offline or logged-in users get
                // false.
                if (NetworkUtils.isOnline(itemView.context) && !XbUserManager.isLogin()) {
                    // 未登录时先跳转登录
                    itemView.context.startActivity(bindOrLoginWithPhoneIntent(itemView.context))
                    return true
                }
                return false
            }
        })
        // Liking and unliking share one handler, which receives info rather than the new state.
        likeButton?.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeShiningButton?) {
                onLikeStateChanged(info, listener)
            }

            override fun unLiked(likeButton: LikeShiningButton?) {
                onLikeStateChanged(info, listener)
            }
        })
        // Taps on the like area are forwarded as a click on likeButton itself.
        likeContainer?.click {
            // 点击点赞区域时触发点赞按钮点击
            likeButton?.performClick()
        }
        itemView.click {
            // 点击卡片时触发的操作
            listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STAGGERED_CLICK, info)
        }
        // Returning true consumes the long press, so the normal click does not also fire.
        itemView.setOnLongClickListener {
            // 长按卡片时触发的操作
            listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STAGGERED_LONG_CLICK, info)
            true
        }
    }

    /**
     * Notifies the listener first and then redraws from staggeredInfo, so any change the listener
     * makes to that object is shown.
     */
    fun onLikeStateChanged(staggeredInfo: StaggeredInfo, listener: ICardItemClickListener?) {
        // 点赞状态改变时的处理逻辑
        listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STAGGERED_PRAISE_CLICK, staggeredInfo)
        updateLikeState(staggeredInfo)
    }

    fun updateLikeState(info: StaggeredInfo?) {
        // 更新点赞状态
        info ?: return
        likeButton?.isLiked = info.isLiked
        // Positive counts are formatted with the 万 unit; a zero or negative count shows the
        // post_control_praise string instead.
        if (info.likeCount > 0) {
            likeCountView?.text = NumberFormatUtil.calculatePraiseNumAndShow(info.likeCount.toLong(), "万")
        } else {
            likeCountView?.text = itemView.context.getString(R.string.post_control_praise)
        }
    }

}
