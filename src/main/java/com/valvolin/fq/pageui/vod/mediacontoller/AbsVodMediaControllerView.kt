/*
 * Turns a RelativeLayout into the control overlay for a video-on-demand player. It inflates the
 * container layout, stores its sub-views in a MediaControllerViews holder, and attaches touch,
 * click and seek-bar listeners. showOrHideControllerUi animates the top bar, background,
 * play/pause icon and lock panel in and out, using mAnimingControlPanel as a lock, and each
 * finished show starts an auto-hide posted on mHandler. The gesture methods (updateProgress,
 * updateVolumn, updateLight) show their feedback panel and then call avoidPlayPauseConflict and
 * avoidLoadingConflict so nothing overlaps it, and the hide* methods bring the net status view
 * back. Seek positions reach mPlayActionClickListener when seek-bar tracking stops, or through the
 * 500 ms debounce in updateLocalTimeAndTwTimeOffset, and onDestroy drops whatever is still queued
 * on the handler.
 */
package com.valvolin.fq.pageui.vod.mediacontoller

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.utils.AnimationUtils
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.VideoUtils
import com.valvolin.common.utils.ViewUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.txsdk.R
import app.video.core.module.player.controller.MediaControllerListener
import app.video.core.module.player.controller.MediaControllerViews
import app.video.core.module.player.controller.PlayerControlListener
import vod.player.control.PlayerStateBindable
import vod.player.presenter.VodPlayerHelper
import java.lang.ref.WeakReference

/**
 * Subclasses supply onClick and the duration, currentTime and isPlaying readings. Property
 * initializers, including mSeekBarChangeListener and mHideControllerUiRunnable, run before any
 * secondary constructor body, so init can already use them.
 */
abstract class AbsVodMediaControllerView : RelativeLayout, MediaControllerListener, View.OnClickListener {
	val HIDE_DELAY_TIME: Long = 3000  //ui显示播放组件3s后自动隐藏
	/**
	 * Milliseconds given to every AnimationUtils call in showOrHideControllerUi;
	 * mAnimingControlPanel stays true for about this long.
	 */
	val ANIM_DURATION: Long = 300
	/**
	 * Floor applied by getCurrentLight and the zero point of updateLight's percentage, so a light
	 * of exactly 25 shows as 0%.
	 */
	val MIN_BRIGHTNESS: Int = 25
	/**
	 * Created in init; it carries both the auto-hide runnable and MSG_UPDATE_TW messages, and
	 * onDestroy clears both.
	 */
	var mHandler: ControllerHandler? = null

	var brightnessUsed: Boolean = false
	var isFullScreen: Boolean = false                    //点播页面是全屏Activity ？

	var mContext: Context? = null
	var mContentView: View? = null
	var mFullScreenPlayerContainer: RelativeLayout? = null
	var mFullPlayerViewHolder: MediaControllerViews? = null

	/**
	 * Only true between delayHideControllerUi and either the runnable firing or
	 * cancelDelayHideControllerUi; onNetStatusViewDismiss branches on it.
	 */
	private var isControllerDelayingDismiss: Boolean = false    //标志控制面板是否处于延迟隐藏中
	// true：控制进度条时需要取消延迟隐藏自身
	var mSeekBegins: Boolean = false
	var enableProgressSeek: Boolean = true

	//手势处理相关
	var mLight: Int = -1       //当前系统的亮度
	var mProgress: Int = -1    //当前系统视频播放的进度
	var mVolume: Int = -1      //当前系统的声音
	var mMaxVolume: Int = 0    //设备支持的最大音量

	//用于控制播放视频时是否拖动进度条
	var draging: Boolean = false
	/**
	 * Holds the same position that onStopTrackingTouch hands to the listener.
	 */
	var endProgress: Int = 0   //拖动结束时的进度
	var mAudioManager: AudioManager? = null
	var mGestureDetector: GestureDetector? = null  //手势检测
	var mGestureListener: VodMediaControllerGestureListener? = null                            //手势监听

	/**
	 * While true, showOrHideControllerUi returns at once, so calls made during an animation are
	 * dropped, not queued; only the lock panel's animation-end callback clears it.
	 */
	var mAnimingControlPanel: Boolean = false    //动画执行进行处理

	var mPlayLayout: Int = 1   //视频的播放布局方式

	//视频数据部分
	var id_status: Int = 0
	var mVideoName: String = ""                                //存储视频名
	var mDuration: Int = 0                                     //视频第总长度
	var mVideoInfoPrepared: Boolean = false                    //视频数据信息已经准备好了
	var mVodVideoInfo: VodVideoInfo? = null                    //存储视频实体数据
	var retryOrLimitSystemBarVisible: Boolean = false


