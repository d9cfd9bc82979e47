/*
 * Chooses storage locations and writes images through MediaStore, branching on the
 * SdkVersionUtils.checkedAndroid_Q() check or on the SDK version. Most methods use
 * XbBaseApplication.INSTANCE as the context. Saving a bitmap first inserts a row into the external
 * images collection, then streams a JPEG into the returned Uri. Failures are only printed, so
 * callers get no signal.
 */
package com.valvolin.common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.valvolin.common.base.XbBaseApplication
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream

/**
 * 描述:分区存储帮助类
 */
object ScopedStorage {

    /**
     * 将指定的Bitmap写入手机存储区中
     * @param bitmap 要存入的文件
     * @param displayName 存入的名称
     */
    fun addBitmapToAlbum(bitmap: Bitmap, displayName: String) {
        // Declared outside the try so that finally can close it whichever step fails.
        var fos: OutputStream? = null
        try {
            val context = XbBaseApplication.INSTANCE as Context
            //设置保存参数到ContentValues中
            val contentValues = ContentValues()
            //设置文件名
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            //兼容Android Q和以下版本
            //设置文件类型
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            //android Q中不再使用DATA字段，而用RELATIVE_PATH代替。
            //RELATIVE_PATH是相对路径不是绝对路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // With only RELATIVE_PATH set, the image lands directly in the DCIM folder of
                // shared storage.
                contentValues.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM
                )
            } else {
                // The absolute path is built from the external storage root; for example, root
                // /storage/emulated/0 and name a.jpg give /storage/emulated/0/DCIM/a.jpg.
                contentValues.put(
                    MediaStore.Images.Media.DATA,
                    Environment.getExternalStorageDirectory().path
                        + "/"
                        + Environment.DIRECTORY_DCIM
                        + "/"
                        + displayName
                )
            }
            val resolver = context.contentResolver
            //设置获取数据库
            val insertUri =
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            // insert returns null when the row can't be created; then nothing is written and no
            // error is raised.
            if (insertUri != null) {
                fos = resolver.openOutputStream(insertUri)
                if (fos != null) {
                    // Quality 100 is the highest JPEG quality and matches the image/jpeg MIME type
                    // set above.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取应用文件目录的绝对路径,获取不到时返回为null
     */
    fun getAbsolutePath(context: Context?): String? {
        // The first branch uses the passed context and yields null when it is null. The other
        // branch ignores it and can be null when external storage is unavailable.
        return if (SdkVersionUtils.checkedAndroid_Q()) context?.filesDir?.absolutePath else XbBaseApplication.INSTANCE.getExternalFilesDir(
            null
        )?.absolutePath
    }

    /**
     * 获取当前应用可获取到手机储存的缓存位置
     */
    fun getCacheDir(): File? {
        return if (SdkVersionUtils.checkedAndroid_Q()) XbBaseApplication.INSTANCE.cacheDir else XbBaseApplication.INSTANCE.externalCacheDir
    }

    /**
     * 获取当前应用可获取到手机储存文件位置
     */
    fun getFileDir(): File? {
        return if (SdkVersionUtils.checkedAndroid_Q()) XbBaseApplication.INSTANCE.filesDir else XbBaseApplication.INSTANCE.getExternalFilesDir(
            null
        )
    }

    /**
     * 根据ID来获取已经存储的图片路径,该方法会返回对应的URI字符串,可以通过Uri.parse()进行解析对应的Uri,AndroidQ以下返回null
     */
    fun getMediaStoragePath(id : Int) : String?{
        return if (SdkVersionUtils.checkedAndroid_Q()) {
            // Appending the id gives the content Uri of that image row; for example, id 42 gives
            // EXTERNAL_CONTENT_URI followed by /42.
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(id.toString())
                .build()
                .toString()
        } else{
            null
        }
    }

    /**
     * AndroidQ及以上且外部储存区不是旧版本存储区时返回true
     */
    fun isExternalStorageLegacy(): Boolean {
        // Returns the negation of Environment.isExternalStorageLegacy(), so true means legacy
        // storage is off.
        return if (SdkVersionUtils.checkedAndroid_Q()) Environment.isExternalStorageLegacy().not() else false
    }

    /**
     * 在应用外部文件目录(AndroidQ以下为外部存储根目录)下新建一个文件夹
     */
    fun makeDir(context: Context?, dirString: String? = null): File? {
        return if (SdkVersionUtils.checkedAndroid_Q()) {
            // If getExternalFilesDir(null) is null, this falls back to
            // getExternalFilesDir(dirString). A null dirString yields the files dir itself. mkdir
            // creates only the last segment, and the File is returned even if creation fails.
            context?.getExternalFilesDir(null)?.let { file ->
                File(file, dirString ?: "").apply {
                    if (!this.exists())
                        mkdir()
                }
            } ?: context?.getExternalFilesDir(dirString)
        } else {
            // This branch ignores context and creates the folder under the external storage root.
            File(Environment.getExternalStorageDirectory(), dirString ?: "").apply {
                if (!this.exists())
                    mkdir()
            }
        }
    }
}
