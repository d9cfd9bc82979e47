/*
 * Shared media-layer logic for a VOD player fragment. While resumed it registers itself with the
 * VodPlayerManager delegate as both detail and player listener, and it detaches on pause. Pause
 * and resume requests are debounced through a weak handler. The delayed resume task asks the
 * detail presenter to sync action 4 or 0, depending on the saved playback time. A cover image
 * stays on screen until the player reports state 3, and subclasses supply both the cover view and
 * the player view.
 */
package com.valvolin.fq.pageui.vod.fragment

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.loadImage
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.xbvideo.PlayerOptionUtils
import com.valvolin.common.utils.WeakHandler2
import vod.player.control.PlayerStateListener
import vod.player.control.VodInfoListener

abstract class AbsVodMediaFragment : BaseVodDelegateFragment(), PlayerStateListener, VodInfoListener {

    private val TAG = "AbsVodMediaFragment"

    /**
     * A null return makes loadVideoCover and unloadVideoCover do nothing.
     */
    abstract fun getCoverImage(): ImageView?

    private val DELAY_TIME: Long = 200L

    /**
     * Runs the delayed pause and resume tasks; once onDestroy nulls it, pauseMediaView and
     * resumeMediaView post nothing.
     */
    private var mWeakHandler: WeakHandler2? = WeakHandler2()

    /**
     * Size handed to loadImage for the cover; set in initParam and reset to the current screen
     * size on each configuration change.
     */
    private var mCoverWidth: Int = 0
    private var mCoverHeight: Int = 0

    /**
     * Passed to the player options and to setAspectRatio; initPlayer forces 0 unless the screen is
     * near 16:9, and each full-screen click flips 1 to 0 and anything else to 1.
     */
    var aspect: Int = 1

    private fun addDelegateListener() {
        XbLog.d(TAG, "resumeMediaLayer")

        mVodEventDelegate?.let {
            it.addDetailListener(this)
            it.addPlayerListener(this)
        }
    }

    private fun removeDelegateListener() {
        XbLog.d(TAG, "pauseMediaLayer")

        mVodEventDelegate?.let {
            it.removeDetailListener(this)
            it.removePlayerListener(this)
        }
    }

    fun bindPlayerView(view: View) {
        mVodEventDelegate?.playerHelper?.setVideoView(view)
    }

    override fun initParam() {
        super.initParam()

        // A videoRatio of 0 swaps the screen sides, so on a 1080x1920 screen the cover is
        // requested at 1920x1080; a missing delegate or info is not 0 and keeps the screen's own
        // size.
        val isVertical = mVodEventDelegate?.videoInfo?.videoRatio == 0
        if (isVertical) {
            mCoverWidth = DisplayUtils.getScreenHeight(XbBaseApplication.INSTANCE)
            mCoverHeight = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
        } else {
            mCoverWidth = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
            mCoverHeight = DisplayUtils.getScreenHeight(XbBaseApplication.INSTANCE)
        }
    }

    /**
     * 初始化播放器设置
     */
    fun initPlayer() {
        if (!DisplayUtils.isNearScreen169(context)) {
            aspect = 0
        }
        mVodEventDelegate?.playerHelper?.apply {
            // Options are built from aspect, so aspect must be settled above before configure
            // runs.
            setMuted(true)
            configure(PlayerOptionUtils.createIjkMediaPlayerOption(aspect))
            addPlayerEventListener()
        }
    }

    /**
     * 播放器是否正在播放
     */
    fun isPlaying(): Boolean {
        mVodEventDelegate?.playerHelper?.let {
            return it.isPlaying()
        }
        return false
    }

    fun loadVideoCover() {
        val vodInfo = mVodEventDelegate?.videoInfo ?: return

        getCoverImage()?.let {
            // Returning when the cover is already shown means a repeat call, such as from
            // onConfigurationChanged, does not reload the image.
            val isVisible = it.visibility == View.VISIBLE
            if (isVisible)
                return@let

            it.visibility = View.VISIBLE
            it.setScaleType(ImageView.ScaleType.CENTER_CROP)
            // The default drawable remains as the placeholder, and stays alone when videoCover is
            // null.
            it.setImageResource(R.drawable.default_vertical_cover_bg)
            vodInfo.videoCover?.let { url ->
                it.loadImage(
                    url,
                    mCoverWidth,
                    mCoverHeight
                )
            }

            XbLog.d(TAG, "loadVideoCover ========  ")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        mCoverWidth = DisplayUtils.getScreenWidth(context)
        mCoverHeight = DisplayUtils.getScreenHeight(context)

        loadVideoCover()
    }

    override fun onDestroy() {
        super.onDestroy()

        mWeakHandler?.target = null
        mWeakHandler = null
    }

    override fun onFunctionFullScreenClick() {
        aspect = if (aspect == 1) 0 else 1
        mVodEventDelegate?.playerHelper?.setAspectRatio(aspect)
    }

    override fun onPause() {
        super.onPause()

        XbLog.d(TAG, "onPause  ====  ${hashCode()}")

        pauseMediaView()
        removeDelegateListener()
    }

    override fun onPlayerStateChanged(state: Int) {
        XbLog.d(TAG, "onPlayerStateChanged state is : ======== $state")
        when (state) {
            // Only state 3 starts the cover fade; every other state is just logged.
            3 -> {
                unloadVideoCover()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        XbLog.d(TAG, "onResume  ====  ${hashCode()}")

        resumeMediaView()
        addDelegateListener()
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        XbLog.d(TAG, "onVideoSizeChanged : width ======== $width   height === $height")
    }

    /**
     * 暂停播放
     */
    fun pauseMediaView() {
        XbLog.d(TAG, "pauseMedia")

        // Removing before posting collapses pause calls made within 200 ms into one.
        mWeakHandler?.removeCallbacks(pauseMediaTask)
        mWeakHandler?.postDelayed(pauseMediaTask, DELAY_TIME)
    }

    private val pauseMediaTask = Runnable {
        val videoState = mVodEventDelegate?.playerHelper?.getVideoState()
        // 4: 已播放完成，不再暂停
        if (videoState == 4) {
            return@Runnable
        }
        mVodEventDelegate?.playerHelper?.pause()
    }

    /**
     * 恢复播放
     */
    fun resumeMediaView() {
        XbLog.d(TAG, "resumeMedia")

        mWeakHandler?.removeCallbacks(resumeMediaTask)
        mWeakHandler?.postDelayed(resumeMediaTask, DELAY_TIME)
    }

    private val resumeMediaTask = Runnable {
        //自动播放需要做一次是否存在本地播放记录的判断逻辑
        val isExist = (mVodEventDelegate?.videoInfo?.playedTime ?: 0L) > 0L
        val action = if (isExist) 4 else 0
        // VodMediaViewFragment's syncVodActionToMediaView treats 4 as reset, play and seek to
        // playedTime, and 0 as play only.
        mVodEventDelegate?.detailPresenter?.syncVodAction(action)
    }

    /**
     * 移除封面图
     */
    fun unloadVideoCover() {
        getCoverImage()?.let {
            val isVisible = it.visibility == View.VISIBLE
            // Skipping a hidden cover means a repeated state 3 starts no second fade.
            if (!isVisible)
                return@let

            //播放第一帧时渐隐
            it.animate().alpha(0f)
                .setDuration(200L)
                .setListener(CoverFadeListener(it))
                .start()
        }
    }
}
