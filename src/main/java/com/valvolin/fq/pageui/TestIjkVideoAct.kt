/*
 * Plays one fixed stream in an IjkVideoView and lets a button switch between portrait and
 * landscape. A VideoPlayer is bound to the view and listens for state changes, which show and hide
 * the loading view. When the stream reports its size, the view is resized to full screen width
 * while keeping the video's aspect ratio. The isFullScreen flag is set from configuration changes
 * and read by the button's handler.
 */
package com.valvolin.fq.pageui

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.appcompat.widget.AppCompatButton
import app.player.VideoPlayer
import vod.player.control.PlayerStateListener
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.xbvideo.PlayerOptionUtils
import com.valvolin.fq.R
import com.valvolin.ijkplayer.media.AndroidMediaController
import com.valvolin.ijkplayer.media.IjkVideoView

class TestIjkVideoAct : BaseActivity<Any, BasePresenter<Any>>(), PlayerStateListener  {

    override fun getLayoutId(): Int {
        return 2131558448
    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun initXbPageName(): String? {
        return null
    }

    val TAG = "TestIjkVideoAct"
    val playerManager = VideoPlayer()
    /**
     * Written only in onConfigurationChanged, so it follows the orientation the activity actually
     * reports rather than the last one requested.
     */
    var isFullScreen = false
    /**
     * Requests the opposite of the current state but does not change the flag itself; the flag
     * changes only when onConfigurationChanged runs.
     */
    private fun switchFullScreen() {
        if (isFullScreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatButton>(R.id.btn_switch)?.click {
            switchFullScreen()
        }
    }
    override fun initView() {
        meidaController = AndroidMediaController(this, false)
        findViewById<IjkVideoView>(R.id.video_view)?.setMediaController(meidaController)
        // The state listener is set here, while the player is bound to the view and configured in
        // onCreateComplete.
        playerManager.setStateListener(this)
    }
    var meidaController: AndroidMediaController? = null
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the value compared here counts as not full screen; any other reported orientation
        // sets full screen.
        if (newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            XbLog.d(TAG,"onConfigurationChanged SCREEN_ORIENTATION_PORTRAIT")
            isFullScreen = false
        } else {
            XbLog.d(TAG,"onConfigurationChanged SCREEN_ORIENTATION_LANDSCAPE")
            isFullScreen = true
        }
    }

    override fun onCreateComplete() {
        // The player is bound to the view and given its options before the path is set and
        // playback starts.
        playerManager.bindVideoView(findViewById<IjkVideoView>(R.id.video_view))
        playerManager.setup(PlayerOptionUtils.createIjkMediaPlayerOption(0))
        findViewById<IjkVideoView>(R.id.video_view)?.setVideoPath("http://203.0.113.10/PLTV/88888888/224/3221225829/index.m3u8")
        findViewById<IjkVideoView>(R.id.video_view)?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is stopped before the view is released.
        findViewById<IjkVideoView>(R.id.video_view)?.stopPlayback()
        findViewById<IjkVideoView>(R.id.video_view)?.release(true)
    }

    override fun onPlayerStateChanged(state: Int) {
        // States other than the two below leave the loading view as it is.
        when (state) {
            // buffering started
            701 -> showLoadingView()
            // first video frame rendered
            3 -> dismissLoadingView()
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        // Returns early on a zero width, which the height formula below divides by.
        if (width == 0) return
        val screenWidth: Int = DisplayUtils.getScreenWidth(this)
        findViewById<IjkVideoView>(R.id.video_view)?.layoutParams?.width = screenWidth
        // Multiplying before dividing keeps integer precision: a 1920x1080 video on a 1080-wide
        // screen gives 1080*1080/1920 = 607.
        findViewById<IjkVideoView>(R.id.video_view)?.layoutParams?.height = screenWidth * height / width
        findViewById<IjkVideoView>(R.id.video_view)?.requestLayout()
    }

    /**
     * Buffering progress is not shown.
     */
    override fun onVideoBufferingUpdate(percent: Int) {
    }
}