	/**
	 * Last user-set seek-bar value, read as a percentage: onStopTrackingTouch scales it by
	 * duration.
	 */
	private var seekProgress: Int = 0                                     //拖动时进度条的进度
	/**
	 * A value of zero or less is treated as unknown, and the percentage maths in
	 * displayStateVideoPlayPosition and the seek listener is skipped.
	 */
	abstract val duration: Long
	abstract val currentTime: Long
	abstract val isPlaying: Boolean
	var mPlayActionClickListener: PlayerControlListener? = null //播放器控制的外部监听器

	/**
	 * All four constructors end in init, so the view tree and listeners exist whichever one the
	 * inflater picks.
	 */
	constructor(context: Context?) : super(context) {
		init(context)
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		init(context)
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		init(context)
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
		init(context)
	}

	/**
	 * mContext is stored first because initView reads it, and mHandler exists before initView
	 * calls cancelDelayHideControllerUi; listeners come last because they attach to the holder's
	 * fields.
	 */
	private fun init(context: Context?) {
		mContext = context
		mHandler = ControllerHandler(this)
		initView()
		initViewListener()
	}

	private fun initView() {
		mAudioManager = mContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
		val mInflater: LayoutInflater? = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
		// With a non-null root, inflate attaches the layout to this view and returns the root, so
		// the lookups below search this view's own tree.
		mContentView = mInflater?.inflate(R.layout.xb_vod_media_controller_container, this)
		mFullScreenPlayerContainer = mContentView?.findViewById(R.id.xb_vod_full_screen_player_container)

		//加载播放器整体布局
		mFullPlayerViewHolder = MediaControllerViews()
		// view_bg is the backdrop that showOrHideControllerUi fades in and out with the bars.
		mFullPlayerViewHolder?.rootView = mFullScreenPlayerContainer?.findViewById(R.id.view_bg)
		mFullPlayerViewHolder?.topControlBar = mFullScreenPlayerContainer?.findViewById(R.id.top_control_bar)
		mFullPlayerViewHolder?.bottomControlBar = mFullScreenPlayerContainer?.findViewById(R.id.bottom_control_bar)
		// 留出状态栏高度
		mFullPlayerViewHolder?.topControlBar?.setPadding(0, DisplayUtils.getStatusHeight(context), 0, 0)
		mFullPlayerViewHolder?.centerPanel = mFullScreenPlayerContainer?.findViewById(R.id.center_panel)
		mFullPlayerViewHolder?.titleText = mFullScreenPlayerContainer?.findViewById(R.id.title_text)
		mFullPlayerViewHolder?.speedPanel = mFullScreenPlayerContainer?.findViewById(R.id.speedPanel)
		mFullPlayerViewHolder?.netStatusView = mFullScreenPlayerContainer?.findViewById(R.id.view_video_net_status)
		mFullPlayerViewHolder?.fullScreenIcon = mFullScreenPlayerContainer?.findViewById(R.id.full_screen_icon)
		mFullPlayerViewHolder?.lockPanel = mFullScreenPlayerContainer?.findViewById(R.id.lock_panel)
		mFullPlayerViewHolder?.loadingPanel = mFullScreenPlayerContainer?.findViewById(R.id.loading_panel)
		mFullPlayerViewHolder?.progressBar = mFullScreenPlayerContainer?.findViewById(R.id.progress_bar)
		mFullPlayerViewHolder?.durationText = mFullScreenPlayerContainer?.findViewById(R.id.duration_text)
		mFullPlayerViewHolder?.positionText = mFullScreenPlayerContainer?.findViewById(R.id.position_text)

		//Seek Panel
		mFullPlayerViewHolder?.leftContainer = mFullScreenPlayerContainer?.findViewById(R.id.seekLeftContainer)
		// updateProgress uses these two as direction markers: playIcon for a forward seek,
		// pauseIcon for a backward one.
		mFullPlayerViewHolder?.playIcon = mFullScreenPlayerContainer?.findViewById(R.id.playLeft)
		mFullPlayerViewHolder?.pauseIcon = mFullScreenPlayerContainer?.findViewById(R.id.pauseRight)
		// Despite the field names, updateProgress writes the target position into speedText and
		// the total length into qualityText.
		mFullPlayerViewHolder?.speedText = mFullScreenPlayerContainer?.findViewById(R.id.left_text)
		mFullPlayerViewHolder?.qualityText = mFullScreenPlayerContainer?.findViewById(R.id.right_text)

		//Volume Panel
		mFullPlayerViewHolder?.rightContainer = mFullScreenPlayerContainer?.findViewById(R.id.volumeRightContainer)
		// updateVolumn uses nextIcon and nextText for the volume icon and percentage.
		mFullPlayerViewHolder?.nextIcon = mFullScreenPlayerContainer?.findViewById(R.id.nextIcon)
		mFullPlayerViewHolder?.nextText = mFullScreenPlayerContainer?.findViewById(R.id.next_text)

		//Light Panel
		mFullPlayerViewHolder?.bottomContainer = mFullScreenPlayerContainer?.findViewById(R.id.lightBottomContainer)
		// updateLight uses volumeIcon and volumeText for the brightness icon and percentage.
		mFullPlayerViewHolder?.volumeIcon = mFullScreenPlayerContainer?.findViewById(R.id.volumeIcon)
		mFullPlayerViewHolder?.volumeText = mFullScreenPlayerContainer?.findViewById(R.id.volumeText)

		mFullPlayerViewHolder?.errorPanel = mFullScreenPlayerContainer?.findViewById(R.id.error_panel)
		// errorPanel starts hidden on screens DisplayUtils reports as near 16:9 and visible on
		// others; its click listener is set either way.
		mFullPlayerViewHolder?.errorPanel?.visibility = if (DisplayUtils.isNearScreen169(context)) {
			GONE
		} else {
			VISIBLE
		}
		mFullPlayerViewHolder?.hintText = mFullScreenPlayerContainer?.findViewById(R.id.hint_text)
		mFullPlayerViewHolder?.retryPanel = mFullScreenPlayerContainer?.findViewById(R.id.retry_panel)
		mFullPlayerViewHolder?.subtitleText = mFullScreenPlayerContainer?.findViewById(R.id.subtitle_text)

		// lockIcon is the play/pause button: updateStartPauseButton swaps its drawable, and many
		// methods below toggle its visibility.
		mFullPlayerViewHolder?.lockIcon = mFullScreenPlayerContainer?.findViewById(cn.udesk.R.id.iv_play)
		// Starts with no auto-hide pending and isControllerDelayingDismiss false.
		cancelDelayHideControllerUi()

		// Retries the audio-service lookup only if the first attempt at the top of initView
		// returned null.
		if (mAudioManager == null) {
			mAudioManager = mContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
		}
	}


