package app.statistic

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts started activities: the first start reports the app coming to the foreground, the last
 * stop reports it going to the background.
 */
abstract class ForegroundLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    protected val logTag: String = javaClass.simpleName
    private var startedCount = 0

    abstract fun onAppForeground(activity: Activity)

    abstract fun onAppBackground(activity: Activity)

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            onAppForeground(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) {
            startedCount--
            if (startedCount == 0) {
                onAppBackground(activity)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
