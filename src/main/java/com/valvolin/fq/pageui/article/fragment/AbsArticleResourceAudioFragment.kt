/*
 * Forwards player updates to the audio seek-bar card of the resource page. Each helper looks up
 * the view holder at seekBarCardPosition and calls it only when it is of the expected type.
 * Nothing happens when articleResourceInfo is null or the card is not laid out. Play-state and
 * progress updates are forwarded only when checkSameResource() holds. A loaded resource that
 * contains video pauses the player.
 */
package com.valvolin.fq.pageui.article.fragment

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.abstracts.AbsAudioPlayerSeekCardViewHolder
import com.valvolin.fq.pageui.listen.card.ListenAudioCardViewBinder

/**
 * @description 音频相关资源页面扩展
 */
abstract class AbsArticleResourceAudioFragment: AbsArticleRecourseCommentPostFragment(){


    /**
     * Only a holder currently bound at seekBarCardPosition is reset. An off-screen card keeps its
     * old state until it is bound again.
     */
    fun clearSeekBarCardViewState() {
        articleResourceInfo?.run {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition)
            if (viewHolder is AbsAudioPlayerSeekCardViewHolder) {
                viewHolder.clearSeekBarCardView()
            }
        }
    }

    fun completeSeekBarCardViewState() {
        articleResourceInfo?.run {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition)
            if (viewHolder is AbsAudioPlayerSeekCardViewHolder) {
                viewHolder.completeSeekBarCardView()
            }
        }
    }

    /**
     * The pause runs after super has processed the result, and only on success with a resource
     * whose isContainerVideo() is true.
     */
    override fun onGetArticleResourceInfoResult(requestType: HttpRequestType?, isSuccess: Boolean, articleResourceInfo: ArticleInfo?, statusError: StatusError?) {
        super.onGetArticleResourceInfoResult(requestType, isSuccess, articleResourceInfo, statusError)
        if (isSuccess && articleResourceInfo != null && articleResourceInfo.isContainerVideo()) {
            //包含视频的资源先暂停播放
            XbPlayerManager.pauseResource()
        }
    }

    /**
     * 更新进度条Header上的信息
     */
    fun updateSeekBarCardByBind() {
        articleResourceInfo?.run {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition)
            if (viewHolder is AbsAudioPlayerSeekCardViewHolder) {
                viewHolder.updateSeekBarCardByBind()
            }
        }
    }

    /**
     * 更新进度条播放状态
     */
    fun updateSeekBarCardPlayState(stage: String?) {
        // onXbPlayerPlayStateChange still runs when checkSameResource() is false. It is skipped
        // only when the resource info is null.
        articleResourceInfo?.run {
            if (checkSameResource()) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition)
                if (viewHolder is AbsAudioPlayerSeekCardViewHolder) {
                    viewHolder.updateSeekBarCardPlayState()
                }
            }
            onXbPlayerPlayStateChange(stage)
        }
    }

    /**
     * 收到播放器播放进度
     */
    fun updateSeekBarCardProgress() {
        articleResourceInfo?.run {
            if (checkSameResource()) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition)
                if (viewHolder is AbsAudioPlayerSeekCardViewHolder) {
                    viewHolder.updateSeekBarCardProgress()
                }
            }
        }
    }

    /**
     * 刷新倍速文字变化
     */
    fun updateSeekBarSpeedChange() {
        articleResourceInfo?.run {
            // The speed text is updated only for listen-type resources whose holder is a
            // ListenAudioCardViewBinder.ViewHolder. Other seek-bar holders get no speed update.
            if (checkSameResource() && isListenType()) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition)
                if (viewHolder is ListenAudioCardViewBinder.ViewHolder) {
                    viewHolder.updateSpeedText(resourceId)
                }
            }
        }
    }
}
