package com.valvolin.txsdk.xbplay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.txsdk.R
import com.valvolin.txsdk.xbplay.listener.IXbFloatVideoViewListener
import kotlin.math.abs

/**
 * Draggable floating video window. It does not move itself: drags are reported as positions, and
 * taps as clicks, through the listener.
 */
class XbFloatVideoView : FrameLayout {

    private val TAG = "XbFloatVideoView"

    /**  视频类型:直播 课程(录播) 直播回播 */
    companion object {
        const val TYPE_LIVE = 1
        const val TYPE_COURSE = 2
        const val TYPE_LIVE_PLAY_BACK = 3
    }

    var rootLayoutView: View? = null
        private set
    private var ivClose: ImageView? = null
    var floatVideoView: TXCloudVideoView? = null
        private set

    private var floatVideoViewType = 0

    /**  直播结束显示浮层 */
    private var tvLiveOver: TextView? = null
    private var iXbLiveFloatViewListener: IXbFloatVideoViewListener? = null


    private var statusBarHeight = 0
    private var xInScreen = 0f
    private var yInScreen = 0f
    private var xDownInScreen = 0f
    private var yDownInScreen = 0f
    private var xInView = 0f
    private var yInView = 0f

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    private fun initListener() {
        // A tap on the live-over text is reported as the same click as a tap on the window.
        ivClose?.click { iXbLiveFloatViewListener?.closeFloatVideo() }
        tvLiveOver?.click { iXbLiveFloatViewListener?.onFloatViewClick() }
    }

    private fun updateViewPosition() {
        // Reported position is the view's top-left, not the finger. Finger at rawX 300 touching
        // 40px inside gives x 260. rawY 500, status bar 60 and yInView 20 give y 420.
        val x = (xInScreen - xInView).toInt()
        val y = (yInScreen - yInView).toInt()
        iXbLiveFloatViewListener?.onFloatPositionChange(x, y)
    }


    fun initView(context: Context?) {
        XbLog.d(TAG, "initView")
        LayoutInflater.from(context).inflate(R.layout.vw_xb_video_float_view, this)
        rootLayoutView = findViewById(R.id.root_view)
        ivClose = findViewById(R.id.iv_close)
        floatVideoView = findViewById(R.id.float_cloud_video_view)
        tvLiveOver = findViewById(R.id.tv_live_over)
        // Read once at init. Every screen Y subtracts it, so positions are measured from below the
        // status bar.
        statusBarHeight = DisplayUtils.getStatusHeight(XbBaseApplication.INSTANCE)
        initListener()
    }

    fun onDestroy() {
        (floatVideoView?.parent as? ViewGroup)?.removeAllViews()
        floatVideoView?.removeVideoView()
        floatVideoView?.onDestroy()
        // After nulling, later calls through the safe-call references become no-ops.
        floatVideoView = null
        iXbLiveFloatViewListener = null
    }

    /**
     * Always returns true so this view consumes ACTION_DOWN. Without that, the MOVE and UP events
     * of the gesture would not arrive here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // 手指按下时，记录必要数据,纵坐标的值都需要减去状态栏高度
            MotionEvent.ACTION_DOWN -> {
                // 获取相对View的坐标，即以此View左上角为原点
                xInView = event.x
                yInView = event.y
                xDownInScreen = event.rawX
                yDownInScreen = event.rawY - statusBarHeight
                xInScreen = event.rawX
                yInScreen = event.rawY - statusBarHeight
            }

            // 手指移动时，更新位置
            MotionEvent.ACTION_MOVE -> {
                xInScreen = event.rawX
                yInScreen = event.rawY - statusBarHeight
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition()
            }

            // 如果手指离开屏幕时，xDownInScreen和xInScreen相差小于10，且yDownInScreen和yInScreen相差小于10，则视为触发了单击事件
            MotionEvent.ACTION_UP -> {
                // Compares the down point with the last MOVE point, since the UP event's own
                // coordinates are never read. A drift under 10px on both axes counts as a click.
                if (abs(xDownInScreen - xInScreen) < 10.0f && abs(yDownInScreen - yInScreen) < 10.0f) {
                    iXbLiveFloatViewListener?.onFloatViewClick()
                }
            }
        }
        return true
    }


    fun setFloatVideoViewType(type: Int) {
        floatVideoViewType = type
    }

    /**
     * Calling with no argument clears the listener.
     */
    fun setIXbLiveFloatViewListener(listener: IXbFloatVideoViewListener? = null) {
        this.iXbLiveFloatViewListener = listener
    }

    fun updateLiveOverDisplay(isLiveOver: Boolean = false): Unit {
        tvLiveOver?.visibility = if (isLiveOver) View.VISIBLE else View.GONE
    }


}
