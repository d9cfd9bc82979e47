/*
 * Shows a membership video card that builds one XbSuperPlayerView per holder and places it in the
 * video container. It also shows a cover image with a play icon and gives the player and its error
 * views to a VideoPlayListener. The holder implements VideoPlayerView, which lets that listener
 * release the player later, forward a move-event flag, or hide the cover. Tapping the cover starts
 * playback through VideoStartListener, unless a live or video float window is showing, in which
 * case a toast is shown instead. After hideVideoControls clears the player, the next bind builds a
 * new one.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.binding.VideoPlayListener
import app.feed.binding.VideoStartListener
import app.home.vipcards.VipVideoCardData
import app.post.callback.VideoPlayerView
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.view.round.RCConstraintLayout
import com.valvolin.common.view.round.RCFrameLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.txsdk.xbplay.XbSuperPlayerView
import com.drakeet.multitype.ItemViewBinder

/**
 * 会员视频-view
 *
 */
class VipVideoViewBinder(
    private var postVideoCardListener: VideoPlayListener?,
    private var startPlayListener: VideoStartListener?
) :
    ItemViewBinder<VipVideoCardData, VipVideoViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_vip_video_card, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, card: VipVideoCardData) {
        holder.bindCard(card, postVideoCardListener, startPlayListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), VideoPlayerView {

        /**
         * Null until the first bind and again after hideVideoControls; whether it is null decides
         * if bindCard sets up a new player.
         */
        private var videoView: XbSuperPlayerView? = null

        fun bindCard(
            card: VipVideoCardData,
            iPostVideoCardListener: VideoPlayListener?,
            iStartPlayListener: VideoStartListener?
        ) {
            XbLog.d(tag, "bindView iPostVideoCardListener=$iPostVideoCardListener")
            // The player, cover image and listener registration are set up only when no player
            // exists. That means the first bind, or a bind after the player was released.
            if (videoView == null) {
                XbLog.d(tag, "bindView videoView == null")
                videoView = XbSuperPlayerView(itemView.context)
                videoView?.setBusinessType(1)
                videoView?.setNoFullScreenStyle()
                val layoutContainer = itemView.findViewById<RCFrameLayout>(R.id.layout_video_container)
                // Clearing the container first makes sure it holds only the new player, not a view
                // left from an earlier one.
                layoutContainer?.removeAllViews()
                layoutContainer?.addView(videoView)
                val ivVideoCover = itemView.findViewById<SimpleDraweeView>(R.id.iv_video_cover)
                // The cover and play icon are shown again here because hideCover may have hidden
                // them for the previous player.
                ivVideoCover?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.iv_video_cover_play)?.visibility = View.VISIBLE
                ivVideoCover?.setImageURI(
                    getImageThumbUrl(
                        card.videoInfo?.coverUrl
                    )
                )
                // Passing this holder as a VideoPlayerView gives the listener the handle it later
                // uses to call hideVideoControls and the other callbacks.
                iPostVideoCardListener?.onVideoBind(this@ViewHolder)

                // The listener receives the root, the player, its container and the error layout
                // with its text and button, so it can drive playback and error display itself.
                iPostVideoCardListener?.bindXbSuperPlayerView(
                    false,
                    itemView.findViewById<ConstraintLayout>(R.id.root_view),
                    videoView,
                    layoutContainer,
                    itemView.findViewById<RCConstraintLayout>(R.id.layout_video_error),
                    itemView.findViewById<AppCompatTextView>(R.id.tv_video_error),
                    itemView.findViewById<AppCompatTextView>(R.id.btn_video_error)
                )
            } else {
                XbLog.d(tag, "bindView videoView != null")
            }
            // The cover tap handler is set on every bind, whether or not a new player was created.
            val ivVideoCover = itemView.findViewById<SimpleDraweeView>(R.id.iv_video_cover)
            ivVideoCover?.click {
                // The statistic is recorded before the float checks, so a tap is counted even when
                // playback is blocked.
                StatisticManager.homeMemberVideoPlayButtonClick("播放")
                // The live float is checked first, so if both float windows are showing, the live
                // toast is the one shown.
                if (LiveFloatManager.isFloatShowing()) {
                    XbToast.normal(cn.udesk.R.string.live_float_play_toast_text)
                } else if (FloatVideoManager.isFloatShowing()) {
                    XbToast.normal(cn.udesk.R.string.video_float_play_toast_text)
                } else {
                    iStartPlayListener?.clickStartVideoPlay()
                }
            }

        }
        /**
         * Initialized when the holder is constructed, so bindCard can use it even though it is
         * declared later.
         */
        private val tag = "VipVideoViewBinder"
        /**
         * Releases the player, removes it from the container and clears the reference so the next
         * bind recreates it. Does nothing if no player exists.
         */
        override fun hideVideoControls() {
            XbLog.d(tag, "releaseContainerVideo")
            videoView?.run {
                release()
                releaseVideoPlayer(true)
                itemView.findViewById<RCFrameLayout>(R.id.layout_video_container).removeAllViews()
                videoView = null
            }

        }

        /**
         * Forwards the flag unchanged to the player's setDisableMoveEvent; does nothing without a
         * player.
         */
        override fun setControlsVisible(isVisible: Boolean) {
            videoView?.setDisableMoveEvent(isVisible)
        }

        /**
         * Hides the cover and play icon. They become visible again only when bindCard builds a new
         * player.
         */
        fun hideCover() {
            itemView.findViewById<SimpleDraweeView>(R.id.iv_video_cover)?.visibility = View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.iv_video_cover_play)?.visibility = View.GONE
        }

        /**
         * Only logs the orientation; the card's layout does not change.
         */
        override fun updateVideoUIOnConfigurationChanged(isLandScape: Boolean) {
            XbLog.d(tag, "updateVideoUIOnConfigurationChanged isLandScape=$isLandScape")
        }

    }
}
