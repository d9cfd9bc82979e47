/*
 * Manages the playback error overlay and the play icon for a playback screen, on top of
 * AbsPlayBackActivityFragment. initParam loads the mobile-network tip, initView binds the overlay
 * views, and initListener wires the overlay button and the play icon so that both end in
 * startVideoPlay, which forwards to playBackRootFragment. showVideoErrorView stores a type code in
 * videoPlayErrorType and fills the overlay text. A later button click reads that code to decide
 * what to clear before retrying. Subclasses must supply onGetLivePlayBackIMResult.
 */
package com.valvolin.fq.pageui.livereplay.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import app.util.BusinessUtils
import cn.udesk.R
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LivePlayBackImInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.xblog.XbLog

abstract class AbsPlayBackPlayerStateFragment : AbsPlayBackActivityFragment() {
    private val TAG = "AbsPlayBackPlayerStateFragment"

    private var videoPlayErrorView: View? = null

    private var videoPlayErrorViewText: TextView? = null
    private var videoPlayErrorViewButton: TextView? = null

    private var iconPlay: ImageView? = null
    private var videoSizeString: String? = null

    override fun initParam() {
        super.initParam()
        // This is the text shown for type 1 whenever it is not blank.
        videoSizeString = getString(R.string.video_4g_play_nosize_tip)
    }

    override fun initView(view: View) {
        super.initView(view)
        videoPlayErrorView = view.findViewById(R.id.video_play_error_view)

        videoPlayErrorViewText = view.findViewById(R.id.video_play_error_view_text)
        videoPlayErrorViewButton = view.findViewById(R.id.video_play_error_view_button)

        iconPlay = view.findViewById(R.id.iv_play)
    }

    override fun initListener() {
        super.initListener()
        // Type 1 sets BusinessUtils.mobileAllowed before retrying, type 4 first closes a floating
        // window, and any other type retries directly; every path ends in startVideoPlay.
        videoPlayErrorViewButton?.click {
            if (videoPlayErrorType == 1) {
                //设置移动网络下播放流程
                BusinessUtils.mobileAllowed = true
            } else if (videoPlayErrorType == 4) {
                val liveFloatManager = LiveFloatManager
                // Only one float is closed per click: if the live float is showing,
                // FloatVideoManager is not checked at all.
                if (liveFloatManager.isFloatShowing()) {
                    liveFloatManager.dismissFloat()
                } else {
                    val floatVideoManager = FloatVideoManager
                    if (floatVideoManager.isFloatShowing()) {
                        floatVideoManager.releaseAndCloseFloat()
                    }
                }
            }
            startVideoPlay()
        }

        iconPlay?.click {
            // Hide the icon before starting so it does not stay over the video.
            iconPlay?.visibility = View.GONE
            startVideoPlay()
        }
    }

    abstract override fun onGetLivePlayBackIMResult(
        isSuccess: Boolean,
        startDuration: Long,
        endDuration: Long,
        imList: List<LivePlayBackImInfo>?,
        statusError: StatusError?
    )

    /**
     * This holds the last type passed to showVideoErrorView and starts at 0. hideVideoErrorView
     * leaves it unchanged.
     */
    private var videoPlayErrorType = 0

    /**
     * Types 1, 2, 3, 4 and 6 make the overlay visible. Any other type, including the default 0,
     * only logs and stores the type, so the overlay keeps its current visibility and text.
     */
    fun showVideoErrorView(
        type: Int = 0,
        errorCode: Int? = null,
        errorMsg: String? = null
    ) {
        XbLog.d(
            TAG,
            "showVideoErrorView videoPlayErrorView=$videoPlayErrorView type=$type errorCode=$errorCode"
        )

        videoPlayErrorType = type
        when (type) {
            // 移动网络播放提示
            1 -> {
                videoPlayErrorView?.visibility = View.VISIBLE

                if (videoSizeString.isNullOrBlank()) {
                    videoPlayErrorViewText?.setText(R.string.video_4g_play_nosize_tip)
                } else {
                    videoPlayErrorViewText?.setText(videoSizeString)
                }

                videoPlayErrorViewButton?.setText(R.string.video_4g_play_button)
            }
            // 播放出错
            2 -> {
                videoPlayErrorView?.visibility = View.VISIBLE

                // For example, errorCode 1001 with errorMsg "timeout" uses the code-and-message
                // text. Code 1001 with a blank message uses the code-only text. A null code falls
                // back to the generic tip even if a message is given.
                if (!errorMsg.isNullOrBlank() && errorCode != null) {
                    videoPlayErrorViewText?.text =
                        getString(
                            R.string.video_play_error_with_code_msg_tip,
                            errorCode.toString(),
                            errorMsg
                        )
                } else if (errorCode != null) {
                    videoPlayErrorViewText?.text =
                        getString(R.string.video_play_error_with_code_tip, errorCode.toString())
                } else {
                    videoPlayErrorViewText?.setText(R.string.video_play_error_tip)
                }
                videoPlayErrorViewButton?.setText(R.string.video_play_error_button)
            }
            // 网络错误
            3 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_network_error_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_network_error_button)
            }
            // 小窗播放中
            4 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_error_live_float_play_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_float_error_button)
            }
            // 无播放地址
            6 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_no_play_url_error_tip)
                // The no-URL case reuses the network-error button label.
                videoPlayErrorViewButton?.setText(R.string.video_play_network_error_button)
            }
        }
    }


    fun hideVideoErrorView() {
        XbLog.d(TAG, "hideVideoErrorView")
        // Only the container is hidden; its text and videoPlayErrorType are kept.
        videoPlayErrorView?.visibility = View.GONE
    }


    private fun startVideoPlay() {
        XbLog.d(TAG, "showVideoErrorView startVideoPlay")
        // If playBackRootFragment is null, the click does nothing beyond the log line.
        playBackRootFragment?.startVideoPlay()
    }

    /**
     * With the default false, the icon is hidden.
     */
    fun changePlayerIconDisplay(isVisibility: Boolean = false) {
        XbLog.d(TAG, "changePlayerIconDisplay isVisibility=$isVisibility")
        if (isVisibility) {
            iconPlay?.visibility = View.VISIBLE
        } else {
            iconPlay?.visibility = View.GONE
        }
    }

    /**
     * A single tap on the player toggles clean-screen mode through the inherited
     * toggleCleanScreen.
     */
    fun onPlayerSingleTapConfirmed() {
        XbLog.d(TAG, "onPlayerSingleTapConfirmed")
        //播放器单击回调
        toggleCleanScreen()
    }

}
