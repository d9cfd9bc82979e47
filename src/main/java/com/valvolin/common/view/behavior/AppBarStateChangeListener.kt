/*
 * Turns AppBarLayout offset callbacks into two signals for subclasses: onStateChanged when the bar
 * moves between fully expanded, fully collapsed and in between (IDLE), and onScrollStateIDLE once
 * offsets stop changing for 300 ms. onOffsetChanged keeps the previous state and offset across
 * calls and debounces the idle signal through a handler. Call onDestroy on teardown so a pending
 * idle callback does not run afterwards.
 */
package com.valvolin.common.view.behavior

import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.xblog.XbLog
import com.badoo.mobile.util.WeakHandler as WeakHandler2
import kotlin.math.abs

/**
 * 监听AppBarLayout的收缩和展开状态、滚动停顿状态
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    private val TAG = "AppBarStateChangeListener"

    /**
     * Starts as IDLE, so a first offset of 0 still reports EXPANDED.
     */
    private var currentState: State = State.IDLE
    private var lastState: State = State.EXPANDED
    private var lastOffset: Int = 0

    private val weakHandler: WeakHandler2 = WeakHandler2()
    private val appBarLayoutScrollTimeInterval = 300L


    fun onDestroy() {
        weakHandler.removeCallbacksAndMessages(null)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        // Offset 0 is checked first; with a scroll range of 200, -200 or beyond is COLLAPSED and
        // -1 to -199 is IDLE. SCROLL is never produced here.
        val state = if (i == 0) {
            State.EXPANDED
        } else if (abs(i) >= appBarLayout.getTotalScrollRange()) {
            State.COLLAPSED
        } else {
            State.IDLE
        }
        if (currentState != state) {
            onStateChanged(appBarLayout, state)
        }
        currentState = state

        val sameState = lastState == state
        lastState = state

        if (lastOffset == i) {
            return
        }

        lastOffset = i
        XbLog.d(TAG, "onOffsetChanged currentState=$currentState i=$i")
        // Reaching the same end state again cancels the pending idle signal; any other offset
        // change restarts the 300 ms wait.
        if (currentState != State.IDLE && sameState) {
            weakHandler.removeCallbacksAndMessages(null)
        } else {
            weakHandler.removeCallbacksAndMessages(null)
            weakHandler.postDelayed({
                XbLog.d(TAG, "onScrollStateIDLE")
                onScrollStateIDLE()
            }, appBarLayoutScrollTimeInterval)
        }
    }

    /**
     * 滚动停止
     */
    abstract  fun onScrollStateIDLE()

    abstract  fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)

    enum class State {
        EXPANDED, //展开
        COLLAPSED, //收缩
        IDLE,
        SCROLL //滑动
    }
}
