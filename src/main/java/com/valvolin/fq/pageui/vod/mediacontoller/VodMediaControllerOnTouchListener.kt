/*
 * Forwards every touch on the player to the view's gesture detector. On finger-up or cancel, it
 * hides the overlay for the gesture type the listener settled on, and it also ends the drag state
 * after a seek. The view is held weakly; once it is gone, events are not consumed.
 */
package com.valvolin.fq.pageui.vod.mediacontoller

import android.view.MotionEvent
import android.view.View

import com.valvolin.common.xblog.XbLog

import java.lang.ref.WeakReference

class VodMediaControllerOnTouchListener constructor(mediaControllerView: AbsVodMediaControllerView) :
    View.OnTouchListener {
    private val mWeakReference = WeakReference(mediaControllerView)
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val controls = mWeakReference.get() ?: return false

        controls.mGestureDetector?.onTouchEvent(event)

        // Masking the action makes the pointer-index bits irrelevant.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                XbLog.d(
                    "AbsVodMediaControllerView",
                    "MotionEvent.ACTION_UP"
                )
                // A missing listener or an unknown type matches no branch, so nothing is hidden.
                when (controls.mGestureListener?.gestureType) {
                    VodMediaControllerGestureListener.TYPE_VOLUME -> {
                        controls.hideVolumn(isFinishGestureAction = true)
                    }

                    VodMediaControllerGestureListener.TYPE_LIGHT -> controls.hideLight(isFinishGestureAction = true)
                    VodMediaControllerGestureListener.TYPE_SEEK -> {
                        controls.hideProgress()
                        controls.draging = false
                    }
                }
            }

            else -> {
            }
        }
        // 判断不是子View滚动的时候才可以触发触摸事件
        return !controls.isCanSubViewScroll(
            controls.mFullPlayerViewHolder?.bottomContainer,
            event.x.toInt(),
            event.y.toInt()
        )
    }
}