	private fun initViewListener() {
		mFullScreenPlayerContainer?.setOnTouchListener(VodMediaControllerOnTouchListener(this))
		mFullPlayerViewHolder?.centerPanel?.setOnClickListener(this)
		mFullPlayerViewHolder?.progressBar?.setOnSeekBarChangeListener(mSeekBarChangeListener)
		// The gesture listener receives 10 dp converted to pixels plus this view, and the
		// GestureDetector wraps it.
		mGestureListener = VodMediaControllerGestureListener(DisplayUtils.dipToPx(mContext, 10.0f), this)
		mGestureDetector = GestureDetector(mContext, mGestureListener)
		mFullPlayerViewHolder?.fullScreenIcon?.setOnClickListener(this)
		mFullPlayerViewHolder?.errorPanel?.setOnClickListener(this)
		mFullPlayerViewHolder?.retryPanel?.setOnClickListener(this)
		mFullPlayerViewHolder?.lockIcon?.setOnClickListener(this)
	}

	abstract override fun onClick(v: View)

	override fun onStartPauseClicked() {
		mPlayActionClickListener?.onStartPauseClicked()
	}

	/**
	 * With no auto-hide pending, the controls are hidden; while one is pending they stay up, and
	 * only the play/pause icon's visibility and image are recomputed.
	 */
	override fun onNetStatusViewDismiss() {
		XbLog.d(TAG, "onNetStatusViewDismiss isControllerDelayingDismiss is  :==== $isControllerDelayingDismiss")
		if (!isControllerDelayingDismiss) {
			showOrHideControllerUi(false)
		} else {
			///延迟隐藏控制台时，还是要根据台按钮恢复按钮
			showOrHidePlayOrPauseState()
		}
	}

	/**
	 * showOrHideControllerUi can return early while an animation runs, so the explicit cancel
	 * afterwards guarantees no auto-hide is left pending either way.
	 */
	override fun onNetStatusViewStartShow() {
		XbLog.d(TAG, "onNetStatusViewStartShow")
		ViewUtils.setVisibility(mFullPlayerViewHolder?.lockIcon, View.GONE)
		showOrHideControllerUi(false)
		//强制更新一次播放暂停按钮状态
		updateStartPauseButton(isPlaying)
		cancelDelayHideControllerUi()
	}

	/**
	 * Reports whether the play/pause button (lockIcon) is on screen.
	 */
	override fun isMediaControllerPauseIconShow(): Boolean {
		return mFullPlayerViewHolder?.lockIcon?.visibility == View.VISIBLE
	}

	/**
	 * Returns false when the holder has no netStatusView.
	 */
	fun isNetStatusViewPausedInMobileData(): Boolean {
		return mFullPlayerViewHolder?.netStatusView?.isPausedInMobileData() ?: false
	}


