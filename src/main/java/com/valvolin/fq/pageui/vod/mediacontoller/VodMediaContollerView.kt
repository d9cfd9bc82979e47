/*
 * Drives the player controller overlay by turning integer player states into visibility changes of
 * the speed, loading and retry layers and of the start/pause button. Position, duration and
 * playing state are read from the bound VodPlayerHelper, and duration falls back to the video
 * info. Clicks are forwarded to the PlayerControlListener, with the stored retry action attached
 * for the retry button. Until bindVideoHelper and setMediaInfoData are called, the times read 0,
 * isPlaying is false and the title is empty.
 */
package com.valvolin.fq.pageui.vod.mediacontoller

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.utils.VideoUtils
import com.valvolin.common.utils.ViewUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import vod.player.presenter.VodPlayerHelper
import app.video.core.module.player.PlaybackSpeed
import app.video.core.module.player.controller.PlayerControlListener

class VodMediaContollerView : AbsVodMediaControllerView {

    private val TAG = "VodMediaContollerView"

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)



    /**
     * 设置必要播放信息
     */

    fun bindVideoHelper(helper: VodPlayerHelper){
        // Until this is set, currentTime and duration return their fallbacks and isPlaying returns
        // false.
        mVodPlayerHelper = helper
    }

    /**
     * 显示重播状态 重播图层UI
     */
    fun displayRetryState(errorAction:RetryAction?){

        // The controls are hidden and the video layout is shown even for a null action. A null
        // action then returns early, keeping the previous retry action and leaving the fullscreen
        // icon untouched.
        showOrHideControllerUi(false)

        showVideoLayout()
        ViewUtils.setVisibility(mFullPlayerViewHolder?.speedPanel,View.GONE)

        errorAction?:return
        // The retry button click later reports this stored action to the listener.
        mCurrentRetryAction = errorAction

        // checkIsNeedShowPlayPauseState reads this icon being visible as the load-failed state.
        ViewUtils.setVisibility(mFullPlayerViewHolder?.fullScreenIcon,View.VISIBLE)
    }

    /**
     * 显示视频播放结束状态
     */
    fun displayStateVideoEnded(){
        updateStartPauseButton(false)
        ViewUtils.setVisibility(mFullPlayerViewHolder?.speedPanel,View.INVISIBLE)

        hideRetryLayout()
    }

    /**
     * 显示视频Info加载完成状态
     */
    fun displayStateVideoLoaded(){
        // The flag is set once and never cleared here.
        if (!mVideoInfoPrepared){
            mVideoInfoPrepared=true
        }
        showVideoInfo()

        showOrHideControllerUi(true)
    }

    /**
     * 显示视频播放位置状态
     */
    fun displayStateVideoPlayPosition(){
        // Position and duration are both refreshed only while the lock panel is visible.
        if (mFullPlayerViewHolder?.lockPanel?.visibility==View.VISIBLE){
            displayStateVideoPlayPosition(currentTime.toInt())
        }

        if (mFullPlayerViewHolder?.lockPanel?.visibility==View.VISIBLE){
            updateVideoDuration(duration.toInt())
        }
    }

    /**
     * 显示视频正常加载完成状态
     */
    fun displayStateVideoPrepareComplete(){

        //显示加载完成UI
        mContext?.getString(R.string.icreator_vod_playing)

        ViewUtils.setVisibility(mFullPlayerViewHolder?.speedPanel,View.GONE)

        hideProgress()

    }

    /**
     * 显示视频首帧加载状态
     */
    fun displayStateVideoPreparing(){
        //显示正在加载页面UI
        ViewUtils.setVisibility(mFullPlayerViewHolder?.speedPanel,View.VISIBLE)
        mContext?.getString(R.string.icreator_vod_playbuffering)
    }

    /**
     * 显示视频开始加载状态
     */
    fun displayStateVideoStart(){
        mContext?.getString(R.string.loading)
        ViewUtils.setVisibility(mFullPlayerViewHolder?.speedPanel,View.VISIBLE)
    }

    override val currentTime: Long get() {
        return mVodPlayerHelper?.getCurrentPosition() ?: 0L
    }

    fun getCurrentTimeSecond():Int{
        // Integer division truncates, so 125400 gives 125.
        return currentTime.toInt()/1000
    }

    override val duration: Long get() {
        // The helper's value is preferred. Zero or a negative value falls back to the info's
        // duration, and 0 is returned when neither is present.
        var duration: Long = mVodPlayerHelper?.getDuration() ?: 0L
        if (duration<=0){
            duration = mVodVideoInfo?.duration ?: 0L
        }
        return duration
    }

    fun getDurationSecond():Int{
        return duration.toInt()/1000
    }

    override val isPlaying: Boolean get() {
        return mVodPlayerHelper?.isPlaying() ?: false
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_play->{
                onStartPauseClicked()
            }

            R.id.bt_retry->{
                // Nothing is reported until displayRetryState has stored an action.
                mCurrentRetryAction?.let { mPlayActionClickListener?.showRetryAction(it) }
            }

            R.id.button_finish->{
                mPlayActionClickListener?.hideRetryButton()
            }

            R.id.countdown_cancel->{
                mPlayActionClickListener?.onRetryDismissed()
            }
            R.id.iv_fullscreen->{

                mPlayActionClickListener?.onFunctionFullScreenClick()

                // The hint text is picked from the value before the flip below.
                mFullPlayerViewHolder?.hintText?.setText(if(isFullScreen) R.string.icreator_vod_fullscreen else R.string.icreator_vod_unfullscreen)

                isFullScreen = !isFullScreen
            }
        }
    }


    /**
     * 检查是否要显示播放暂停状态
     */
    private fun checkIsNeedShowPlayPauseState(){
        //检查当前是否要显示界面
        showOrHidePlayOrPauseState()

        //当前是加载错误界面的时候隐藏掉重播按钮
        val isLoadFailed = mFullPlayerViewHolder?.fullScreenIcon?.visibility == View.VISIBLE

        // A visible fullscreen icon marks the failed state, so the retry layer is removed once
        // playback proceeds.
        if (isLoadFailed){
            hideRetryLayout()
        }
    }

    fun onPlayerStateChanged(status: Int){
        XbLog.d(TAG,"onPlayerStateChanged ==========  ${status}")
        // Codes 2 and 3 run identical steps, and code 4 only resets the start/pause button. Codes
        // that no branch lists are ignored.
        when(status){
            701 -> {
                //显示加载页面UI

                displayStateVideoStart()
                // For 701 the start step shows the speed panel, and the loaded step then shows the
                // title, the loading panel and the controls.
                displayStateVideoLoaded()

                avoidGestureProgressConflictWithLoading()
                avoidPlayPauseConflict()
            }

            1 -> {
                //显示正在缓冲为满页面UI
                displayStateVideoPreparing()

                avoidGestureProgressConflictWithLoading()

                avoidPlayPauseConflict()
            }

            2 -> {
                displayStateVideoPrepareComplete()

                checkIsNeedShowPlayPauseState()
            }
            -1 -> {
                /**
                 * 播放失败界面
                 */
                displayRetryState(RetryAction.ERROR_VIDEO_PLAY_NET_BREAK)
            }
            5 -> {
                /**
                 * 播放完毕
                 */

                displayStateVideoEnded()
            }

            3 -> {
                displayStateVideoPrepareComplete()

                checkIsNeedShowPlayPauseState()
            }

            4 -> {

                updateStartPauseButton(false)
            }
        }

    }

    fun setMediaInfoData(vodDetailInfo: VodVideoInfo?){
        mVodVideoInfo = vodDetailInfo

        // A null info or a null subject gives an empty title, which showVideoInfo then writes.
        mVideoName = mVodVideoInfo?.subject ?: ""

    }

    fun setOnPlayActionClickListener(listener: PlayerControlListener?){
        mPlayActionClickListener = listener
    }

    fun setScreenOrientation(sc:Int){
        mPlayLayout = sc
    }

    fun setSpeedText(speed:Float) {
        // Exact float comparison is used: normal speed shows the label string, while 1.5 shows
        // "1.5X".
        if (speed == PlaybackSpeed.SPEED_NORMAL){
            mFullPlayerViewHolder?.subtitleText?.setText(R.string.icreator_vod_speed)
        } else{
            mFullPlayerViewHolder?.subtitleText?.text="${speed}X"
        }
    }

    /**
     * 显示视频Info信息
     */
    private fun showVideoInfo(){
        mFullPlayerViewHolder?.titleText?.text = mVideoName

        // The loading panel is made visible together with the title.
        ViewUtils.setVisibility(mFullPlayerViewHolder?.loadingPanel, View.VISIBLE)
    }

    fun updateVideoDuration(duration: Int) {
        // The raw value is kept in mDuration before it is formatted for display.
        mDuration = duration

        val durationString: String = VideoUtils.getDurationFormatString(mDuration,false)
        mFullPlayerViewHolder?.durationText?.text = durationString
    }

}
