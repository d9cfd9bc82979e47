/*
 * Wraps calls whose behaviour depends on the Android API level, along with device identifier
 * lookups and media access. Each identifier getter tries one source and moves to another when the
 * result is empty, so callers get a value without handling the fallbacks themselves. getVideo
 * reads the first row that MediaStore returns for external videos. On Q and above it copies that
 * video into the app's external cache through saveUriToFile and returns the copy's path. Below Q
 * it returns the file path stored in the row.
 */
package com.valvolin.common.utils

import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.net.MacAddress
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.os.Build
import android.os.FileUtils
import android.provider.MediaStore

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.xblog.XbLog

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * 适配不同版本工具类
 */
object SdkVersionUtils {
    /**
     * 判断当前Android版本是不是>=Q
     */
    fun checkedAndroid_Q(): Boolean {
        // 检查当前 Android 版本是否大于等于 Q
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }


    /**
     * 判断当前Android版本是不是>=R
     */
    fun checkedAndroid_R(): Boolean {
        // 检查当前 Android 版本是否大于等于 R
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }


    /**
     * 按系统版本裁剪画布：28 及以上按传入的 regionOp 裁剪，以下版本使用 XOR
     */
    @JvmOverloads
    @Suppress("DEPRECATION")
    fun clipPath(canvas: Canvas, path: Path, regionOp: Region.Op? = null) {
        // 判断当前 Android 版本是否大于等于 P（API 级别 28）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A null regionOp uses the one-argument clipPath, which intersects the current clip
            // with the path.
            if (regionOp == null) {
                canvas.clipPath(path)
            } else {
                canvas.clipPath(path, regionOp)
            }
        } else {
            // Below P, regionOp is ignored and XOR is always applied, so a caller passing another
            // op gets different clipping on older devices.
            canvas.clipPath(path, Region.Op.XOR)
        }
    }


    /**
     * 根据先前逻辑，先框内获取deviceId，如果获取不到，再通过权限获取，如果权限没有通过，则不获取，给一个默认值
     * @return 获取deviceId
     */
    fun getDeviceId(): String {
        // The first source is tried without checking any permission flag; the stored flag only
        // gates the second source.
        var deviceId = com.valvolin.common.system.DeviceId.getXbDeviceId()
        if (deviceId.isEmpty()) {
            // When the first source is empty and the stored permission flag is false, an empty
            // string is returned at once, skipping both DeviceId_Q and the UUID fallback.
            if (!SpUtil.getBooleanValue("KEY_PERMISSION_SUCCESS", false)) {
                return ""
            }
            deviceId = com.valvolin.common.system.DeviceId_Q.getXbDeviceId()
        }
        // The UUID is generated on every call that reaches this point and is not stored here, so
        // repeated calls can return different ids.
        if (deviceId.isEmpty()) {
            //过度性为了防止空置。系统的也为空了，为了防止崩溃。
            deviceId = UUID.randomUUID().toString()
        }
        return deviceId
    }


    /**
     * IMEI 获取
     */
    @SuppressLint("MissingPermission")
    fun getIMEI(): String {
        var id = PhoneUtils.getIMEI()
        // Falls back to DeviceId_Q when PhoneUtils returns null or an empty string.
        if (id.isNullOrEmpty()) {
            id = com.valvolin.common.system.DeviceId_Q.getIMEI()
        }
        return id
    }


    /**
     * WiFi MAC 获取
     */
    @SuppressLint("MissingPermission")
    fun getMacAddress(): String {
        // Passing null to DeviceUtils.getMacAddress means no address is excluded from the lookup.
        var mac = DeviceUtils.getMacAddress(null)
        if(mac.isNullOrEmpty()){
            mac = com.valvolin.common.system.DeviceId_Q.getMacAddress()
        }
        // The fixed fallback string means this method never returns an empty value.
        if(mac.isNullOrEmpty()){
            mac = "02:00:00:00:00:00"
        }
        return mac
    }

    /**
     * 随机获取
     */
    fun getRandomizedMacAddress():MacAddress {
        // A new WifiConfiguration is created only to read its randomizedMacAddress; no network is
        // saved or changed.
        val configuration = WifiConfiguration()
        return configuration.randomizedMacAddress
    }

    /**
     * 获取指定的MAC地址
     */
    fun getWifiMacAddress(admin: ComponentName): String? {
        // Uses the application instance rather than a caller's context; the result comes straight
        // from DevicePolicyManager for the given admin component and may be null.
        val devicePolicyManager =
            XbBaseApplication.INSTANCE.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        return devicePolicyManager.getWifiMacAddress(admin)
    }

    /**
     * 获取共享存储中第一个视频的路径
     */
    @Throws(IOException::class)
    fun getVideo(context: Context): String? {
        // 获取 ContentResolver 对象
        var videoPath: String? = null
        val contentResolver = context.contentResolver
        // There is no selection and no sort order, so the "first" video is whichever row the
        // provider returns first.
        val cursor = contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            VIDEO_PROJECTION,  // Which columns to return
            null,  // Return all rows
            null,  // Selection arguments (none)
            null
        ) // Ordering

        // 判断结果是否存在
        if (cursor != null && cursor.moveToNext()) {
            videoPath = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    VIDEO_PROJECTION!![0]
                )
            )
            val displayName = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    VIDEO_PROJECTION!![1]
                )
            )
            val id = cursor.getInt(
                cursor.getColumnIndexOrThrow(
                    VIDEO_PROJECTION!![2]
                )
            )
            // The cursor is closed here because the block returns in both branches and never
            // reaches the close below.
            cursor.close()
            // On Q and above the DATA path is not returned; the video is reached through its
            // content URI and copied instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 通过视频 id 拼出 content uri，再复制到沙盒目录
                val sharedVideoContentUri =
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
                        java.lang.String.valueOf(id)
                    ).build()
                val sharedVideoContentUriString = sharedVideoContentUri.toString()
                val uri = Uri.parse(sharedVideoContentUriString)
                val targetFile = saveUriToFile(context, uri)
                XbLog.e(
                    "videoTAG",
                    "地址:" + sharedVideoContentUriString + "  沙盒地址:" + targetFile
                )
                return targetFile.toString()
            } else {
                XbLog.e(
                    "videoTAG",
                    "path:" + videoPath + "  name:" + displayName + "  id:" + id
                )
                return videoPath
            }
        }

        // This point is reached only when the query found no row, so videoPath is still null.
        cursor?.close()
        return videoPath
    }

    /**
     * Column order matters: getVideo reads the path at index 0, the name at 1 and the id at 2.
     */
    private val VIDEO_PROJECTION = arrayOf( // Which columns to return
        MediaStore.Video.Media.DATA,  // Video file path
        MediaStore.Video.Media.DISPLAY_NAME,  // Name of the file
        MediaStore.Video.Media._ID // video id
    )

    @SuppressLint("Range")
    @Throws(IOException::class)
    private fun saveUriToFile(context: Context, uri: Uri): File? {
        // A file URI needs no copy, so its path is wrapped directly.
        if (uri.scheme == "file") {
            val path = uri.path
            return File(requireNotNull(path))
        }
        if (uri.scheme == "content") {
            val contentResolver = context.contentResolver
            val cursor = contentResolver.query(uri, null, null, null, null)
            var displayName: String? = null
            // DISPLAY_NAME from the first row becomes the file name of the copy in the cache
            // directory.
            if (cursor != null && cursor.moveToFirst()) {
                displayName =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
            }
            cursor?.close()
            val inputStream = contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val cacheDir = context.externalCacheDir!!
                val targetFile = File(cacheDir.absolutePath + "/" + displayName)
                // Rejects names that resolve outside the cache directory; for example, a display
                // name of "../x.mp4" canonicalises to the cache directory's parent, so an
                // IOException is thrown and the stream is closed.
                if (!targetFile.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                    inputStream.close()
                    throw IOException("Invalid display name: $displayName")
                }
                // Both streams are closed by use even if the copy throws.
                inputStream.use {
                    FileOutputStream(targetFile).use { fileOutputStream ->
                        FileUtils.copy(inputStream, fileOutputStream)
                    }
                }
                return targetFile
            }
        }
        // Reached for any other scheme, or for a content URI whose input stream cannot be opened.
        return null
    }

}
