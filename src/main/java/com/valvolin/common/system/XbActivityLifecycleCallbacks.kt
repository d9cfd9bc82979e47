/*
 * Counts activities that have started but not yet stopped, to tell when the whole app moves
 * between foreground and background, and mirrors each activity's creation and destruction into the
 * XbActivityManager stack. A subclass registers it with the Application and implements
 * onAppForeground and onAppBackground.
 */
package com.valvolin.common.system

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.valvolin.common.utils.XbActivityManager

abstract class XbActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private var activityCount = 0
    private val TAG = XbActivityLifecycleCallbacks::class.java.simpleName

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        // The count drops before the check, so onAppBackground fires only when the last visible
        // activity stops (count 1 to 0).
        activityCount = activityCount -1
        if(isSwitchForegroundBackground()) {
            onAppBackground(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // The check comes before the increment, so onAppForeground fires only for the first start
        // (count 0 to 1); a second activity starting at count 1 does not fire it.
        if(isSwitchForegroundBackground()) {
            onAppForeground(activity)
        }
        activityCount = activityCount + 1
    }

    override fun onActivityDestroyed(activity: Activity) {
        XbActivityManager.instance.popSingle(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        XbActivityManager.instance.pushToStack(activity)
    }

    private fun isSwitchForegroundBackground() : Boolean{
        return activityCount==0
    }

    abstract fun onAppForeground(activity:Activity)
    abstract fun onAppBackground(activity:Activity)
}