	/**
	 * A null token makes removeCallbacksAndMessages drop every pending item, including the hide
	 * runnable and any debounced MSG_UPDATE_TW.
	 */
	fun onDestroy() {
		mFullPlayerViewHolder?.netStatusView?.unbindAllListeners()
		mHandler?.removeCallbacksAndMessages(null)
	}

	/**
	 * Checks ll_status, not netStatusView itself, so it can stay true while avoidPlayPauseConflict
	 * has hidden the outer view; checkShowNetStatusAfterHideGuestureViews relies on that to bring
	 * it back.
	 */
	private fun isNetStatusViewShow(): Boolean {
		// This is false when ll_status is absent.
		return mFullPlayerViewHolder?.netStatusView?.ll_status != null && mFullPlayerViewHolder?.netStatusView?.ll_status?.getVisibility() == View.VISIBLE
	}

	fun setIVideoNetStatusViewAndBind(listener: PlayerStateBindable) {
		// Does nothing when the holder has no netStatusView; otherwise registration is enabled,
		// the listener bound and the network status checked, in that order.
		val netStatusView = mFullPlayerViewHolder?.netStatusView
		if (netStatusView != null) {
			netStatusView.enableRegisterStatus()
			netStatusView.setIVideoNetStatusViewAndBind(listener)
			netStatusView.checkNetAvailableStatus()
		}
	}


	/**
	 * 显示和隐藏控制界面的上下动画条
	 *
	 * @param isShow
	 */
	fun showOrHideControllerUi(isShow: Boolean) {
		XbLog.d(TAG, "showOrHideControllerUi isShow=$isShow")
		// For example, a toggleControlPanel tap inside the 300 ms animation window has no effect.
		if (mAnimingControlPanel) {
			return
		}
		XbLog.d(TAG, "showOrHideControllerUi isShow=" + isShow + "，mAnimingControlPanel=" + mAnimingControlPanel)
		// topControlBar's visibility is the single test of whether the controls are shown, which
		// makes repeated show or hide requests no-ops.
		if (isShow && mFullPlayerViewHolder?.topControlBar?.visibility == View.VISIBLE) {
			return
		}
		if (!isShow && mFullPlayerViewHolder?.topControlBar?.visibility != View.VISIBLE) {
			return
		}

		if (isShow) {
			XbLog.d(TAG, "showOrHideControllerUi start show")
			// The lock is taken and any pending hide cancelled before the animations start, so an
			// old timer cannot hide the bars midway.
			mAnimingControlPanel = true
			cancelDelayHideControllerUi()
			XbLog.d(TAG, "showOrHideControllerUi mViewBg.alpha=" + mFullPlayerViewHolder?.rootView?.alpha + ", ivPlay.alpha=" + mFullPlayerViewHolder?.lockIcon?.alpha)
			AnimationUtils.displayWithAnimationAlpha(mFullPlayerViewHolder?.rootView, ANIM_DURATION, true)
			AnimationUtils.displayWithAnimationFromTop(mFullPlayerViewHolder?.topControlBar, ANIM_DURATION)
			// The play/pause icon is only faded in when neither speedPanel nor the net status view
			// is showing, so it does not sit over them.
			if (mFullPlayerViewHolder?.speedPanel?.visibility != View.VISIBLE && !isNetStatusViewShow()) {
				AnimationUtils.displayWithAnimationAlpha(mFullPlayerViewHolder?.lockIcon, ANIM_DURATION, true)
			}
			// Only the lock panel's animation carries a listener, so releasing the lock and
			// starting the auto-hide countdown wait for it to finish; the countdown starts after
			// the animation, not when the show was requested.
			AnimationUtils.displayWithAnimationFromBottom(mFullPlayerViewHolder?.lockPanel, ANIM_DURATION, object : AnimationUtils.IAnimationListener {
				override fun onAnimationStart(animation: Animation?) {
				}

				override fun onAnimationEnd(animation: Animation?) {
					mAnimingControlPanel = false
					delayHideControllerUi()
				}
			})
		} else {
			if (mFullPlayerViewHolder?.topControlBar?.visibility == View.VISIBLE) {
				XbLog.d(TAG, "showOrHideControllerUi start hide")
				mAnimingControlPanel = true
				cancelDelayHideControllerUi()
				AnimationUtils.dismissWithAnimationFromTop(mFullPlayerViewHolder?.topControlBar, ANIM_DURATION)
				AnimationUtils.dismissWithAnimationFromAlpha(mFullPlayerViewHolder?.rootView, ANIM_DURATION)
				// The icon is faded out only if it is actually visible and speedPanel is not, so a
				// hidden icon is not animated again.
				if (mFullPlayerViewHolder?.speedPanel?.visibility != View.VISIBLE &&
						mFullPlayerViewHolder?.lockIcon?.visibility == View.VISIBLE) {
					AnimationUtils.dismissWithAnimationFromAlpha(mFullPlayerViewHolder?.lockIcon, ANIM_DURATION)
				}
				AnimationUtils.dismissWithAnimationFromBottom(mFullPlayerViewHolder?.lockPanel, ANIM_DURATION, object : AnimationUtils.IAnimationListener {
					override fun onAnimationStart(animation: Animation?) {
					}

					// Hiding releases the lock but schedules nothing, since there is nothing left
					// to auto-hide.
					override fun onAnimationEnd(animation: Animation?) {
						mAnimingControlPanel = false
					}
				})
			}
		}
	}

