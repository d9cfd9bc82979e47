/*
 * Collects setup for the live component before it is passed to
 * XbLiveManager.initWithConfiguration. It holds a whiteboard init param that setBoardRoomParam
 * falls back to, a debug switch, and app lifecycle callbacks that only log foreground and
 * background changes. Setters return the same instance, so calls can be chained.
 */
package com.valvolin.xblive.api

import android.app.Activity
import com.tencent.teduboard.TEduBoardController
import com.valvolin.common.xblog.XbLog
import com.valvolin.xblive.SimpleActivityLifecycleCallbacks
import com.valvolin.xblive.util.Logger

class XbLiveConfiguration {
    // 当前初始化使用的白板数据
    private var boardInitParam: TEduBoardController.TEduBoardInitParam? = null
    // 监听app生命周期
    val activityLifecycleCallbacks = object : SimpleActivityLifecycleCallbacks() {
        override fun onAppForeground(activity: Activity?) {
            // app从后台切到前台
            XbLog.d(TAG, "onAppForeground")
        }
        override fun onAppBackground(activity: Activity?) {
            // app从前台切到后台
            XbLog.d(TAG, "onAppBackground")
        }
    }


    /** 获取当前白板初始化数据 */
    fun getBoardInitParam(): TEduBoardController.TEduBoardInitParam? {
        return boardInitParam
    }

    /** 是否打开debug模式 */
    fun openDebug(isDebug: Boolean = true): XbLiveConfiguration {
        // Writes a flag on Logger rather than on this object, so it takes effect even if this
        // configuration is never passed to init.
        Logger.IS_DEBUG_MODE = isDebug
        return this
    }

    /** 设置当前时刻白板初始化数据
     * @param boardInitParam 白板初始化数据
     */
    fun setBoardInitParam(boardInitParam: TEduBoardController.TEduBoardInitParam? = null) : XbLiveConfiguration {
        this.boardInitParam = boardInitParam
        return this
    }
}
