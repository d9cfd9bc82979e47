/*
 * Binds a hot video post card into a list item: cover, text, author avatar and name. Covers at
 * even and odd positions get mirrored margins. Taps go to a VideoPostClickHandler, which reports
 * the post to the listener.
 */
package com.valvolin.fq.pageui.main.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.loadImage
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import app.ui.grid.HotVideoPostCard
import kotlinx.android.synthetic.main.item_home_hot_video_post.view.*
import androidx.constraintlayout.widget.ConstraintSet

/**
 * 热门视频列表
 */
class HotVideoGridItemViewBinder(private var listener: ICardItemClickListener?) :
    ItemViewBinder<HotVideoPostCard, HotVideoGridItemViewBinder.ViewHolder>() {



    override fun onBindViewHolder(holder: ViewHolder, card: HotVideoPostCard) {
        holder.bindView(card, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_home_hot_video_post, parent, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttach()
    }

    /**
     * 视图保持器
     */
    class ViewHolder(itemView: View) : MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {
        /**
         * Both margins are pixel values worked out once per holder; even and odd items swap them.
         */
        val startMargin = DisplayUtils.dipToPx(20f)
        val endMargin = DisplayUtils.dipToPx(4f)
        fun onAttach() {

        }

        fun bindView(card: HotVideoPostCard, listener: ICardItemClickListener?) {
            // A card with no post returns before any view is touched, so a recycled view keeps its
            // earlier content.
            val hotVideoPost = card.getHotVideoPost() ?: return
            itemView.iv_cover?.setImageURI(hotVideoPost.videoInfo?.coverUrl)
            itemView.tv_text?.text = hotVideoPost.getPostContentTrim()
            itemView.iv_avatar?.loadImage(hotVideoPost.userInfo?.headImgUrl)
            itemView.tv_user_name?.text = hotVideoPost.userInfo?.userNicknameFormat
            itemView.iv_cover?.let {
                // Cloning copies the root layout's current constraints, so only the two cover
                // margins change when the set is applied.
                val ss = ConstraintSet()
                ss.clone(itemView.root_view)
                // Swap the cover's anchor 7 and anchor 6 margins between even and odd positions
                val result = adapterPosition % 2
                if (result == 0) {
                    ss.setMargin(it.id, 7, startMargin)
                    ss.setMargin(it.id, 6, endMargin)
                } else {
                    ss.setMargin(it.id, 7, endMargin)
                    ss.setMargin(it.id, 6, startMargin)
                }
                // Nothing in the layout changes until the set is applied.
                ss.applyTo(itemView.root_view)
            }
            // The handler reads the holder's position when the tap happens, not when the item is
            // bound.
            itemView.click(VideoPostClickHandler(listener, this, hotVideoPost))
        }
    }
}