	/**
	 * Any visible gesture panel or speedPanel forces the icon GONE. Otherwise it is VISIBLE only
	 * while the controls are up and the net status view is not; for example, controls up with the
	 * net status shown gives GONE. The drawable is refreshed in every case.
	 */
	fun showOrHidePlayOrPauseState() {
		val controlBarShowing = mFullPlayerViewHolder?.topControlBar?.visibility == View.VISIBLE;
		val needChangeByDelay = controlBarShowing && !isNetStatusViewShow()
		val needHideByTouch = (mFullPlayerViewHolder?.speedPanel?.visibility == View.VISIBLE) ||
				(mFullPlayerViewHolder?.leftContainer?.visibility == View.VISIBLE) ||
				(mFullPlayerViewHolder?.rightContainer?.visibility == View.VISIBLE) ||
				(mFullPlayerViewHolder?.bottomContainer?.visibility == View.VISIBLE)
		var visibility: Int
		if (needHideByTouch) {
			visibility = View.GONE
		} else {
			visibility = if (needChangeByDelay) View.VISIBLE else View.GONE
		}
		ViewUtils.setVisibility(mFullPlayerViewHolder?.lockIcon, visibility)
		updateStartPauseButton(isPlaying)
	}

	/**
	 * Does nothing while the net status view reports a pause on mobile data. Otherwise it shows
	 * the controls, recomputes the icon, and hides the icon again if a gesture panel or speedPanel
	 * is visible.
	 */
	fun showResumeForgroundVideoState() {
		if (isNetStatusViewPausedInMobileData()) {
			return
		}
		showOrHideControllerUi(true)
		showOrHidePlayOrPauseState()
		avoidPlayPauseConflict()
	}

	var mHideControllerUiRunnable: Runnable = Runnable {
		XbLog.d(TAG, "mHideControllerUiRunnable run")
		// The flag is cleared before hiding so that later onNetStatusViewDismiss calls no longer
		// take the delayed branch.
		isControllerDelayingDismiss = false
		showOrHideControllerUi(false)
	}

	fun cancelDelayHideControllerUi() {
		XbLog.d(TAG, "cancelDelayHideControllerUi")
		mHandler?.removeCallbacks(mHideControllerUiRunnable)
		isControllerDelayingDismiss = false
	}

	fun delayHideControllerUi() {
		XbLog.d(TAG, "delayHideControllerUi")
		// Removing the earlier post first keeps at most one pending, and each call restarts the
		// full delay from now.
		mHandler?.removeCallbacks(mHideControllerUiRunnable)
		mHandler?.postDelayed(mHideControllerUiRunnable, HIDE_DELAY_TIME)
		isControllerDelayingDismiss = true
	}

	fun toggleControlPanel() {
		// isRetryViewVisible reads fullScreenIcon, so taps cannot toggle the controls while that
		// view is shown.
		if (isRetryViewVisible()) {
			return
		}
		val isShow: Boolean = mFullPlayerViewHolder?.topControlBar?.visibility == View.VISIBLE
		showOrHideControllerUi(!isShow)
	}

	private fun isRetryViewVisible(): Boolean {
		return (mFullPlayerViewHolder?.fullScreenIcon?.visibility == View.VISIBLE)
	}

	fun showVideoLayout() {
		ViewUtils.setVisibility(mFullScreenPlayerContainer, View.VISIBLE)
	}

	/**
	 * Hiding fullScreenIcon is what lets toggleControlPanel work again.
	 */
	fun hideRetryLayout() {
		ViewUtils.setVisibility(mFullPlayerViewHolder?.fullScreenIcon, View.GONE)
	}

	/**
	 * Hides speedPanel, the same view avoidLoadingConflict hides.
	 */
	fun hideLoadingLayout() {
		ViewUtils.setVisibility(mFullPlayerViewHolder?.speedPanel, View.GONE)
	}

	//避免手势进度与加载框冲突
	fun avoidGestureProgressConflictWithLoading() {
		hideProgress()
	}

