/*
 * Concrete media fragment that owns the IjkVideoView and the cover image from its layout and turns
 * numeric VOD actions into player calls. A successful detail result syncs action 0.
 * syncVodActionToMediaView opens the video URL when none is held yet, then plays, resets or seeks
 * to the saved playedTime as the action asks. The fragment also reports position and duration,
 * falling back to the info's duration while the player reports none. It releases the render view
 * on destroy and can rebind it on resume.
 */
package com.valvolin.fq.pageui.vod.fragment

import android.view.View
import android.widget.ImageView
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.ijkplayer.media.IjkVideoView
import vod.player.presenter.VodPlayerManager

class VodMediaViewFragment : AbsVodMediaFragment() {

    companion object {
        const val TAG = "VodMediaViewFragment"
        /**
         * Binds the delegate at creation, before initParam or initPlayer read it.
         */
        fun newInstance(vodEventDelegate: VodPlayerManager?): VodMediaViewFragment {
            val fragment = VodMediaViewFragment()
            fragment.bindVodEventDelegate(vodEventDelegate)
            return fragment
        }
    }

    override fun getCoverImage(): ImageView? {
        return mVideoImageCover
    }

    private var mIjkVideoView: IjkVideoView? = null
    private var mVideoImageCover: ImageView? = null

    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private val ONE_MINUTE: Long = 1 * 60 * 1000
    /**
     * Stays empty until fetchVideoPlayUrl copies videoUrl; while null or empty, each sync tries to
     * open the URL again.
     */
    private var playUrl: String? = ""

    /**
     * 是否存在本地播放记录
     */
    private fun checkIsExistLocalPlayHistory() {
        if (mVodEventDelegate?.detailPresenter != null) {
            syncVodActionToMediaView(0)
        } else {
            syncVodActionToMediaView(0)
        }
    }

    private fun fetchVideoPlayUrl() {
        // An invalid activity leaves playUrl unchanged, so the next sync retries.
        if (!checkActivityValid()) return

        playUrl = mVodEventDelegate?.videoInfo?.videoUrl
        playUrl?.let {
            mVodEventDelegate?.playerHelper?.openUrl(it)
        }
    }

    private fun playVideoByAction(action: Int) {
        mVodEventDelegate?.playerHelper?.let {
            when (action) {
                // Actions 1, 2, 4, 5 and 6 seek to playedTime converted to Int; 3, 4 and 6 reset
                // first; 1, 5 and 6 show a toast; action 2 seeks without playing; unknown values
                // do nothing.
                0 -> it.play()
                1 -> {
                    it.play()
                    it.seekTo((mVodEventDelegate?.videoInfo?.playedTime ?: 0L).toInt())
                    XbToast.normal(R.string.current_casting_video_times_seek_to_video)
                }
                2 -> it.seekTo((mVodEventDelegate?.videoInfo?.playedTime ?: 0L).toInt())
                3 -> {
                    it.reset()
                    it.play()
                }
                4 -> {
                    it.reset()
                    it.play()
                    it.seekTo((mVodEventDelegate?.videoInfo?.playedTime ?: 0L).toInt())
                }
                5 -> {
                    it.play()
                    it.seekTo((mVodEventDelegate?.videoInfo?.playedTime ?: 0L).toInt())
                    XbToast.normal(R.string.special_casting_video_times_seek_to_video)
                }
                6 -> {
                    it.reset()
                    it.play()
                    it.seekTo((mVodEventDelegate?.videoInfo?.playedTime ?: 0L).toInt())
                    XbToast.normal(R.string.special_casting_video_times_seek_to_video)
                }
                else -> {}
            }
        }
    }

    fun getCurrentTime(): Long = mVodEventDelegate?.playerHelper?.getCurrentPosition() ?: 0L

    /**
     * Integer division, so a position of 65999 gives 65.
     */
    fun getCurrentTimeSecond() = getCurrentTime().toInt() / 1000

    fun getDuration(): Long {
        // An exception from the player returns 0 at once and skips the info fallback.
        val value = try {
            mVodEventDelegate?.playerHelper?.getDuration() ?: 0L
        } catch (e: Exception) {
            return 0L
        }
        // A player value of 0 or less falls back to videoInfo.duration, or 0 when the info is
        // missing.
        if (value > 0) {
            return value
        }
        return try {
            (mVodEventDelegate?.videoInfo?.duration ?: 0L).toLong()
        } catch (e: Exception) {
            value
        }
    }

    fun getDurationSecond() = getDuration().toInt() / 1000

    private fun rebindRenderMediaView() {
        mIjkVideoView?.rebindRenderMediaView()
    }

    private fun releaseRenderMediaView() {
        mIjkVideoView?.releaseRenderMediaView()
    }

    override fun getLayoutId(): Int = R.layout.item_vod_player_pause

    override fun initListener() {
        initPlayer()
    }

    override fun initView(view: View) {
        mIjkVideoView = view.findViewById(R.id.ijk_video_view)
        mVideoImageCover = view.findViewById(R.id.iv_video_cover)

        // Hands the video view to the player helper so it renders into this layout.
        mIjkVideoView?.let {
            bindPlayerView(it)
        }
    }

    override fun onDestroy() {
        XbLog.d(TAG, "onDestroy =======  ")

        super.onDestroy()

        releaseRenderMediaView()

        // Runs after the render view is released and after super.onDestroy has dropped the weak
        // handler.
        mVodEventDelegate?.playerHelper?.prepareSurface()
    }

    override fun onGetVodDetailInfoResult(
        isSucc: Boolean,
        vodDetailInfo: VodVideoInfo?,
        statusError: StatusError?
    ) {
        XbLog.d(TAG, "onGetVodDetailInfoResult")

        // A failed or null result leaves playback untouched.
        if (isSucc && vodDetailInfo != null) {
            checkIsExistLocalPlayHistory()
        }
    }

    override fun onPause() {
        super.onPause()

        XbLog.d(TAG, "onPause  ====  ${hashCode()}")
    }

    override fun onResume() {
        super.onResume()

        XbLog.d(TAG, "onResume  ====  ${hashCode()}")

        // Runs before any rebind, showing the cover again if playback had hidden it.
        loadVideoCover()
        if (isFragmentPausedResume) {
            rebindRenderMediaView()
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        XbLog.d(TAG, "onVideoSizeChanged : width ======== $width   height === $height")
        super.onVideoSizeChanged(width, height)

        mVideoWidth = width
        mVideoHeight = height
    }

    fun setLooping(isLoop: Boolean) {
        mVodEventDelegate?.playerHelper?.setLooping(isLoop)
    }

    override fun syncVodActionToMediaView(action: Int) {
        // Once playUrl holds a value, later syncs skip the open and go straight to the action.
        if (playUrl.isNullOrEmpty()) {
            fetchVideoPlayUrl()
        }
        playVideoByAction(action)
    }

    override fun onVideoBufferingUpdate(percent: Int) {

    }
}
