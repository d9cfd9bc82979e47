/*
 * Detects when the whole app moves between foreground and background by counting activities that
 * are started but not yet stopped. A subclass implements the two abstract hooks and is registered
 * as the Application's activity lifecycle callbacks. Only the start and stop callbacks change the
 * count; the others do nothing.
 */
package com.valvolin.xblive

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.valvolin.common.xblog.XbLog

/**
 * 实现判断应用前后台的抽象类
 *
 * 前台才会走onAppForeground，后台才会走onAppBackground
 */
abstract class SimpleActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks  {
    val TAG = "ActivityLifecycle"

    // 应用引用数
    var count = 0

    // 是否处于前后台切换点（count为0）
    val isSwitchForegourndBackground: Boolean
        get() = count == 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * 当第一个activity变为可见时才走onAppForeground
     * 各个页面切换时 count保持 > 0，所以但切换页面时不会走onAppForeground方法
     */
    override fun onActivityStarted(activity: Activity) {
        // The check runs before the increment, so only the step from 0 to 1 calls onAppForeground.
        // Going from activity A to B starts B (count 1 to 2) before A stops (2 to 1), so neither
        // hook fires.
        if (isSwitchForegourndBackground) {
            XbLog.d(TAG, "onActivityStopped count==0 onAppForeground")
            onAppForeground(activity)
        }
        ++count
        XbLog.d(
            TAG,
            "onActivityStopped count++ count=$count"
        )
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    /**
     * 当最后一个activity变为不可见时才走onAppBackground
     * 各个页面切换时 count保持 > 0，所以但切换页面时不会走onAppBackground方法
     */
    override fun onActivityStopped(activity: Activity) {
        // The decrement comes before the check, so onAppBackground runs when the last started
        // activity stops and the count drops from 1 to 0.
        --count
        XbLog.d(
            TAG,
            "onActivityStopped count-- count=$count"
        )
        if (isSwitchForegourndBackground) {
            XbLog.d(TAG, "onActivityStopped count==0 onAppBackground")
            onAppBackground(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /** 应用切换到前台时回调  */
    abstract fun onAppForeground(activity: Activity?)

    /** 应用切换到后台时回调  */
    abstract fun onAppBackground(activity: Activity?)
}