	/**
	 * The time text is always updated; the bar only moves when no seek tracking or drag is active
	 * and duration is positive.
	 */
	fun displayStateVideoPlayPosition(position: Int) {
		val positionText = VideoUtils.getDurationFormatString(position, false)
		mFullPlayerViewHolder?.positionText?.text = positionText
		if (mSeekBegins) {
			return
		}
		val duration = duration
		if (duration > 0) {
			// Multiplying by 100L makes the arithmetic Long; for example, position 30000 with
			// duration 120000 gives 25.
			val curPos = (position * 100L / duration).toInt()
			if (!draging) {
				mFullPlayerViewHolder?.progressBar?.progress = curPos
			}
		}
	}

	/**
	 * A playing state also hides fullScreenIcon, and the state is mirrored into the net status
	 * view while its ll_status is visible.
	 */
	fun updateStartPauseButton(isPlaying: Boolean) {
		val startPauseId = if (isPlaying) cn.udesk.R.drawable.player_pause else cn.udesk.R.drawable.player_play
		mFullPlayerViewHolder?.lockIcon?.setImageResource(startPauseId)
		if (isPlaying) {
			hideRetryLayout()
		}
		if (isNetStatusViewShow()) {
			// 网络提醒控制条更新播放暂停按钮
			mFullPlayerViewHolder?.netStatusView?.updateStartPauseButton(isPlaying)
		}
	}

	override fun enableProgressSeek(enable: Boolean) {
		enableProgressSeek = enable
	}

	/**
	 * Falls back to MIN_BRIGHTNESS when the context is not an Activity or the read throws, and
	 * clamps low values, so a reading of 10 returns 25.
	 */
	fun getCurrentLight(): Int {
		var activity = null as? Activity
		var light: Int = MIN_BRIGHTNESS // 最低亮度
		try {
			activity = context as? Activity
			if (null != activity) {
				light = DisplayUtils.getActivityBrightness(activity)
			}
		} catch (e: Exception) {
			XbLog.e(TAG, e.toString())
		}
		if (light < MIN_BRIGHTNESS) {
			light = MIN_BRIGHTNESS
		}
		return light
	}

	/**
	 * Both branches read the STREAM_MUSIC maximum and current volume into mMaxVolume and mVolume;
	 * the first branch also fetches the service first. Both fields become 0 when no AudioManager
	 * is available, and a negative current volume is clamped to 0.
	 */
	fun getAudioVolumn() {
		if (null == mAudioManager) {
			mAudioManager = mContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
			mMaxVolume = mAudioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
			mVolume = mAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
			if (mVolume < 0) {
				mVolume = 0
			}
		} else {
			mMaxVolume = mAudioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
			mVolume = mAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
			if (mVolume < 0) {
				mVolume = 0
			}
		}
	}

	// 触点落在视图底部或屏幕底部区域时允许子视图滑动
	fun isCanSubViewScroll(view: View?, x: Int, y: Int): Boolean {
		// True for a touch in the bottom 15% of the view and within its width, e.g. y between 850
		// and 1000 for a 1000 px tall view, or for any touch within 60 dp of the screen's bottom
		// edge.
		if (view != null && y > view.height * 0.85 && y < view.height && x < view.width) {
			XbLog.d(TAG, "isCanSubViewScroll ===  view.getHeight() === " + view.height + "   \n   ===  " + view.width)
			return true
		}
		if (y > DisplayUtils.getScreenHeight(mContext) - DisplayUtils.dipToPx(mContext, 60.0f) &&
				y < DisplayUtils.getScreenHeight(mContext)) {
			XbLog.d(TAG, "width ===  " + DisplayUtils.getScreenWidth(mContext) + "   height ===  " + DisplayUtils.getScreenHeight(mContext))
			return true
		}
		return false
	}

	fun updateProgress(curProgress: Int, maxProgress: Int, isForward: Boolean) {
		// A position or length of zero or less shows nothing, which also keeps the division below
		// away from zero.
		if (maxProgress <= 0 || curProgress <= 0) {
			return
		}

		mFullPlayerViewHolder?.leftContainer?.visibility = View.VISIBLE

		var totalProgressFormatString = VideoUtils.getDurationFormatString(curProgress, false)
		var targetProgressFormatString = VideoUtils.getDurationFormatString(maxProgress, false)
		// isForward only picks which direction icon shows; the two text views get the same strings
		// either way.
		if (isForward) {
			mFullPlayerViewHolder?.playIcon?.setVisibility(View.VISIBLE)
			mFullPlayerViewHolder?.pauseIcon?.setVisibility(View.GONE)
			mFullPlayerViewHolder?.speedText?.setText(totalProgressFormatString)
			mFullPlayerViewHolder?.qualityText?.setText(targetProgressFormatString)
		} else {
			mFullPlayerViewHolder?.playIcon?.setVisibility(View.GONE)
			mFullPlayerViewHolder?.pauseIcon?.setVisibility(View.VISIBLE)
			mFullPlayerViewHolder?.speedText?.setText(totalProgressFormatString)
			mFullPlayerViewHolder?.qualityText?.setText(targetProgressFormatString)
		}
		XbLog.d(TAG, "updateProgress curProgress ===  $curProgress  maxProgress ===  $maxProgress")
		// For example, curProgress 30000 with maxProgress 120000 puts the bar at 25 and shows the
		// 30000 string as the position.
		mFullPlayerViewHolder?.progressBar?.setProgress(curProgress * 100 / maxProgress)
		mFullPlayerViewHolder?.positionText?.setText(totalProgressFormatString)

		// leftContainer is already visible here, so these calls hide the play/pause icon, the net
		// status view and speedPanel behind the seek feedback.
		avoidPlayPauseConflict()
		avoidLoadingConflict()
	}

