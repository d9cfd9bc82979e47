/*
 * Shows a short-lived network status banner over a video player and pauses or resumes playback to
 * match. Player state callbacks call the check methods, which query NetworkUtils and pass a
 * VideoStatus to displayStatusText(status, text); that stores mCurVideoStatus, picks a default
 * string, and hands the text to displayStatusText(String), which drives the player binding and
 * schedules an auto-hide. mCurVideoStatus and isPlayedWithMobile are the shared state read by the
 * banner click handler, updateStartPauseButton and isPausedInMobileData. Dismissing resets the
 * status to INIT_STATUS, so the same message can be shown again later.
 */
package com.valvolin.fq.pageui.vod.netstatus

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.ViewUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.vod.VideoStatus
import com.valvolin.common.utils.WeakHandler2
import app.video.core.module.player.controller.MediaControllerListener
import vod.player.control.PlayerStateBindable
import vod.player.control.PlayerStateListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 视频网络状态提示view
 */
class VideoNetStatusView : LinearLayout, PlayerStateListener {

    var TAG: String = javaClass.simpleName
    private var mIVideoNetStatusView: PlayerStateBindable? = null
    private var mIMediaController: MediaControllerListener? = null
    private val LITTLE = 0
    private val NORMAL = 1
    private var iv_pause: ImageView? = null
    var ll_status: LinearLayout? = null
    private var tv_status: TextView? = null
    private var mLayoutInflater: LayoutInflater? = null
    /**
     * Read from XML attribute 0, and required together with isRegisterEnable before
     * onAttachedToWindow binds to the player and registers for network changes.
     */
    private var isAutoRegisterNetStatus = false

    //标示当前是否使用3g/4g播放视频
    var isPlayedWithMobile = false

    //标示是否需要注册网络状态监听
    var isRegisterEnable = false
    /**
     * The last status accepted by displayStatusText; displayStatusText(String) branches on this
     * field, not on its own argument.
     */
    private var mCurVideoStatus = VideoStatus.INIT_STATUS
    /**
     * True from showStatusFragment until dismissStatusFragment; used to skip repeating the status
     * that is already on screen.
     */
    private val isShowing = AtomicBoolean(false)

    //默认显示3s后隐藏
    private val SHOW_TIME: Long = 3000

    //默认开启
    private var isRegisterNetEnable = true
    /**
     * One handler serves both the auto-dismiss and the delayed check in onPlayerStateChanged, so
     * removeCallbacksAndMessages(null) cancels both.
     */
    private val mHandler = WeakHandler2()
    private var layoutSize = NORMAL
    /**
     * Created lazily by registNetChangeListener unless set through setVideoNetStatusController;
     * once non-null, registNetChangeListener creates and registers nothing.
     */
    private var mVideoNetStatusController: VideoNetStatusController? = null

    //标示视频是否第一次播放
    private var isFirst = true

    constructor(context: Context?) : super(context) {
        init(context)
    }

    /**
     * The attribute constructors read XML flags before inflating, so the flags are set before init
     * runs.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(getContext(), attrs)
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(getContext(), attrs)
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        initAttrs(getContext(), attrs)
        init(context)
    }

    /**
     * Resetting mCurVideoStatus here lets the duplicate check in displayStatusText pass again
     * after the banner hides.
     */
    private fun dismissStatusFragment() {
        ViewUtils.setVisibility(this, GONE)
        isShowing.set(false)
        mCurVideoStatus = VideoStatus.INIT_STATUS
        mIMediaController?.onNetStatusViewDismiss()
    }

    private fun dismissStatusText() {
        ViewUtils.setVisibility(ll_status, GONE)
        dismissStatusFragment()
    }

    private fun init(context: Context?) {
        mLayoutInflater = LayoutInflater.from(context)
        initView()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Attributes are read by index 0 to 3 in order: auto-register, register enable,
        // net-register enable and layout size; an absent attribute keeps the field's current
        // default.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.VideoNetStatusView)
        isAutoRegisterNetStatus = ta.getBoolean(
            0, isAutoRegisterNetStatus
        )
        isRegisterEnable = ta.getBoolean(
            1, isRegisterEnable
        )
        isRegisterNetEnable = ta.getBoolean(2, isRegisterNetEnable)
        layoutSize = ta.getInt(3, layoutSize)
        ta.recycle()
    }

