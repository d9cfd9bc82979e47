/*
 * Shows an article's video inside a list item by hosting an XbSuperPlayerView in the holder's
 * video container. On bind, the holder creates a player only if it has none, registers itself with
 * the VideoPlayListener as a VideoPlayerView, and hands the listener the root, container and error
 * views so it can drive playback and error display. The player field is state shared between
 * binding and teardown: hideVideoControls releases it and empties the container, and the next
 * bindVideo builds a fresh one. Portrait videos get a 3:4 dimension ratio on the container.
 */
package app.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.feed.binding.VideoPlayListener
import app.post.callback.VideoPlayerView

import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.txsdk.xbplay.XbSuperPlayerView

import com.drakeet.multitype.ItemViewBinder
import androidx.constraintlayout.widget.ConstraintSet

/**
 * 帖子视频卡片
 */
class ArticleVideoCardViewBinder(private var videoListener: VideoPlayListener?) :
        ItemViewBinder<ArticleVideoCard, ArticleVideoCardViewBinder.ArticleVideoCardViewHolder>() {

    /**
     * Every holder reports to the same binder-level VideoPlayListener, which may be null.
     */
    override fun onBindViewHolder(
            holder: ArticleVideoCardViewHolder,
            articleResourceVideoCard: ArticleVideoCard
    ) {
        holder.bindVideo(articleResourceVideoCard,videoListener)
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ArticleVideoCardViewHolder {
        val viewRoot: View = inflater.inflate(
                R.layout.article_card_video,
                parent,
                false
        )
        return ArticleVideoCardViewHolder(viewRoot)
    }

    class ArticleVideoCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        VideoPlayerView {
        private val logTag = "ArticleResourceVideoCardViewBinder"
        /**
         * Null until a bind with video info, and again after hideVideoControls; setPlayer can also
         * replace it.
         */
        private var player: XbSuperPlayerView? = null
        init {
            val contentMaxWidth = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dipToPx(40f)) * 2/3
        }

        fun bindVideo(card: ArticleVideoCard, listener: VideoPlayListener?) {
            XbLog.d(logTag, "bindPostDetailVideo")

            // Returns before touching the player when there is no article or no video, so such a
            // holder keeps whatever player and ratio it already had.
            val articleInfo = card.articleResourceInfo ?: return
            val xbVideoInfo = articleInfo.videoInfo ?: return

            // Reusing an existing player across rebinds; the container is emptied first so the new
            // player is its only child.
            if (null == player) {
                player = XbSuperPlayerView(itemView.context)
                // Starts with move events disabled; setControlsVisible later toggles the same
                // flag.
                player?.setDisableMoveEvent(true)
                itemView.findViewById<FrameLayout>(R.id.layout_video_container)
                    .removeAllViews()
                itemView.findViewById<FrameLayout>(R.id.layout_video_container)
                    .addView(player)
            }
            //VideoPlayerView
            listener?.onVideoBind(this)

            //播放
            listener?.let {
                // The listener gets every view it needs to show the player or swap in the error
                // layout; each lookup runs on every bind.
                listener.bindXbSuperPlayerView(
                    videoCardRootView = itemView.findViewById<ConstraintLayout>(R.id.root_view),
                    xbSuperPlayerView = player,
                    videoViewContainer = itemView.findViewById<FrameLayout>(R.id.layout_video_container),
                    videoPlayErrorView = itemView.findViewById<ConstraintLayout>(R.id.layout_video_error),
                    videoPlayErrorViewButton = itemView.findViewById<AppCompatTextView>(R.id.btn_video_error),
                    videoPlayErrorViewText = itemView.findViewById<AppCompatTextView>(R.id.tv_video_error)
                )
            }

            // Empty means keep the current ratio. Example: isPortScreen true gives "3:4", so with
            // width as the constrained side a 300px-wide container becomes 400px tall.
            var heightRatio = ""
            if (xbVideoInfo.isPortScreen) {
                heightRatio = "3:4"
            }
            // Only portrait videos change constraints here; for other videos the ratio is whatever
            // root_view currently holds.
            if(heightRatio.isNotEmpty()){
                itemView.findViewById<ConstraintLayout>(R.id.root_view).let { rootView ->
                    ConstraintSet().apply {
                        // Cloning copies root_view's current constraints, so applyTo changes only
                        // the container's ratio and keeps every other constraint.
                        clone(rootView)
                        setDimensionRatio(itemView.findViewById<FrameLayout>(R.id.layout_video_container).id, heightRatio)
                        applyTo(rootView)
                    }
                }
            }
        }

        /**
         * Forwards visibility to the player's move-event flag; has no effect while the player is
         * null.
         */
        override fun setControlsVisible(visible: Boolean) {
            player?.setDisableMoveEvent(visible)
        }

        /**
         * Exposes the holder's player so the listener can operate on it.
         */
        fun getPlayer(): XbSuperPlayerView? {
            return this.player
        }

        /**
         * Only swaps the field; the container is not touched, so a player set here is not added to
         * layout_video_container.
         */
        fun setPlayer(player: XbSuperPlayerView?) {
            this.player = player
        }

        /**
         * Tears down in order: reset, release, remove views from the container, then null the
         * field so the next bindVideo creates a new player. Does nothing when no player exists.
         */
        override fun hideVideoControls() {
            if (null != player) {
                player?.resetPlayer()
                player?.release()
                itemView.findViewById<FrameLayout>(R.id.layout_video_container)
                    .removeAllViews()
                player = null
            }
        }
        /**
         * Only logs the orientation change; no layout is adjusted here.
         */
        override fun updateVideoUIOnConfigurationChanged(isLandScape: Boolean) {
            XbLog.d(logTag, "updateVideoUIOnConfigurationChanged isLandScape=$isLandScape")
        }
    }
}