	/**
	 * Every hide* method ends by re-showing netStatusView if its ll_status is still visible,
	 * undoing what avoidPlayPauseConflict hid during the gesture.
	 */
	fun hideProgress() {
		mFullPlayerViewHolder?.leftContainer?.setVisibility(View.GONE)
		checkShowNetStatusAfterHideGuestureViews()
	}

	fun hideLight(isFinishGestureAction: Boolean) {
		mFullPlayerViewHolder?.bottomContainer?.setVisibility(View.GONE)
		checkShowNetStatusAfterHideGuestureViews()
	}

	fun hideVolumn(isFinishGestureAction: Boolean) {
		mFullPlayerViewHolder?.rightContainer?.setVisibility(View.GONE)
		checkShowNetStatusAfterHideGuestureViews()
	}

	private fun checkShowNetStatusAfterHideGuestureViews() {
		if (isNetStatusViewShow()) {
			XbLog.d(TAG, "checkShowNetStatusAfterHideGuestureViews isNetStatusViewShow=true")
			ViewUtils.setVisibility(mFullPlayerViewHolder?.netStatusView, View.VISIBLE)
		}
	}

	companion object {
		const val TAG = "AbsVodMediaControllerView"
	}

	var mVodPlayerHelper: VodPlayerHelper? = null

	//当前的重试操作
	var mCurrentRetryAction: RetryAction? = null

