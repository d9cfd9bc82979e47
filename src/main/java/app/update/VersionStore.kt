/*
 * Keeps a single XbVersion in app-private storage and reads it, rewrites it, or increments its
 * show count. Every method is synchronized on the object, so the read-modify-write in
 * addLocalVersionShowCount cannot interleave with a plain save. Its nested call to
 * updateLocalSaveVersionInfo re-enters the same lock. Failures are logged and swallowed: the
 * reader returns null and the writer returns false.
 */
package app.update

import android.content.Context
import com.valvolin.common.model.XbVersion
import com.valvolin.common.utils.FileUtil
import com.valvolin.common.xblog.XbLog
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 版本信息持久化存储。
 *
 * 将 XbVersion 以 Java 序列化的方式保存到应用私有内部存储，
 * 用于保留升级展示次数、最近展示时间等信息。
 */
object VersionStore {

    const val logTag = "VersionManager"

    /** 本地版本信息文件名 */
    const val fileName = "xb_version"

    @Synchronized
    fun getLocalSaveVersionInfo(context: Context): XbVersion? {
        // Stays null when the file is absent or unreadable, or when it holds something other than
        // an XbVersion.
        var result: XbVersion? = null
        var fis: FileInputStream? = null
        try {
            fis = context.applicationContext.openFileInput(fileName)
            val versionInfo = FileUtil.readSerializableObjectFromFile(fis)
            if (versionInfo != null && versionInfo is XbVersion) {
                result = versionInfo
            }
        } catch (e: FileNotFoundException) {
            XbLog.e(logTag, "version getLocalSaveVersionInfo failed !!! e=" + e.message + " ")
            e.printStackTrace()
        } catch (e: Exception) {
            XbLog.e(logTag, "version getLocalSaveVersionInfo failed !!! e=" + e.message + " ")
            e.printStackTrace()
        } finally {
            try {
                // Closing in finally releases the stream even after a failed read; a failed close
                // is only logged at debug level.
                fis?.close()
            } catch (e: IOException) {
                XbLog.d(logTag, e.toString())
            }
        }

        return result
    }

    @Synchronized
    fun updateLocalSaveVersionInfo(context: Context, info: XbVersion): Boolean {
        var result = false
        var fos: FileOutputStream? = null
        // The timestamp is set on the caller's object before writing, so it changes even if the
        // save then fails.
        info.updateTime = System.currentTimeMillis()
        try {
            // MODE_PRIVATE overwrites any existing file instead of appending, so only the latest
            // object is kept.
            fos = context.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE)
            FileUtil.saveSerializableObjectToFile(info, fos)
            XbLog.d(logTag, "version updateLocalSaveVersionInfo result = " + true)
            result = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            XbLog.e(logTag, "version updateLocalSaveVersionInfo failed !!! e=" + e.message + " ")
        } catch (e: Exception) {
            e.printStackTrace()
            XbLog.e(logTag, "version updateLocalSaveVersionInfo failed !!! e=" + e.message + " ")
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                XbLog.d(logTag, e.toString())
            }
        }

        return result
    }

    @Synchronized
    fun addLocalVersionShowCount(context: Context) {
        var fis: FileInputStream? = null
        try {
            // If nothing has been saved yet, no count is added: FileNotFoundException is logged
            // and the method returns.
            fis = context.applicationContext.openFileInput(fileName)
            val versionInfo = FileUtil.readSerializableObjectFromFile(fis)
            if (versionInfo != null && versionInfo is XbVersion) {
                versionInfo.addShowCount()
                // The show time is recorded next to the incremented count. Both reach disk only
                // through the save below, and its false result is ignored here.
                versionInfo.lastExitShowTime = System.currentTimeMillis()
                updateLocalSaveVersionInfo(context, versionInfo)
                XbLog.d(logTag, "version addLocalVersionShowCount result = ${versionInfo.showCount}")
            }
        } catch (e: FileNotFoundException) {
            XbLog.e(logTag, "version addLocalVersionShowCount failed !!! e=" + e.message + " ")
            e.printStackTrace()
        } catch (e: Exception) {
            XbLog.e(logTag, "version addLocalVersionShowCount failed !!! e=" + e.message)
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                XbLog.d(logTag, e.toString())
            }
        }
    }
}
