/*
 * Base fragment that owns a Tencent V2TXLivePusher in RTMP mode for the start-live page. The
 * pusher is created at parameter init and its render view is found in the layout. Once the view is
 * created, the camera preview starts. Callers then start, resume or stop pushing, and the pusher
 * is released in onDestroy. The push URL comes from the detail info supplied by the base fragment.
 * Stop and release touch the stream only while `isLivePushStart` is set.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.view.View

import cn.udesk.R

import app.live.presenter2.ErrorMessages

import com.tencent.live2.V2TXLiveCode
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import com.valvolin.common.utils.AudioFocusManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog

/**
 * @description: 直播间开播视频页面
 */
abstract class AbsLivePusherMediaFragment : BaseLivePusherFragment() {

    companion object {
        const val TAG = "LivePusherMediaFragment"
    }

    var livePusherView : TXCloudVideoView? = null
    /**
     * Set to null after release, so every later `?.` call on it does nothing.
     */
    var livePusher : V2TXLivePusher? = null
    var isLivePushStart = false

    val audioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault
    val rotationFlag = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0
    val mirrorFlag = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto

    /**
     * The last requested resolution; a successful push start applies it again.
     */
    var resolutionFlag = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080


    override fun getLayoutId(): Int {
        return R.layout.live_pusher_media_fragment_layout
    }

    override fun initParam() {
        super.initParam()
        // `requireContext()` throws if the fragment is not attached at this point.
        livePusher = V2TXLivePusherImpl(requireContext(), V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
    }

    override fun initView(view: View) {
        livePusherView = view.findViewById(R.id.live_pusher_view)
    }

    override fun initListener() {
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        startPreviewCamera()
    }

    /**
     * Stores the resolution even when there is no pusher. Returns true only for V2TXLIVE_OK; a
     * null pusher gives null, so false. For example, 1920x1080 gets 25 fps and any other
     * resolution gets 15 fps, always in portrait mode.
     */
    fun setVideoQuality(resolution: V2TXLiveDef.V2TXLiveVideoResolution): Boolean {
        XbLog.v("[LivePusher]", "setVideoQuality resolution=${resolution}")
        resolutionFlag = resolution
        val value = livePusher?.setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam(resolutionFlag).apply {
            if (resolutionFlag == V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080) {
                this.videoFps = 25
            } else {
                this.videoFps = 15
            }
            this.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
        })
        return value == V2TXLiveCode.V2TXLIVE_OK
    }

    /**
     * The render view is set before `startCamera`, so the preview has a target. `true` selects the
     * front camera.
     */
    private fun startPreviewCamera() {
        livePusher?.setAudioQuality(audioQuality)
        livePusher?.setRenderView(livePusherView)
        livePusher?.startCamera(true)
        livePusher?.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    fun startLivePushProcess(): Boolean {
        val url = getLivePusherDetailInfo()?.assembleStreamPushUrl()
        // A missing detail or a blank URL shows a toast and returns false before audio focus or
        // pushing starts.
        if (url.isNullOrBlank()) {
            XbToast.normal(R.string.live_pusher_push_url_empty_toast)
            return false
        }
        AudioFocusManager.requestAudioFocus()
        // A null pusher maps to -1, which takes the failure branch and looks up an error message
        // for -1.
        val ret = livePusher?.startPush(url) ?: -1
        XbLog.v("[LivePusher]", "startLivePushProcess ret=${ret}")
        if (ret == 0) {
            // The microphone and encoder quality are set only after the push call returns 0.
            livePusher?.startMicrophone()
            setVideoQuality(resolutionFlag)
        } else {
            XbToast.normal(ErrorMessages.getRequestErrorMessage(ret))
        }

        return ret == 0
    }

    fun resumeLivePushProcess(): Boolean {
        //先取消一次，防止重复开启推流
        stopLivePushProcess()
        livePusher?.startCamera(true)
        return startLivePushProcess()
    }

    /**
     * Acts only while `isLivePushStart` is true; the flag is cleared before the SDK calls, and
     * `isPushing == 1` means the SDK reports an active push.
     */
    fun stopLivePushProcess() {
        if (isLivePushStart) {
            isLivePushStart = false
            if (livePusher?.isPushing == 1) {
                livePusher?.stopPush()
                livePusher?.stopMicrophone()
            }
        }
    }

    /**
     * Unlike the stop path, this also stops the camera, but only inside the flag branch. The
     * observer is cleared, the pusher is released and the reference is nulled on every call.
     */
    private fun releaseLivePushProcess() {
        if (isLivePushStart) {
            isLivePushStart = false
            livePusher?.stopCamera()
            if (livePusher?.isPushing == 1) {
                livePusher?.stopPush()
            }
        }

        livePusher?.setObserver(null)
        livePusher?.release()
        livePusher = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseLivePushProcess()
    }
}
