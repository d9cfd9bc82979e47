/*
 * Hosts a video view inflated from layout_video_view and drives it through a VodPlayerHelper,
 * which reports player events back to this layout as its PlayerStateListener. Those events are
 * forwarded to an optional outside listener, and size changes also go to a VideoSizeListener along
 * with the last path opened. autoplay turns on loop mode: a state 5 event then resets the player
 * and schedules another autoplay 500ms later through the handler, while play switches back to
 * single playback. After onDestroy the helper and handler are null, so the remaining methods
 * return defaults or do nothing.
 */
package com.valvolin.fq.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.valvolin.common.utils.WeakHandler2
import vod.player.control.PlayerStateListener as IPlayerStateListener
import app.player.options.PlayerOptions
import vod.player.control.PlayerStateListener
import vod.player.presenter.VodPlayerHelper
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.xbvideo.PlayerOptionUtils
import com.valvolin.fq.R
import com.valvolin.ijkplayer.media.IjkVideoView

class PlayerViewLayout : RelativeLayout, PlayerStateListener {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private var mVideoTextureView:IjkVideoView? = null
    private var mHandler: WeakHandler2? = WeakHandler2()
    private var mPlayModeEnum:PlayModeEnum? = PlayModeEnum.DEFAULT
    private var mVideoPath:String? = null
    private var mIPlayerStateListener: IPlayerStateListener? = null
    private var mVodPlayerHelper: VodPlayerHelper? = null
    private var mVideoSizeListener:VideoSizeListener? = null

    enum class PlayModeEnum{
        DEFAULT,LOOP
    }

    interface VideoSizeListener{
        fun onVideoSizeChanged2(videoPath:String?, width: Int, height: Int)
    }

    /**
     * Runs from every constructor. The helper is wired to the video view, muted, and configured
     * with the default ijk/exo options before any caller can set a path or its own options.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_video_view, this, true)
        mVideoTextureView = findViewById(R.id.video_view);
        mVodPlayerHelper = VodPlayerHelper(this);
        val videoView = mVideoTextureView
        if (videoView != null && mVodPlayerHelper != null) {
            mVodPlayerHelper?.setVideoView(videoView);
        }
        mVodPlayerHelper?.setMuted(true)
        setListener()
    }

    private val startTask: Runnable = Runnable { autoplay() }


    /**
     * Removing the pending task first keeps repeated completions from queueing more than one
     * restart.
     */
    private fun loopPlay() {
        mHandler?.removeCallbacks(startTask)
        mHandler?.postDelayed(startTask,500)
    }

    /**
     * Sets LOOP on each run, so a loop started here keeps restarting until play or onDestroy
     * changes the mode.
     */
    fun autoplay() {
        mPlayModeEnum = PlayModeEnum.LOOP
        mVodPlayerHelper?.play()
    }

    /**
     * Returns -1 once onDestroy has released the helper.
     */
    fun getCurPlayState(): Int {
        return mVodPlayerHelper?.getVideoState() ?: -1
    }

    fun getCurrentTime(): Long {
        return mVodPlayerHelper?.getCurrentPosition() ?: 0
    }

    fun getDuration(): Long {
        return mVodPlayerHelper?.getDuration() ?: 0
    }

    fun isPlaying(): Boolean {
        return mVodPlayerHelper?.isPlaying() ?: false
    }

    /**
     * Pending restarts are removed and the mode is set to null, so a late completion event neither
     * replays nor touches the released player.
     */
    fun onDestroy() {
        mVodPlayerHelper?.prepareSurface()
        mVodPlayerHelper?.release()
        mVodPlayerHelper = null
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mPlayModeEnum = null
        mVideoSizeListener = null
    }

    fun onPusherStateChanged(state: Int) {

    }

    override fun onPlayerStateChanged(status: Int) {
        XbLog.d(TAG, "onPlayerStateChanged ===  " + status)
        // state 5: playback completed, restart when looping
        if (status == 5) {
            // The outside listener below is still told about state 5 after the restart has been
            // scheduled.
            if (mPlayModeEnum != null && mPlayModeEnum == PlayModeEnum.LOOP) {
                reset()
                loopPlay()

            }
        }
        mIPlayerStateListener?.onPlayerStateChanged(status)
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        // The path is whichever value setVideoPath stored last, or null if it was never called.
        mVideoSizeListener?.onVideoSizeChanged2(mVideoPath,width,height)
        mIPlayerStateListener?.onVideoSizeChanged(width,height)
    }

    override fun onVideoBufferingUpdate(i: Int) {

    }

    fun pause() {
        mVodPlayerHelper?.pause()
    }

    fun play() {
        mPlayModeEnum = PlayModeEnum.DEFAULT
        mVodPlayerHelper?.play()
    }

    fun reset() {
        mVodPlayerHelper?.reset()
    }

    fun seekto(pos: Int) {
        mVodPlayerHelper?.seekTo(pos)
    }

    /**
     * IPlayerStateListener is an import alias of PlayerStateListener, the same interface this
     * class implements.
     */
    fun setIPlayerStateListener(IPlayerStateListener: IPlayerStateListener) {
        this.mIPlayerStateListener = IPlayerStateListener
    }

    fun setListener() {
        if (mVodPlayerHelper != null) {
            mVodPlayerHelper?.configure(PlayerOptionUtils.createIjkExoMediaPlayerOption())
            mVodPlayerHelper?.addPlayerEventListener()
        }
    }

    /**
     * Rotates the view itself, so the picture turns by the given degrees around the view's centre.
     */
    fun setOritationDegree(oritationDegree: Int) {
        mVideoTextureView?.rotation = oritationDegree.toFloat()
    }

    fun setPlayerConfig(avOption: PlayerOptions) {
        mVodPlayerHelper?.configure(avOption)
    }

    fun setSpeed(speed: Float) {
        mVodPlayerHelper?.setPlaybackRate(speed)
    }

    fun setVideoPath(url: String) {
        mVideoPath = url
        mVodPlayerHelper?.openUrl(url)
    }

    fun setVideoSizeListener(videoSizeListener: VideoSizeListener) {
        this.mVideoSizeListener = videoSizeListener
    }

    fun stop() {
        mVodPlayerHelper?.stop()
    }

    /**
     * The keys are copied into a new HashMap before being passed to the helper.
     */
    fun setVideoPath(url: String, keys: Map<String, Any>) {
        this.mVideoPath = url
        mVodPlayerHelper?.openUrlWithParams(url, HashMap<String?, Any?>(keys))
    }

    companion object {
        private val TAG = PlayerViewLayout::class.java.simpleName
    }

}
