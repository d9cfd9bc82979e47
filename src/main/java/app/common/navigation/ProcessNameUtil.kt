/*
 * Finds the name of the current process and caches the first non-blank answer in processName.
 * getProcessName tries four sources in order and stops at the first non-blank result:
 * /proc/<pid>/cmdline, Application.getProcessName on API 28 and later, reflection on
 * ActivityThread.currentProcessName, and finally ActivityManager's list of running processes. Each
 * source returns null when it cannot give an answer. Results and failures are logged through both
 * println and Log.d.
 */
package app.common.navigation

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.valvolin.common.network.common.SpUtil
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object ProcessNameUtil {
    private val TAG: String = "XbApplication_ProcessUtil"
    /**
     * Cached result; null or blank counts as unresolved, so the next getProcessName call tries
     * every source again.
     */
    private var processName: String? = null
    fun getProcessNameByActivityManager(context: Context?): String? {
        if (context == null) {
            return null
        }
        // The ActivityManager lookup runs only when the stored flag KEY_PERMISSION_SUCCESS is
        // true; otherwise it returns null without querying. It then matches running processes by
        // this process's pid.
        if (SpUtil.getBooleanValue("KEY_PERMISSION_SUCCESS", false)) {
            val pid = Process.myPid()
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appProcess in activityManager.runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
        }
        return null
    }

    fun getProcessNameByActivityThread(): String? {
        var processName: String? = null
        try {
            // Loads ActivityThread without initializing it and calls its static currentProcessName
            // with a null receiver. A non-String result leaves null, and any Throwable is logged
            // and also yields null.
            @SuppressLint("PrivateApi") val activityThread = Class.forName(
                "android.app.ActivityThread", false, Application::class.java.classLoader
            )
            val methodUseActivityThread = activityThread.getDeclaredMethod("currentProcessName")
            methodUseActivityThread.isAccessible = true
            val ret: Any = methodUseActivityThread.invoke(null)
            if (ret is String) {
                processName = ret
            }
        } catch (e: Throwable) {
            logMessage(
                "getCurrentProcessNameByActivityThread exception, message=${e.message}"
            )
            Log.d(
                TAG,
                "getCurrentProcessNameByActivityThread exception, message=${e.message}"
            )
            e.printStackTrace()
        }
        return processName
    }

    fun getProcessNameByApplication(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else null
    }

    fun getProcessNameByPid(pid: Int?): String? {
        if (pid == null) {
            return null
        }

        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName: String = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            // The finally block closes the reader on every path, including after the successful
            // return.
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    fun getProcessName(context: Context): String? {
        // A non-blank cached name is returned at once and no source is queried.
        if (!processName.isNullOrBlank()) {
            logMessage("processName=$processName 已获取过")
            Log.d(TAG, "processName=$processName 已获取过")
            return processName
        } else {
            processName = getProcessNameByPid(Process.myPid())
            if (!processName.isNullOrBlank()) {
                logMessage("processName=$processName 0)通过pid获取当前进程名")
                Log.d(TAG, "processName=$processName 0)通过pid获取当前进程名")
                return processName
            } else {
                processName = getProcessNameByApplication()
                if (!processName.isNullOrBlank()) {
                    logMessage("processName=$processName 1)通过Application的API获取当前进程名")
                    Log.d(TAG, "processName=$processName 1)通过Application的API获取当前进程名")
                    return processName
                } else {
                    processName = getProcessNameByActivityThread()
                    if (!processName.isNullOrBlank()) {
                        logMessage("processName=$processName 2)通过反射ActivityThread获取当前进程名")
                        Log.d(TAG, "processName=$processName 2)通过反射ActivityThread获取当前进程名")
                        return processName
                    } else {
                        // This is the last resort, and its result is returned and stored even when
                        // blank. A blank value is not treated as cached, so the next call starts
                        // the search over.
                        processName = getProcessNameByActivityManager(context)
                        if (!processName.isNullOrBlank()) {
                            logMessage("processName=$processName 3)通过ActivityManager获取当前进程名")
                            Log.d(TAG, "processName=$processName 3)通过ActivityManager获取当前进程名")

                        }
                        return processName
                    }
                }
            }
        }
    }

    fun logMessage(logString: String) {
        println("$TAG: $logString")
    }
}
