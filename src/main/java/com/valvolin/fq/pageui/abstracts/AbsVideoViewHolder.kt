/*
 * Shows a feed card's video cover and creates an inline player in a container only when play is
 * started. bind stores the callback and calls bindVideo, which sets up the cover, the live tag,
 * the aspect ratio and the click handlers. startVideoPlay creates the player the first time it
 * runs and afterwards only resumes it. pausePlayback and releasePlayer write the player's position
 * into the callback's video info, and resumePlayback can seek back to that stored position.
 * pausePlayback, resumePlayback and releasePlayer read feedCallback, which only bind sets, so they
 * return early until bind has run. The cover is hidden at the first rendered frame and shown again
 * on release.
 */
package com.valvolin.fq.pageui.abstracts

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.feed.binding.VideoPlayListener
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import app.util.BusinessUtils
import app.util.VideoProgressStatisticUtil
import cn.udesk.R
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.IXbVideoFeedCardCallback
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.xbplay.XbSimplePlayerView
import com.valvolin.txsdk.xbplay.listener.SimpleXbVideoPlayerViewListener
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.facebook.drawee.drawable.ScalingUtils

/**
 * 视频的ViewHolder抽象类，请勿独立使用
 */
abstract class AbsVideoViewHolder(
    itemView: View
) : FontSizeAwareViewHolder(itemView) {

    /**
     * Var
     */

    private val logTag = "VIDEO_CARD"
    /**
     * Null until bind runs. While it is null, the `!= true` checks in pausePlayback,
     * resumePlayback and releasePlayer make those calls do nothing.
     */
    var feedCallback: IXbVideoFeedCardCallback? = null
        private set
    /**
     * Two thirds of the screen width after subtracting 40dp, computed once per holder. For
     * example, a 1080px screen at density 3 gives (1080 - 120) * 2 / 3 = 640.
     */
    private var portWidth: Int = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f)) * 2 / 3
    var rootLayout: ConstraintLayout? = itemView.findViewById(R.id.root_view)
        private set
    /**
     * Non-null here only if the layout has the view. startVideoPlay assigns a new player, and
     * releasePlayer sets it back to null. Whether it is null decides if startVideoPlay creates a
     * player or resumes one.
     */
    var playerView: XbSimplePlayerView? = itemView.findViewById(2131365077)
        private set
    var playerContainer: ViewGroup? = itemView.findViewById(2131363057)
        private set
    var coverImage: SimpleDraweeView? = itemView.findViewById(2131362897)
        private set
    var coverOverlay: ImageView? = itemView.findViewById(2131362898)
        private set
    /**
     * Left null in this class; subclasses assign these through the protected setters. The
     * null-safe calls mean that a card without them skips the live-tag handling.
     */
    var liveTagView: View? = null
        protected set
    var liveTagImage: ImageView? = null
        protected set
    private var containerMaskView: View? = itemView.findViewById(2131363058)
    private var cardContentView: View? = itemView.findViewById(2131362106)
    private var cardBottomView: View? = itemView.findViewById(2131364580)


    /**
     * Called by both click handlers before they hand the click to the card listener, so the stored
     * position matches where inline play stopped.
     */
    fun saveCurrentPlayDuration() {
        // Without a player the position saved earlier is kept.
        val player = playerView ?: return
        feedCallback?.videoInfo()?.let { it.currentPlayDuration = player.currentPlayDuration }
    }

    /**
     * 暂停视频
     */
    fun pausePlayback() {
        // A missing callback or missing validity counts as invalid, so the method returns without
        // pausing.
        if (feedCallback?.isVideoInfoValid() != true) return
        playerView?.let {
            // The position is stored before pausing so that a later resumePlayback(true) seeks
            // back to this same point.
            feedCallback?.videoInfo()?.let { videoInfo -> videoInfo.currentPlayDuration = it.currentPlayDuration }
            it.initiativePausePlayer()
        }
    }

    /**
     * 恢复视频播放
     * @return true 进行了seek操作
     */
    fun resumePlayback(isNeedSeek: Boolean): Boolean {
        // Returns true only when the player exists, is paused and a seek was requested. For
        // example, a paused player with a stored position of 15000 and isNeedSeek true resumes,
        // seeks to 15000 and returns true. A player that is not paused is left alone, and the
        // method returns false.
        if (feedCallback?.isVideoInfoValid() != true) return false
        playerView?.let {
            if (it.isPause) {
                it.initiativeResumePlayer()
                var seekDuration: Long
                if (isNeedSeek) {
                    // With no stored position the player seeks to 0, which is the start.
                    seekDuration = feedCallback?.videoInfo()?.currentPlayDuration ?: 0L
                    XbLog.d(logTag, "resumeFeedVideo isNeedSeek, seekDuration=$seekDuration ")
                    it.seekTo(seekDuration)
                    return true
                }
            }
        }
        return false
    }

    fun startVideoPlay(
        callback: IXbVideoFeedCardCallback,
        cardItemClickListener: VideoPlayListener?
    ) {
        XbLog.d(logTag, "startVideoPlay")
        // Play stops here without invalid video info or without permission. The listener is
        // notified before the player is built or resumed.
        if (!callback.isVideoInfoValid() || callback.isNoPermission()) return
        cardItemClickListener?.onVideoBind(this)
        var player = playerView
        // 获取视频信息，没有播放给个播放器
        if (player == null) {
            player = XbSimplePlayerView(itemView.context)
            playerView = player
            player.setInitMuteState(true)
            player.isPortVideo = callback.videoInfo()?.isPortScreen == true
            callback.getCardPostInfo()?.let {
                player.setStatisticData(it, callback.xbPageName())
            }
            player.setRequestAudioFocus(false)
            // The container is cleared first, so the new player is its only child.
            playerContainer?.removeAllViews()
            playerContainer?.addView(player)

            // 播放器事件监听
            player.setPlayerViewCallback(object : SimpleXbVideoPlayerViewListener() {
                override fun onUpdatePlayState(playState: Int) {
                    super.onUpdatePlayState(playState)
                    // 7 为首帧渲染状态
                    if (playState == 7) {
                        XbLog.d(logTag, "onUpdatePlayState PLAYSTATE_FIRST_I_FRAME, videoCover.isVisible=${coverImage?.isVisible}")
                        coverImage?.setGone()
                        coverOverlay?.setGone()
                    }
                }

                override fun onVideoProgressChange(
                    currentDuration: Long,
                    totalDuration: Long
                ) {
                    super.onVideoProgressChange(currentDuration, totalDuration)
                    // Progress is not reported while the total is 0. The elvis falls back to
                    // article statistics when the post chain yields null, for example when there
                    // is no post info.
                    if (totalDuration == 0L) return
                    callback.getCardPostInfo()
                        ?.let { post ->
                            VideoProgressStatisticUtil.onVideoProgress(
                                post.postId
                                , current = currentDuration
                                , duration = totalDuration
                            )
                        }
                        ?: callback.getCardArticleInfo()?.let { article ->
                            VideoProgressStatisticUtil.onVideoProgressType2(
                                article.resourceId
                                , article.title
                                , currentDuration
                                , totalDuration
                                , article.courseProduct?.courseProductId ?: 0L
                            )
                        }
                }
            })
            // 设置数据源
            player.playWithModel(SuperPlayerModel().apply {
                url = callback.videoInfo()?.url
                duration = callback.videoInfo()?.duration ?: 0L
                // The start point comes from the video info, so a rebuilt player can continue from
                // where an earlier one stopped.
                startTime = callback.videoInfo()?.currentPlaySecondFloat ?: 0f

                XbLog.d(logTag, "startVideoPlay startTime=$startTime")
            })
        } else {
            // An existing player is resumed rather than rebuilt, which keeps its current source.
            player.initiativeResumePlayer()
        }
    }

    /**
     * Saves the position, resets and releases the player, and drops the reference so the next
     * startVideoPlay builds a new one. The cover and overlay are restored even when no player
     * existed, but only while the video info is valid.
     */
    fun releasePlayer() {
        if (feedCallback?.isVideoInfoValid() != true) return
        playerView?.let { view ->
            feedCallback?.videoInfo()?.let { it.currentPlayDuration = view.currentPlayDuration }
            view.resetPlayer()
            view.release()
            playerContainer?.removeAllViews()
            playerView = null
        }
        coverImage?.setVisible()
        coverOverlay?.setVisible()
        // Only the tag image is updated here: it is shown for live clips and hidden otherwise.
        // liveTagView is not changed.
        liveTagImage?.isVisible = feedCallback?.videoInfo()?.isLiveClipType == true
    }

    /**
     * 绑定单个视频
     * @param iCardItemClickListener 卡片的通用事件监听器
     * @param iPostVideoCardListener 视频播放事件监听器
     */
    private fun bindVideo(
        callback: IXbVideoFeedCardCallback,
        iCardItemClickListener: ICardItemClickListener?,
        iPostVideoCardListener: VideoPlayListener?
    ) {
        XbLog.d(logTag, "bindVideo isVideoInfoValid=${callback.isVideoInfoValid()}")
        // With invalid info the views keep their previous state. bindCoverState hides them in that
        // case instead.
        if (!callback.isVideoInfoValid()) return
        playerContainer?.setVisible()
        coverImage?.setVisible()
        coverOverlay?.setVisible()
        coverImage?.setImageURI(callback.videoInfo()?.coverUrl)

        // Live clips fit the whole frame inside the cover; other videos are cropped to fill it.
        if (callback.videoInfo()?.isLiveClipType == true) {
            liveTagView?.setVisible()
            liveTagImage?.setVisible()
            coverImage?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        } else {
            liveTagView?.setGone()
            liveTagImage?.setGone()
            coverImage?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
        }

        // Portrait video gets a fixed width of portWidth and a 3:4 ratio. Landscape video sets the
        // width to 0, so the constraints size it, with a 16:9 ratio.
        val videoRatioHW = if (callback.videoInfo()?.isPortScreen == true) {
            playerContainer?.layoutParams?.width = portWidth
            "3:4"
        } else {
            playerContainer?.layoutParams?.width = 0
            "16:9"
        }
        // The ratio is changed by cloning the root's constraints, editing them and applying them
        // back, which needs both views.
        if (rootLayout != null && playerContainer != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            constraintSet.setDimensionRatio(playerContainer!!.id, videoRatioHW)
            constraintSet.applyTo(rootLayout)
        }

        // For live playback clips, the click goes to the listener with post info when contentType
        // is 1 and article info when it is 2; any other type is ignored. All other clips forward
        // the click to the item view.
        playerContainer?.click {
            if (callback.isLivePlayBackClipType()) {
                saveCurrentPlayDuration()
                if (callback.contentType() == 1) {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_POST_VIDEO_PLAY_BACK_TYPE_CLICK,
                        callback.getCardPostInfo()
                    )
                } else if (callback.contentType() == 2) {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_POST_VIDEO_PLAY_BACK_TYPE_CLICK,
                        callback.getCardArticleInfo()
                    )
                }
            } else {
                itemView.performClick()
            }
        }
        // The guards run in order: valid info, audit accepted, no live float window, no video
        // float window. The first failing guard stops the click, and the two float cases show a
        // toast.
        coverImage?.click {
            if (!callback.isVideoInfoValid()) return@click
            if (!callback.isAuditAccept()) return@click
            if (LiveFloatManager.isFloatShowing()) {
                XbToast.normal(R.string.live_float_play_toast_text)
                return@click
            }
            if (FloatVideoManager.isFloatShowing()) {
                XbToast.normal(R.string.video_float_play_toast_text)
                return@click
            }
            // When isMobileDataRestricted returns true, the cover plays inline. Otherwise the
            // click is reported with action 261 for playback clips or 135 for others, carrying
            // post or article info by contentType.
            if (BusinessUtils.isMobileDataRestricted()) {
                XbLog.d(logTag, "iv_video_cover click, bindSimpleVideo")
                startVideoPlay(callback, iPostVideoCardListener)
            } else {
                saveCurrentPlayDuration()
                if (callback.contentType() == 1) {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        if (callback.isLivePlayBackClipType()) {
                            261
                        } else {
                            135
                        },
                        callback.getCardPostInfo()
                    )
                } else if (callback.contentType() == 2) {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        if (callback.isLivePlayBackClipType()) {
                            261
                        } else {
                            135
                        },
                        callback.getCardArticleInfo(),
                    )
                }
            }
        }
    }

    /**
     * Resets the cover, live tag and ratio like bindVideo does, but leaves the clicks, the
     * container width and feedCallback unchanged. Invalid info hides the container, cover and
     * overlay.
     */
    fun bindCoverState(callback: IXbVideoFeedCardCallback) {
        if (callback.isVideoInfoValid()) {
            playerContainer?.setVisible()
            callback.videoInfo()?.let { video ->
                coverImage?.setVisible()
                coverOverlay?.setVisible()
                coverImage?.setImageURI(video.coverUrl)

                if (video.isLiveClipType) {
                    liveTagView?.setVisible()
                    liveTagImage?.setVisible()
                    coverImage?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                } else {
                    liveTagView?.setGone()
                    liveTagImage?.setGone()
                    coverImage?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                }

                val videoRatioHW = if (video.isPortScreen) "3:4" else "16:9"
                if (rootLayout != null && playerContainer != null) {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(rootLayout)
                    constraintSet.setDimensionRatio(playerContainer!!.id, videoRatioHW)
                    constraintSet.applyTo(rootLayout)
                }
            }
        } else {
            playerContainer?.setGone()
            coverImage?.setGone()
            coverOverlay?.setGone()
        }
    }

    fun bind(
        callback: IXbVideoFeedCardCallback,
        cardItemClickListener: ICardItemClickListener?,
        videoPlayListener: VideoPlayListener?
    ) {
        // The callback is stored before bindVideo, so the player methods can use it even when
        // bindVideo returns early.
        feedCallback = callback
        bindVideo(callback, cardItemClickListener, videoPlayListener)
    }

    fun getCurrentPlayDuration(): Long {
        // Returns 0 when no player exists, not the stored position.
        return playerView?.currentPlayDuration ?: 0L
    }
}
