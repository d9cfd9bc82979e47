/*
 * Turns drags and taps on the VOD player into brightness, volume and seek changes on an
 * AbsVodMediaControllerView. The view is held weakly, so each handler returns early once it is
 * gone. onDown records the press point, position, duration, volume and brightness. onScroll
 * measures the total drag from that point, fixes the gesture type once, and sends later scrolls to
 * the matching slide method until the next press.
 */
package com.valvolin.fq.pageui.vod.mediacontoller

import android.media.AudioManager
import android.view.GestureDetector
import android.view.MotionEvent

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog

import java.lang.ref.WeakReference

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter", "PrivatePropertyName", "SENSELESS_COMPARISON", "UNUSED_ANONYMOUS_PARAMETER")
class VodMediaControllerGestureListener constructor(width: Int, mediaControllerView: AbsVodMediaControllerView) :
    GestureDetector.SimpleOnGestureListener() {
    companion object {
        const val TYPE_UNKNOWN = -1
        const val TYPE_VOLUME = 1
        const val TYPE_LIGHT = 2
        const val TYPE_SEEK = 3
    }

    private var mSeekProgress = 0

    var gestureType =
        TYPE_UNKNOWN // 手势类型的标志，按下时恢复，滑动时确定   -1  unknow   1 volume   2 light   3，seek
    private var myDistanceX = 0f
    var myDistanceY = 0f
        private set
    private var downX = 0f
    private var downY = 0f
    private var mMaxProgress = 0
    private var mMaxLight = 255
    private val mMinLight = 5
    /**
     * Drag length along the dominant axis needed before a gesture type is chosen; it is set from
     * the constructor's width.
     */
    var MIN_DISTANCE: Int

    private val mWeakReference = WeakReference(mediaControllerView)

    /**
     * True only when the write-settings permission is granted and automatic brightness is off;
     * this is checked once in init.
     */
    private var isSupportSlideLight = false

    /**
     * Dragging twice the content height sweeps the full brightness range from the level read at
     * onDown. Example: disY 100, height 1080, max 255 and start 100 give 100 + 47 = 147, which is
     * then clamped to 5..255.
     */
    private fun onLightSlide(disY: Float) {
        val view = mWeakReference.get() ?: return
        //计算比例系数，坐标系跟手机的亮度值有一个倍率
        var light: Int =
            (disY * 2f * mMaxLight / (view.mContentView?.height ?: 1) + view.mLight).toInt()

        //确保亮度值在最小亮度和最大亮度之间
        if (light > mMaxLight) {
            light = mMaxLight
        } else if (light < mMinLight) {
            light = mMinLight
        }

        view.updateLight(curLight = light, maxLight = mMaxLight)

    }

    /**
     * This is five times steeper than brightness: with height 1080 and max volume 15, a 216-pixel
     * upward drag adds all 15 steps before clamping to 0..max. The result updates the overlay and
     * the music stream.
     */
    private fun onVolumeSlide(disY: Float) {
        val view = mWeakReference.get() ?: return
        var volume: Int =
            (disY * 5f * view.mMaxVolume / (view.mContentView?.height ?: 1) + view.mVolume).toInt()
        if (volume > view.mMaxVolume) {
            volume = view.mMaxVolume
        } else if (volume < 0) {
            volume = 0
        }
        view.updateVolumn(curVolumn = volume, maxVolumn = view.mMaxVolume, touch = true)
        view.mAudioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            volume,
            0
        )
    }

    override fun onDown(e: MotionEvent): Boolean {
        XbLog.d(
            "AbsVodMediaControllerView", "onDown  === "
        )

        val view = mWeakReference.get() ?: return false
        myDistanceX = 0f
        myDistanceY = 0f
        downX = e.x
        downY = e.y
        gestureType = TYPE_UNKNOWN
        // The seek base is the current playback time, clamped to zero.
        view.mProgress = view.currentTime.toInt()
        mMaxProgress = view.duration.toInt()
        if (view.mProgress < 0) {
            view.mProgress = 0
        }
        mSeekProgress = view.mProgress

        view.hideVolumn(isFinishGestureAction = false)
        view.hideProgress()
        // Baselines for the slide methods are refreshed on every press: mVolume is cleared before
        // getAudioVolumn() runs, and mLight is re-read.
        view.mVolume = -1
        view.getAudioVolumn()
        view.mLight = view.getCurrentLight()

        return true
    }

    fun onProgressSlide(disX: Float) {
        val view = mWeakReference.get() ?: return
        if (mMaxProgress <= 0) {
            XbLog.d(
                "AbsVodMediaControllerView",
                "maxProgress is 0 , return"
            )
            return
        }
        // 取内容区域宽高中较大的一边作为滑动的参照长度
        var contentWidth: Int = view.mContentView?.width ?: 0
        // The longer content side is the reference length, so orientation does not change the
        // scale.
        contentWidth = if (contentWidth > (view.mContentView?.height ?: 0)) {
            contentWidth
        } else {
            view.mContentView?.height ?: 0
        }

        // 按视频时长分段缩放滑动距离对应的进度
        if (contentWidth > 0) {
            // Longer videos divide the drag by a larger factor (1, 5, 7 or 8). Example: a
            // 10-minute video, reference 1920 and disX 384 give 384*600000/(1920*5) = 24000, which
            // is 24 seconds forward.
            if (mMaxProgress <= 300000) {
                XbLog.d("AbsVodMediaControllerView", "<5分钟")
                mSeekProgress = (disX * mMaxProgress / contentWidth).toInt()
            } else if (mMaxProgress > 300000 && mMaxProgress <= 45 * 60 * 1000) {
                XbLog.d("AbsVodMediaControllerView", "5-45分钟")
                mSeekProgress = (disX * mMaxProgress / (contentWidth * 5)).toInt()
            } else if (mMaxProgress > 45 * 60 * 1000 && mMaxProgress <= 90 * 60 * 1000) {
                XbLog.d("AbsVodMediaControllerView", "45-90分钟")
                mSeekProgress = (disX * mMaxProgress / (contentWidth * 7)).toInt()
            } else {
                XbLog.d("AbsVodMediaControllerView", ">90分钟")
                mSeekProgress = (disX * mMaxProgress / (contentWidth * 8)).toInt()
            }
        }

        var targetPosition: Int = mSeekProgress + view.mProgress
        if (targetPosition > mMaxProgress) {
            targetPosition = mMaxProgress
        } else if (targetPosition < 0) {
            targetPosition = 0
        }
        // After clamping to 0..duration, a forward target behind the current playback time, or a
        // backward target ahead of it, is dropped without updating the view.
        if (mSeekProgress > 0) {
            if (targetPosition < view.currentTime) return
        } else {
            if (targetPosition > view.currentTime) return
        }
        view.endProgress = targetPosition
        view.updateProgress(
            curProgress = targetPosition,
            maxProgress = mMaxProgress,
            isForward = mSeekProgress > 0
        )

        view.updateLocalTimeAndTwTimeOffset(targetPosition)
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {


        val view = mWeakReference.get() ?: return false
        //移动的时候后的点的坐标是e2
        myDistanceX = e2.x - downX
        // Distances are measured from the press point, not the previous event, with Y positive
        // upward; the incremental distanceX/distanceY arguments are unused.
        myDistanceY = downY - e2.y

        XbLog.d(
            "AbsVodMediaControllerView",
            "onScroll  === gestureType ===  $gestureType"
        )

        // A vertical-dominant drag that starts in the left half is brightness when supported,
        // otherwise volume. A horizontal-dominant drag is seek. Within MIN_DISTANCE on both axes,
        // the type stays unknown and nothing changes.
        if (gestureType == TYPE_UNKNOWN) {
            //亮度和音量只有在这里才会判断是何种类型
            val mWidth: Int = view.mContentView?.width ?: 0

            // 通过互相比较的是移动的距离 来判断移动的方向，往往这里一个方向的移动可能会出现一定的倍数
            if (Math.abs(myDistanceY) > MIN_DISTANCE && Math.abs(myDistanceY) > Math.abs(
                    myDistanceX
                )
            ) {
                gestureType = if (downX < (mWidth shr 1) && isSupportSlideLight) TYPE_LIGHT else TYPE_VOLUME
            } else if (Math.abs(myDistanceX) > MIN_DISTANCE && Math.abs(myDistanceX) > Math.abs(
                    myDistanceY
                )
            ) {
                gestureType = TYPE_SEEK
            }
        }

        if (gestureType == TYPE_SEEK) {
            // draging stays true until the touch listener clears it on finger-up.
            if (view.enableProgressSeek) {
                view.draging = true
                onProgressSlide(myDistanceX)
            }
        } else if (gestureType == TYPE_VOLUME) {
            onVolumeSlide(myDistanceY)
        } else if (gestureType == TYPE_LIGHT) {
            if (isSupportSlideLight) {
                onLightSlide(myDistanceY)
            } else {
                onVolumeSlide(myDistanceY)
            }
        }
        return false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val view = mWeakReference.get() ?: return false
        view.toggleControlPanel()
        view.showOrHidePlayOrPauseState()
        return true
    }

    /**
     * Later permission or auto-brightness changes are not seen by this instance.
     */
    init {
        this.MIN_DISTANCE = width
        mMaxLight = DisplayUtils.getSystemMaxBrightness()
        isSupportSlideLight = RxPermission.isWriteSettingPermissionGranted()
                && !DisplayUtils.isAutoBrightness(XbBaseApplication.INSTANCE.contentResolver)
    }
}
