/*
 * Connects the live pusher's callbacks to this fragment. initListener installs a PusherObserver
 * that logs each callback it overrides and forwards only errors, warnings and push status updates
 * to the fragment through a weak reference. The fragment reports each forwarded event to
 * StatisticManager with the live title, the serial and the extra Bundle serialized to JSON. It
 * also shows a tip for warnings and asks the root fragment for its resume-or-stop page when the
 * push disconnects. Camera-facing and mirror flags flip on each call and are applied to the pusher
 * at once.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.graphics.Bitmap
import android.os.Bundle
import app.live.presenter2.ErrorMessages
import com.alibaba.fastjson.JSON
import com.tencent.live2.V2TXLiveDef.V2TXLiveMirrorType
import com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus
import com.tencent.live2.V2TXLiveDef.V2TXLivePusherStatistics
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution
import com.tencent.live2.V2TXLivePusherObserver
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.xblog.XbLog
import java.lang.ref.WeakReference

class LivePusherMediaFragment : AbsLivePusherMediaFragment() {

    companion object {
        /**
         * Passes the given bundle straight through as the fragment's arguments, so a null bundle
         * leaves the arguments null.
         */
        fun create(bundle: Bundle?): LivePusherMediaFragment {
            val fragment = LivePusherMediaFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The fragment holds the observer strongly, while the observer holds the fragment only weakly.
     */
    private var livePusherObserver: PusherObserver? = null

    override fun initListener() {
        super.initListener()
        // Runs after the base listener setup; if livePusher is still null, the observer is created
        // but never registered, so no callbacks arrive.
        livePusherObserver = PusherObserver(this)
        livePusher?.setObserver(livePusherObserver)
    }

    /**
     * Holds the fragment weakly so the pusher callbacks do not keep it alive.
     */
    class PusherObserver(fragment: LivePusherMediaFragment) : V2TXLivePusherObserver() {

        /**
         * Forwarding below calls get() on each event, so once the fragment has been collected
         * those calls do nothing and only the logging runs.
         */
        val fragmentRef: WeakReference<LivePusherMediaFragment> = WeakReference(fragment)

        override fun onCaptureFirstAudioFrame() {
            super.onCaptureFirstAudioFrame()
            XbLog.v("[LivePusher]", "onCaptureFirstAudioFrame")
        }

        override fun onCaptureFirstVideoFrame() {
            super.onCaptureFirstVideoFrame()
            XbLog.v("[LivePusher]", "onCaptureFirstVideoFrame")
        }

        override fun onError(errorCode: Int, errorMsg: String?, extraInfo: Bundle?) {
            super.onError(errorCode, errorMsg, extraInfo)
            XbLog.v("[LivePusher]", "onError code=$errorCode msg=$errorMsg extraInfo=$extraInfo")
            fragmentRef.get()?.onError(errorCode, errorMsg, extraInfo)
        }

        override fun onGLContextCreated() {
            super.onGLContextCreated()
            XbLog.v("[LivePusher]", "onGLContextCreated")
        }

        override fun onGLContextDestroyed() {
            super.onGLContextDestroyed()
            XbLog.v("[LivePusher]", "onGLContextDestroyed")
        }

        override fun onMicrophoneVolumeUpdate(volume: Int) {
            super.onMicrophoneVolumeUpdate(volume)
            XbLog.v("[LivePusher]", "onMicrophoneVolumeUpdate volume=$volume")
        }

        /**
         * Adds nothing but a log line; the return value comes from the base implementation.
         */
        override fun onProcessVideoFrame(srcFrame: V2TXLiveVideoFrame?, dstFrame: V2TXLiveVideoFrame?): Int {
            XbLog.v("[LivePusher]", "onProcessVideoFrame")
            return super.onProcessVideoFrame(srcFrame, dstFrame)
        }

        override fun onPushStatusUpdate(
            status: V2TXLivePushStatus?,
            msg: String?,
            extraInfo: Bundle?
        ) {
            super.onPushStatusUpdate(status, msg, extraInfo)
            // The extras are serialized inside runCatching, so a serialization failure logs null
            // instead of throwing out of the callback.
            XbLog.v("[LivePusher]", "onPushStatusUpdate status=$status msg=$msg extraInfo=${runCatching { JSON.toJSONString(extraInfo) }.getOrNull()}")
            fragmentRef.get()?.onPushStatusUpdate(status,msg,extraInfo)
        }

        override fun onScreenCaptureStarted() {
            super.onScreenCaptureStarted()
            XbLog.v("[LivePusher]", "onScreenCaptureStarted")
        }

        override fun onScreenCaptureStopped(reason: Int) {
            super.onScreenCaptureStopped(reason)
            XbLog.v("[LivePusher]", "onScreenCaptureStopped reason=$reason")
        }

        override fun onSetMixTranscodingConfig(errorCode: Int, errorMsg: String?) {
            super.onSetMixTranscodingConfig(errorCode, errorMsg)
            XbLog.v("[LivePusher]", "onSetMixTranscodingConfig code=$errorCode msg=$errorMsg")
        }

        override fun onSnapshotComplete(image: Bitmap?) {
            super.onSnapshotComplete(image)
            XbLog.v("[LivePusher]", "onSnapshotComplete")
        }

        override fun onStatisticsUpdate(statistics: V2TXLivePusherStatistics?) {
            super.onStatisticsUpdate(statistics)
            XbLog.v("[LivePusher]", "onStatisticsUpdate statistics=${JSON.toJSONString(statistics)}")
        }

        override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {
            super.onWarning(warningCode, warningMsg, extraInfo)
            XbLog.v("[LivePusher]", "onWarning code=$warningCode msg=$warningMsg extraInfo=$extraInfo")
            fragmentRef.get()?.onWarning(warningCode, warningMsg, extraInfo)
        }

    }

    /**
     * Extras that fail to serialize are sent as null text, so the error is still reported.
     */
    private fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
        XbLog.v("[LivePusher]", "onError code=$code msg=$msg extraInfo=${extraInfo}")
        val extraText = try {
            JSON.toJSONString(extraInfo)
        } catch (e: Exception) {
            null
        }
        StatisticManager.livePusherOnError(liveTitle, liveSn, code, msg, extraText)
    }

    private fun onPushStatusUpdate(status: V2TXLivePushStatus?, msg: String?, extraInfo: Bundle?) {
        // Only the disconnected state opens the resume-or-stop page, but every status, including
        // that one, is still reported below.
        if (status == V2TXLivePushStatus.V2TXLivePushStatusDisconnected){
            showLiveResumeOnDisconnected()
        }
        val extraText = try {
            JSON.toJSONString(extraInfo)
        } catch (e: Exception) {
            null
        }
        StatisticManager.livePusherOnPushStatusUpdate(liveTitle, liveSn, status?.toString(), msg, extraText)
    }

    private fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
        // Turns the warning code into user text; if the lookup yields null or blank text,
        // showLivePusherTips drops it and nothing is shown, but the warning is still reported.
        showLivePusherTips(ErrorMessages.getMediaErrorMessage(code))
        val extraText = try {
            JSON.toJSONString(extraInfo)
        } catch (e: Exception) {
            null
        }
        StatisticManager.livePusherOnWarning(liveTitle, liveSn, code, msg, extraText)
    }

    fun updateStatisticUpdate(text: String?){
    }

    /**
     * Null or blank text, including the default argument, returns early; otherwise the tip goes to
     * the root fragment when it is present.
     */
    fun showLivePusherTips(tipsString: String? = null){
        if (tipsString.isNullOrBlank()){
            return
        }
        livePusherRootFragment?.showLivePusherTips(tipsString)
    }

    /**
     * Returns the resolution held by the base fragment.
     */
    fun getCurrentResolutionFlag(): V2TXLiveVideoResolution {
        return resolutionFlag
    }

    private fun setRenderMirror(){
        // Mirroring on maps to the Auto mirror type and off maps to Disable.
        livePusher?.setRenderMirror(if (isRenderMirror) V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto else V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable)
    }
    /**
     * Starts true, so the first startCameraTurn call passes false to startCamera.
     */
    private var isCameraFont = true
    private var isRenderMirror = true

    /**
     * Flips the flag before starting the camera, so calls alternate: from the initial true, the
     * first call runs startCamera(false) and the second runs startCamera(true).
     */
    fun startCameraTurn(){
        isCameraFont = !isCameraFont
        livePusher?.startCamera(isCameraFont)
    }

    /**
     * Follows the same toggle pattern: from the initial true, one call applies Disable and the
     * next applies Auto.
     */
    fun toggleRenderMirror(){
        isRenderMirror = !isRenderMirror
        setRenderMirror()
    }

    /**
     * Called from onPushStatusUpdate on disconnect, and does nothing when the root fragment is
     * absent.
     */
    private fun showLiveResumeOnDisconnected(){
        livePusherRootFragment?.showLiveResumeOrStopFragment(2)
    }

}
