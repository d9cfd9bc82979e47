/*
 * Holds the video surface plus overlay views for a background image, a gray mask, a loading
 * indicator and an error icon and text, and switches their visibility to show the player's state.
 * Children are inflated into this layout in onFinishInflate, so every field is null before then
 * and each state method does nothing for any child that is missing.
 */
package com.valvolin.xblive.api.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.rtmp.ui.TXCloudVideoView
import com.valvolin.common.xblog.XbLog
import com.valvolin.txsdk.R

/**
 * 视频播放界面<br>
 * 该视图包含视频布局，视频加载中动画，以及视频异常时显示的界面
 */
class XbLiveVideoPlayerView : ConstraintLayout {
    private val TAG = XbLiveVideoPlayerView::class.java.simpleName

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    var video_view: TXCloudVideoView? = null
    var bg_video_view: ImageView? = null
    var bg_video_view_gray: View? = null
    var iv_video_error: ImageView? = null
    var tv_video_error: TextView? = null

    var video_loading: View? = null

    /**
     * Because inflation happens here and not in a constructor, the view must finish inflating from
     * XML before XbLiveVideoPlayer can bind its video_view.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context,R.layout.xblive_vw_xv_video_view,this)
        video_view = findViewById(R.id.video_view)
        bg_video_view = findViewById(R.id.bg_video_view)
        bg_video_view_gray = findViewById(R.id.bg_video_view_gray)
        iv_video_error = findViewById(R.id.iv_video_error)
        tv_video_error = findViewById(R.id.tv_video_error)
        video_loading = findViewById(R.id.video_loading)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }
    /**
     * 隐藏视频异常，加载中显示的界面
     */
    fun hideVideoStateViews() {
        // Hides all five overlays, leaving only the video surface visible.
        XbLog.d(TAG,"hideVideoStateViews")
        bg_video_view?.visibility = View.GONE
        bg_video_view_gray?.visibility = View.GONE
        video_loading?.visibility = View.GONE
        iv_video_error?.visibility = View.GONE
        tv_video_error?.visibility = View.GONE
    }

    /**
     * 显示视频异常状态
     */
    fun showVideoError() {
        // The background image keeps whatever visibility it had; only the mask, loading indicator
        // and error views change.
        XbLog.d(TAG,"showVideoError")
        bg_video_view_gray?.visibility = View.VISIBLE
        video_loading?.visibility = View.GONE
        iv_video_error?.visibility = View.VISIBLE
        tv_video_error?.visibility = View.VISIBLE
    }

    /**
     * 显示视频加载中状态
     */
    fun showVideoLoading() {
        // Loading and error are exclusive: showing one hides the other's views.
        XbLog.d(TAG,"showVideoLoading")
        bg_video_view_gray?.visibility = View.VISIBLE
        video_loading?.visibility = View.VISIBLE
        iv_video_error?.visibility = View.GONE
        tv_video_error?.visibility = View.GONE
    }

    /**
     * 显示视频背景图片
     */
    fun showVideoBgView() {
        bg_video_view?.visibility = View.VISIBLE
    }

    /**
     * 隐藏视频背景图片
     */
    fun hideVideoBgView() {
        bg_video_view?.visibility = View.GONE
    }

    /**
     * 隐藏视频背景图片和灰色遮罩
     */
    fun hideVideoLoading() {
        // Despite its name, the loading indicator is left as it is; only the background and mask
        // are hidden.
        bg_video_view?.visibility = View.GONE
        bg_video_view_gray?.visibility = View.GONE
    }
}