    private fun initView() {
        mLayoutInflater?.inflate(2131559549, this, true)
        ll_status = findViewById(R.id.ll_status)
        iv_pause = findViewById(R.id.iv_pause)
        tv_status = findViewById(R.id.tv_status)
        // While a mobile-data prompt is pending and not yet accepted, a tap accepts mobile
        // playback and resumes; in every other case the tap is forwarded as a start/pause toggle.
        ll_status?.click {
            if ((!isPlayedWithMobile) && mCurVideoStatus == VideoStatus.NET_MOBILE) { //未使用移动网络播放
                ensurePlayWithMobile(false)
            } else { //已经使用移动网络播放或者是其他状态下
                mIMediaController?.onStartPauseClicked()
            }
        }
    }

    private fun postDelayDismiss() {
        // Clearing first restarts the 3000 ms countdown from the newest message, so an older
        // pending dismiss cannot hide a newer one early.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed(Runnable { dismissStatusText() }, SHOW_TIME)
    }

    private fun registNetChangeListener() {
        // With network registration disabled, no controller is created or registered here.
        if (!isRegisterNetEnable) return
        // The null check keeps repeated calls from registering the receiver twice.
        if (mVideoNetStatusController == null) {
            mVideoNetStatusController = VideoNetStatusController(this)
            mVideoNetStatusController?.registerReceiver()
        }
    }

    private fun showStatusFragment() {
        ViewUtils.setVisibility(this, VISIBLE)
        isShowing.set(true)
    }

    private fun unregistNetChangeListener() {
        mVideoNetStatusController?.unregisterReceiver()
    }

    /**
     * 检查当前网络状态 被播放器启动时调用
     */
    fun activeCheckNetStatus() {
        // Offline is checked first and takes priority over mobile; when online on a non-mobile
        // network nothing is shown.
        if (!NetworkUtils.isOnline(context)) {
            displayStatusText(VideoStatus.NET_UNAVAILABLE)
        } else if (NetworkUtils.isMobile(context)) {
            displayStatusText(VideoStatus.NET_MOBILE)
        }
    }

    /**
     * Reports only loss of connectivity, so a mobile-data prompt is not raised again.
     */
    fun checkNetAvailableStatus() {
        if (!NetworkUtils.isOnline(context)) {
            displayStatusText(VideoStatus.NET_UNAVAILABLE)
        }
    }

    /**
     * 检查是否移动流量
     */
    fun checkNetMobileStatus() {
        if (NetworkUtils.isMobile(context)) {
            displayStatusText(VideoStatus.NET_MOBILE)
        }
    }

    /**
     * 禁用网络注册
     */
    fun disableRegisterStatus() {
        isRegisterEnable = false
        unregistNetChangeListener()
    }

    fun displayStatusText(status: VideoStatus) {
        XbLog.d(TAG, "displayStatusText status is  :===== ${status.name}")
        displayStatusText(status, null)
    }

    /**
     * 启用网络注册
     */
    fun enableRegisterStatus() {
        isRegisterEnable = true
        registNetChangeListener()
    }

    /**
     * 确定使用移动流量播放
     */
    fun ensurePlayWithMobile(isFollow: Boolean) {
        // Setting the flag first makes later NET_MOBILE updates take the accepted branch; with
        // isFollow false the player is also asked to resume.
        isPlayedWithMobile = true
        if (isFollow) {
            dismissStatusText()
        } else {
            mIVideoNetStatusView?.resumeVideoByUser()
            dismissStatusText()
        }
    }