	/**
	 * Only user changes are handled, so the progress set by displayStateVideoPlayPosition or
	 * updateProgress does not loop back here.
	 */
	private val mSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
		override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			if (fromUser) {
				seekProgress = progress
				val maxProgress = duration.toInt()
				if (maxProgress <= 0) {
					XbLog.d(TAG, "maxProgress is 0 , return")
					return
				}
				// With progress 40 and duration 200000, curPos is 80000; the forward flag compares
				// that with currentTime.
				val curPos = (progress * 0.01f * maxProgress).toInt()
				XbLog.d(TAG, "onProgressChanged progress ====  $progress  mMaxProgress ===  $maxProgress   curPos ===  $curPos")
				updateProgress(curPos, maxProgress, curPos > currentTime)
			}
		}

		override fun onStartTrackingTouch(seekBar: SeekBar) {
			// mSeekBegins stops displayStateVideoPlayPosition from moving the bar while the thumb
			// is held, and the auto-hide is paused until tracking stops.
			cancelDelayHideControllerUi()
			mSeekBegins = true
		}

		override fun onStopTrackingTouch(seekBar: SeekBar) {
			// The Long duration keeps this arithmetic in Long: seekProgress 40 with duration
			// 200000 gives 80000. If the user tapped without moving, the previous seekProgress is
			// reused.
			var seekToPos: Int = (seekProgress * duration / 100).toInt()
			XbLog.d(TAG, "onProgressChanged   onStopTrackingTouch  ===  $seekToPos")
			endProgress = seekToPos
			XbLog.d(TAG, "getProgress ===  $seekProgress getDuration ===  $duration   seekToPos ===  $seekToPos")
			if (mPlayActionClickListener != null) {
				// The seek target goes to the listener through onNetworkErrorCode.
				mPlayActionClickListener?.onNetworkErrorCode(seekToPos)
			}
			mSeekBegins = false
			// After releasing the thumb, the controls get a fresh countdown before hiding.
			delayHideControllerUi()
		}
	}

	/**
	 * 调节声音
	 *
	 * @param curVolumn
	 * @param maxVolumn
	 * @param touch
	 */
	fun updateVolumn(curVolumn: Int, maxVolumn: Int, touch: Boolean) {
		// Only a negative maximum returns early. With touch false the panel is not made visible,
		// but its icon and text are still updated.
		if (maxVolumn < 0) {
			return
		}
		if (touch) {
			mFullPlayerViewHolder?.rightContainer?.visibility = View.VISIBLE
		}
		if (curVolumn == 0) {
			mFullPlayerViewHolder?.nextIcon?.setImageResource(cn.udesk.R.drawable.player_silence)
			mFullPlayerViewHolder?.nextText?.setText("0%")
		} else {
			mFullPlayerViewHolder?.nextIcon?.setImageResource(cn.udesk.R.drawable.player_volume)
			// Integer division truncates, so curVolumn 7 of 15 shows 46%.
			val text: String = String.format("%d%s", *arrayOf(curVolumn * 100 / maxVolumn, "%"))
			mFullPlayerViewHolder?.nextText?.setText(text)
		}

		avoidPlayPauseConflict()
		avoidLoadingConflict()
	}

	/**
	 * 调节亮度
	 *
	 * @param curLight
	 * @param maxLight
	 */
	fun updateLight(curLight: Int, maxLight: Int) {
		var activity = null as? Activity
		if (maxLight <= 0) {
			return
		}
		mFullPlayerViewHolder?.bottomContainer?.setVisibility(View.VISIBLE)
		mFullPlayerViewHolder?.volumeIcon?.setImageResource(cn.udesk.R.drawable.player_icon_brightness)
		// This equals (curLight - 25) / (maxLight - 25) * 100. With maxLight 255 and curLight 140,
		// that is 115 / 230 = 50%; 25 shows 0% and 255 shows 100%.
		mFullPlayerViewHolder?.volumeText?.text = String.format("%d%s", *arrayOf(((curLight - MIN_BRIGHTNESS) * 1.0f * maxLight / (maxLight - MIN_BRIGHTNESS) * 100 / maxLight).toInt(), "%"))
		try {
			// The brightness is applied only when the context is an Activity; failures are logged,
			// and the conflict handling below still runs.
			activity = context as? Activity
			if (null != activity) {
				DisplayUtils.setActivityBrightness(activity, curLight)
			}
		} catch (e: java.lang.Exception) {
			XbLog.e(TAG, e.toString())
		}

		avoidPlayPauseConflict()
		avoidLoadingConflict()
	}

	//当手势进度显示时要避免播放按钮等
	fun avoidPlayPauseConflict() {
		// If any gesture panel or speedPanel is visible, the icon is hidden, and so is
		// netStatusView when its ll_status is visible. ll_status itself keeps its visibility, so
		// the hide* methods can tell the view should return.
		if ((mFullPlayerViewHolder?.speedPanel?.visibility == View.VISIBLE) ||
				(mFullPlayerViewHolder?.leftContainer?.visibility == View.VISIBLE) ||
				(mFullPlayerViewHolder?.rightContainer?.visibility == View.VISIBLE) ||
				(mFullPlayerViewHolder?.bottomContainer?.visibility == View.VISIBLE)) {
			ViewUtils.setVisibility(mFullPlayerViewHolder?.lockIcon, View.GONE)
			if (isNetStatusViewShow()) {
				ViewUtils.setVisibility(mFullPlayerViewHolder?.netStatusView, View.GONE)
			}
		}
	}

	/**
	 * MSG_UPDATE_TW is the only message kind handled, and MILL_DELAY is its delay in milliseconds.
	 */
	private val MSG_UPDATE_TW: Int = 101
	private val MILL_DELAY: Int = 500

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so messages run on
	 * the thread that built this view.
	 */
	inner class ControllerHandler constructor(view: AbsVodMediaControllerView) : Handler() {
		val viewRef: WeakReference<AbsVodMediaControllerView> = WeakReference(view)
		override fun handleMessage(msg: Message) {
			// Messages arriving after the view has been collected are ignored.
			val view = viewRef.get() ?: return
			when (msg.what) {
				MSG_UPDATE_TW -> {
					// The cast matches the Int that updateLocalTimeAndTwTimeOffset stores in
					// msg.obj.
					val progress = msg.obj as Int
					XbLog.d(TAG, "MSG_UPDATE_TW  ====  $progress")
					view.mPlayActionClickListener?.onNetworkErrorCode(progress)
				}
				else -> {
				}
			}

		}
	}

	//当手势进度显示时要避免网络小菊花等
	fun avoidLoadingConflict() {
		// Hides speedPanel so it does not overlap the gesture panels.
		ViewUtils.setVisibility(mFullPlayerViewHolder?.speedPanel, View.GONE)
	}


	fun updateLocalTimeAndTwTimeOffset(progress: Int) {
		mHandler?.let {
			val handle = it
			// Each call drops the still-pending message and posts a new one, so only the last
			// value in a burst is delivered; calls at 0, 200 and 400 ms deliver once, at about 900
			// ms, with the last progress.
			handle.removeMessages(MSG_UPDATE_TW)
			val msg = handle.obtainMessage()
			msg.what = MSG_UPDATE_TW
			msg.obj = progress
			handle.sendMessageDelayed(msg, MILL_DELAY.toLong())
		}
	}
}
