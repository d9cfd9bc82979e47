/*
 * Tracks the app's open activities as a list of soft references, oldest first, and finishes them
 * in bulk for back-navigation. pushToStack appends only BaseActivity instances, first copying the
 * current top's page name into the newcomer as its previous page. The pop methods iterate the
 * shared list, calling finish() on live entries and removing them. Most mutating and reading
 * methods lock on the list itself. A lazily created singleton gives every caller the same list.
 */
package com.valvolin.common.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.xblog.XbLog
import java.lang.ref.SoftReference

/**
 * Activity 堆棧辅助类
 *
 */
class XbActivityManager private constructor() {

    companion object {
        val TAG = "XbActivityManager"

        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var _instance: XbActivityManager? = null
        val instance: XbActivityManager
            /**
             * Double-checked locking: the unlocked read serves the common case, and the second
             * check inside the lock stops two threads from each building an instance. The JVM name
             * keeps this getter from clashing with the explicit getInstance below.
             */
            @JvmName("instanceValue") get() = _instance ?: synchronized(XbActivityManager::class.java) {
                _instance ?: XbActivityManager().also { _instance = it }
            }

        // Most callers (Kotlin and Java) ask for the singleton in this form.
        @JvmStatic
        fun getInstance(): XbActivityManager = instance
    }

    /**
     * 当前活动的Activity
     */
    var currentActivity: Activity? = null

    /**
     * 用来保存Activity的 softReference
     */
    val activitiesReferences = ArrayList<SoftReference<Activity>>()

    /**
     * Must run before the new activity is appended, so that topActivity is still the previous page
     * rather than the activity itself.
     */
    private fun setLastActivityPageName(activity: BaseActivity<*,*>) {
        val topActivity = topActivity
        if (topActivity != null) {
            if (topActivity is BaseActivity<*,*>) {
                val pageName = topActivity.getPageViewNameString()
                XbLog.v(TAG, "setLastActivityPageName previousPageName=$pageName")
                activity.previousPageName = pageName
            }
        }
    }

    /**
     * 判断堆栈中是否存在 Activity 类本身的实例，存在则将其结束
     *
     * @return true 存在，false 不存在
     */
    fun exist(): Boolean {
        // Stops at the first match, so at most one activity is finished per call.
        for (i in activitiesReferences.indices) {
            if (activitiesReferences[i].get() != null) { // 在堆栈中
                if (activitiesReferences[i].get()?.javaClass == Activity::class.java) {
                    activitiesReferences[i].get()?.finish()
                    return true
                }
            }
        }
        return false
    }

    /**
     * 返回当前Activity 堆栈中所有元素的类名
     * 以"/"分隔
     *
     */
    val activitiesClassNamesString: String?
    get() {
        // A reference cleared by the garbage collector still adds its slash with no name. For
        // example, a live MainActivity followed by a cleared entry gives "/MainActivity/".
        synchronized(activitiesReferences) {
            if (activitiesReferences.size > 0) {
                var result = ""
                for (i in activitiesReferences.indices) {
                    result += "/"
                    if (activitiesReferences[i].get() != null) { // 在堆栈中
                        result += activitiesReferences[i].get()?.javaClass?.simpleName
                    }
                }
                XbLog.v(TAG, "getActivitiesClassNamesString result=$result")
                return result
            }
            // An empty list gives null rather than an empty string, so callers must handle null.
            return null // 堆栈为空
        }
    }

    /**
     * 返回当前Activity 堆栈中元素的个数
     *
     * @return int
     */
    val activityStackSize: Int
    get() = activitiesReferences.size

    /**
     * Null when there is no current activity or it is not a BaseActivity.
     */
    val currentActivityPreviousPageName: String?
    get() {
        if (currentActivity is BaseActivity<*,*>) {
            val activity = currentActivity as? BaseActivity<*,*>
            return activity?.previousPageName
        }
        return null
    }

    /**
     * 获取上一个Activity
     *
     * @return Activity or null
     */
    val preActivity: Activity?
    get() {
        var act: Activity? = null
        val size = activitiesReferences.size
        // The entry just below the top: with three entries this reads index 1. Returns null for
        // fewer than two entries or when that reference has been cleared.
        if (size > 1) {
            act = activitiesReferences[size - 2].get()
        }
        return act
    }

    /**
     * 获取应用程序的顶层Activity
     *
     * @return topActivity or null
     */
    val topActivity: Activity?
    get() {
        var act: Activity? = null
        val size = activitiesReferences.size
        // Gives null on an empty list or when the top reference has been cleared.
        if (size > 0) {
            act = activitiesReferences[size - 1].get()
        }
        return act
    }