    /**
     * 当前是否在使用移动流量播放 视频被暂停状态
     */
    fun isPausedInMobileData(): Boolean {
        // True only while the mobile prompt is up and unaccepted; after a dismiss the status is
        // INIT_STATUS, so this returns false.
        return mCurVideoStatus == VideoStatus.NET_MOBILE && !isPlayedWithMobile
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        XbLog.d(TAG, "onAttachedToWindow  isAutoRegisterNetStatus is : === $isAutoRegisterNetStatus ===== isRegisterEnable is : ==== $isRegisterEnable")
        // Binding happens here only if the player binding was already set through
        // setIVideoNetStatusViewAndBind.
        if (isAutoRegisterNetStatus && isRegisterEnable) {
            mIVideoNetStatusView?.bindPlayerStateChangeListener(this)
            registNetChangeListener() //注册网络状态
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        XbLog.d(TAG, "onDetachedFromWindow")
        // Cancels any pending dismiss or delayed check so neither runs against a detached view.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onPlayerStateChanged(state: Int) {
        XbLog.d(TAG, "onPlayerStateChanged state is : ========== $state")
        when (state) {
            -1 -> XbLog.e(TAG, "play preview break exception ...")
            // Waits 200 ms on the shared handler before checking; a later postDelayDismiss clears
            // this pending check as well.
            5 -> {
                mHandler.postDelayed({
                    activeCheckNetStatus()
                }, 200)
            }
            // Only the first state 3 this view sees does the full check; later ones check only for
            // being offline, so the mobile prompt is not repeated.
            3 -> {
                if (isFirst) {
                    isFirst = false
                    activeCheckNetStatus()
                } else {
                    checkNetAvailableStatus()
                }
            }
            2 -> activeCheckNetStatus()
        }
    }

    override fun onVideoBufferingUpdate(percent: Int) {}

    override fun onVideoSizeChanged(width: Int, height: Int) {

    }

    /**
     * isRegisterEnable decides between binding and unbinding, so enableRegisterStatus must run
     * before this call for the view to receive player states.
     */
    fun setIVideoNetStatusViewAndBind(listener: PlayerStateBindable) {
        mIVideoNetStatusView = listener
        if (isRegisterEnable) {
            mIVideoNetStatusView?.bindPlayerStateChangeListener(this)
        } else {
            mIVideoNetStatusView?.unbindPlayerStateChangeListener(this)
        }
    }

    fun setVideoNetStatusController(videoNetStatusController: VideoNetStatusController) {
        mVideoNetStatusController = videoNetStatusController
    }

    fun unbindAllListeners() {
        mIVideoNetStatusView?.unbindPlayerStateChangeListener(this)
        unregistNetChangeListener()
    }

    /**
     * 更新开始/暂停按钮显示状态
     */
    fun updateStartPauseButton(isPlaying: Boolean) {
        // While a mobile prompt is pending and unaccepted, the button is left as the prompt set
        // it.
        if (mCurVideoStatus != VideoStatus.NET_MOBILE || isPlayedWithMobile) {
            //显示控制按钮
            ViewUtils.setVisibility(iv_pause, VISIBLE)
            //设置可点击
            ll_status?.isEnabled = true
            //切换显示
            iv_pause?.setImageResource(
                if (isPlaying)
                    cn.udesk.R.mipmap.icon_playing_2428
                else
                    cn.udesk.R.mipmap.icon_play_2428
            )
        }
    }

    fun displayStatusText(status: VideoStatus, text: String?) {
        // INIT_STATUS is ignored and never shows a banner.
        if (status === VideoStatus.INIT_STATUS) return
        // While visible, the same network status is not shown twice; a different one replaces it.
        // Example: NET_MOBILE on screen, another NET_MOBILE returns here, while NET_UNAVAILABLE
        // goes on and replaces the text.
        if (isShowing.get()) {
            if (mCurVideoStatus == VideoStatus.NET_UNAVAILABLE
                || mCurVideoStatus == VideoStatus.NET_WIFI
                || mCurVideoStatus == VideoStatus.NET_MOBILE) {
                if (mCurVideoStatus === status ) {
                    return
                }
            }
        }
        // Stored before the text is shown, because displayStatusText(String) chooses its branch
        // from mCurVideoStatus.
        if (mCurVideoStatus !== status) mCurVideoStatus = status
        when (status) {
            VideoStatus.NET_UNAVAILABLE -> displayStatusText(
                    if (text.isNullOrEmpty()) context.getString(2131886945) else text
            )
            VideoStatus.NET_MOBILE -> displayStatusText(
                    if (text.isNullOrEmpty()) {
                        // The default mobile text differs according to whether the user has
                        // already accepted mobile playback.
                        context.getString(if (isPlayedWithMobile) 2131888196 else 2131888195)
                    } else text
            )
            VideoStatus.NET_WIFI -> displayStatusText(
                    if (text.isNullOrEmpty()) context.getString(2131886946) else text
            )
            else -> {
            }
        }
        // The controller is notified even for statuses outside the three above, for which no text
        // is shown.
        mIMediaController?.onNetStatusViewStartShow()
    }

    /**
     * Disables the banner click by default; only the branches that allow a tap enable it again.
     */
    fun displayStatusText(statusText: String?) {
        XbLog.d(TAG, "displayStatusText statusTextis : ========= $statusText")
        ViewUtils.setVisibility(ll_status, VISIBLE)
        ViewUtils.setVisibility(tv_status, VISIBLE)
        ll_status?.isEnabled = false
        // Stays false when there is no media controller to ask.
        var isMediaControllerPauseIconShow: Boolean? = false
        if (mIMediaController != null) isMediaControllerPauseIconShow =
            mIMediaController?.isMediaControllerPauseIconShow()
        when (mCurVideoStatus) {
            VideoStatus.NET_UNAVAILABLE -> {
                mIVideoNetStatusView?.pauseVideoWhenNetUnAvailable()
                ViewUtils.setVisibility(iv_pause, GONE)
                tv_status?.text = statusText
                postDelayDismiss()
                mIMediaController?.enableProgressSeek(true)
            }
            VideoStatus.NET_MOBILE -> {
                // Mobile data already accepted: playback resumes, seeking stays enabled, and the
                // banner hides after SHOW_TIME like a normal notice.
                if (isPlayedWithMobile) {
                    //如果use当前net播放，使改变状态不能影响播放,使用移动流量播放
                    mIVideoNetStatusView?.resumeVideoWhenNetAvailable()

                    //是否播放，显示
                    ViewUtils.setVisibility(iv_pause, if (isMediaControllerPauseIconShow!!) VISIBLE else GONE)
                    iv_pause?.setImageResource(cn.udesk.R.mipmap.icon_play_2428)
                    tv_status?.text = statusText
                    if (isMediaControllerPauseIconShow) ll_status?.isEnabled =
                        true
                    postDelayDismiss()
                    mIMediaController?.enableProgressSeek(true)
                } else {
                    // Unaccepted mobile data: the banner stays clickable, pending dismisses are
                    // cancelled so the prompt stays until tapped, playback pauses and seeking is
                    // disabled.
                    ll_status?.isEnabled = true
                    mHandler.removeCallbacksAndMessages(null)
                    mIVideoNetStatusView?.pauseVideoWhenMobile()
                    ViewUtils.setVisibility(iv_pause, VISIBLE)
                    val spanTextColorStr = context.getString(R.string.mobile_data)
                    // Colours the first occurrence of the mobile_data string. Example: a match at
                    // index 4 of a 6-character string gets the span over 4 to 10; with no match,
                    // or null text, the plain text is shown.
                    val index = statusText?.indexOf(spanTextColorStr) ?: -1
                    if (index >= 0) {
                        val word: Spannable = SpannableStringBuilder(statusText)
                        word.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, cn.udesk.R.color.xbc_brand)),
                            index,
                            index + spanTextColorStr.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        tv_status?.text = word
                    } else {
                        tv_status?.text = statusText
                    }
                    mIMediaController?.enableProgressSeek(false)
                }
            }
            // Wi-Fi resumes playback; the banner is clickable only if the controller currently
            // shows its pause icon.
            VideoStatus.NET_WIFI -> {
                mIVideoNetStatusView?.resumeVideoWhenNetAvailable()
                ViewUtils.setVisibility(iv_pause, if (isMediaControllerPauseIconShow!!) VISIBLE else GONE)
                tv_status?.text = statusText
                if (isMediaControllerPauseIconShow) ll_status?.isEnabled = true
                postDelayDismiss()
                mIMediaController?.enableProgressSeek(true)
            }
            else -> {
                // Any other stored status is treated like no network: playback pauses, the button
                // is hidden, and the banner auto-hides.
                mIVideoNetStatusView?.pauseVideoWhenNetUnAvailable()
                ViewUtils.setVisibility(iv_pause, GONE)
                tv_status?.text = statusText
                postDelayDismiss()
                mIMediaController?.enableProgressSeek(true)
            }
        }
        // The view becomes visible only after its text and button state are set.
        showStatusFragment()
    }


}