    /**
     * 判断程序是否处在后台
     *
     * @param context
     * @return true 后台，false 前台
     */
    fun isBackground(context: Context): Boolean {
        val activityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager
            .runningAppProcesses
        // If no running process has this package's name, the app is reported as not in the
        // background.
        val appProcess = appProcesses
            .firstOrNull { it.processName == context.packageName }
            ?: return false
        // Any importance other than foreground, such as visible or service, counts as background.
        if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            XbLog.v(TAG, "isBackground = true")
            return true
        } else {
            XbLog.v(TAG, "isBackground = false")
        }
        return false
    }

    /**
     * 删除堆栈中的所有元素
     */
    fun popAll() {
        synchronized(activitiesReferences) {
            if (activitiesReferences.size > 0) {
                val it: MutableIterator<*> = activitiesReferences.iterator()
                while (it.hasNext()) {
                    val activityReference = it.next() as SoftReference<Activity>
                    // Cleared references are skipped without removal, so they stay in the list and
                    // still count toward activityStackSize.
                    if (activityReference.get() != null) {
                        activityReference.get()?.finish()
                        it.remove()
                    } // 在堆栈中
                }
            }
        }
    }

    /**
     * 删除堆栈中最前面的元素(压入顺序的)
     *
     * activity 要删除的元素
     */
    fun popSingle(activity: Activity) {
        synchronized(activitiesReferences) {
            if (activitiesReferences.size > 0) {
                val it: MutableIterator<*> = activitiesReferences.iterator()
                while (it.hasNext()) {
                    val activityReference = it.next() as SoftReference<Activity>
                    // Compares by identity and scans from the oldest entry. The break means only
                    // the first matching entry is removed.
                    if (activityReference.get() != null
                        && activityReference.get() === activity
                    ) { // 在堆栈中
                        activityReference.get()?.finish()
                        it.remove()
                        break
                    }
                }
            }
        }
    }

    /**
     * 删除堆栈中的所有和参数相同的元素
     *
     * activity 要删除的元素
     */
    fun popSingleAll(activity: Activity) {
        synchronized(activitiesReferences) {
            if (activitiesReferences.size > 0) {
                val it: MutableIterator<*> = activitiesReferences.iterator()
                while (it.hasNext()) {
                    val activityReference = it.next() as SoftReference<Activity>
                    // Same identity test as popSingle but with no break, so every entry that holds
                    // this same instance is finished and removed.
                    if (activityReference.get() != null
                        && activityReference.get() === activity
                    ) { // 在堆栈中
                        activityReference.get()?.finish()
                        it.remove()
                    }
                }
            }
        }
    }

    /**
     * 从堆栈中找到指定类型的元素,并将其后面的元素都删除
     *
     * @param clazz
     * 一个Activity的Class
     */
    fun popToClass(clazz: Class<*>) {
        if (activitiesReferences.size > 0) {
            val it = activitiesReferences
                .listIterator()
            // Moves the cursor past the last element so the loop below can walk from the top of
            // the stack downward.
            while (it.hasNext()) {
                it.next()
            }
            while (it.hasPrevious()) {
                val activityReference = it.previous() as SoftReference<Activity>
                if (activityReference.get() != null) { // 在堆栈中
                    // Matches only the exact runtime class. For example, [Main, A, B] with Main
                    // finishes B and then A, leaving Main. If nothing matches, every live entry is
                    // finished.
                    if (activityReference.get()?.javaClass == clazz) {
                        return
                    } else {
                        activityReference.get()?.finish()
                        it.remove()
                    }
                }
            }
        }
    }

    /**
     * 删除堆栈中no是该类型的元素
     *
     * @param mainAct
     * 该类型
     */
    fun popToHome(mainAct: Activity) {
        synchronized(activitiesReferences) {
            if (activitiesReferences.size > 0) {
                val it: MutableIterator<*> = activitiesReferences.iterator()
                while (it.hasNext()) {
                    val activityReference = it.next() as SoftReference<Activity>
                    if (activityReference.get() != null) { // 在堆栈中
                        // Class objects are compared by reference; one loaded class has one Class
                        // object. For example, [Home, A, Home, B] with a Home instance leaves both
                        // Home entries.
                        if (activityReference.get()?.javaClass !== mainAct.javaClass) {
                            activityReference.get()?.finish()
                            it.remove()
                        }
                    }
                }
            }
        }
    }

    /**
     * A null value or an activity that is not a BaseActivity is silently ignored and never
     * tracked.
     */
    fun pushToStack(activity: Activity?) {
        if (activity != null) {
            if (activity is BaseActivity<*,*>) {
                setLastActivityPageName(activity)
                activitiesReferences.add(SoftReference(activity))
            }
        }
    }

    /**
     * Returns the same list the manager mutates, so callers see later pushes and pops.
     */
    fun getActivitiesReferences2() : List<SoftReference<Activity>>{
        return activitiesReferences
    }
}
