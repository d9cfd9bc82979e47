/*
 * Holds file helpers for existence checks, recursive deletion, folder sizing and human-readable
 * sizes. It also loads and saves Bitmaps, writes and reads Java-serialized objects through
 * caller-supplied streams, and asks the media scanner to index a file. Most helpers catch their
 * own exceptions and report failure as false, null or a partial result instead of throwing.
 */
package com.valvolin.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.text.TextUtils

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.xblog.XbLog

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal

object FileUtil {
    private const val TAG = "FileUtil"

    fun isFileExists(path: String? = null): Boolean {
        if (path.isNullOrBlank()) {
            return false
        }
        // Content URIs are reported as existing without any check, because File cannot resolve
        // them.
        if (path.startsWith("content://")) {
            return true
        }
        val file = File(path)
        return file.exists()
    }

    /**
     * 删除文件夹和文件夹里面的文件,
     * path:要删除的目录
     */
    fun deleteFile(path: String): Boolean {
        // An empty path or a path that does not exist counts as already deleted and returns true.
        if (TextUtils.isEmpty(path)) {
            return true
        }
        val dir = File(path)

        if(!dir.exists()) {
            return true
        }
        if (dir.isFile) {
            return dir.delete() // 删除文件
        } else if (dir.isDirectory) {
            // 递规的方式删除文件夹
            for (file in dir.listFiles()!!) { // 遍历目录下所有的文件
                if (file.isFile) { // 判断是否为文件
                    file.delete() // 删除文件
                } else if (file.isDirectory) { // 否则如果它是一个目录
                    deleteFile(file.absolutePath) // 递规的删除该文件夹下面的文件,重新判断文件夹是否为空，使用递归
                }
            }
        } else {
            return false
        }
        return dir.delete() // 删除这个文件夹及目录

    }

    /**
     * 新建目录
     *
     * @param filePath
     */
    fun mkDir(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            // Creates only the last path segment and ignores the result, so a missing parent
            // leaves nothing created.
            file.mkdir()
        }
    }

    /*
     * 计算文件夹大小
     */
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            // For a plain file listFiles gives null, the !! throws, and the catch returns 0; on
            // any error the sum so far is returned.
            val fileList = file.listFiles()!!
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    size += getFolderSize(fileList[i])
                } else {
                    size += fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /*
     * 将文件的大小转为B/KB/MB/GB/TB
     * @param size 文件的大小
     */
    fun getFormatSize(size: Long): String {
        var size = size
        // Integer division first, so under 1024 bytes gives "0K"; 1536 bytes becomes 1 KB and
        // formats as "1.00KB".
        size = size / 1024
        val kiloByte = size.toDouble()
        if (kiloByte < 1) return "0K"

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val bd = BigDecimal(kiloByte.toString())
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            // For example 3145728 bytes is 3072 KB, which gives 3.0 MB and formats as "3.00MB".
            val bd = BigDecimal(megaByte.toString())
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }

        val teraByte = gigaByte / 1024
        return if (teraByte < 1) {
            val bd = BigDecimal(gigaByte.toString())
            bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        } else {
            val bd = BigDecimal(teraByte)
            bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
        }
    }

    fun getBitmapFromFile(filePath: String?): Bitmap? {
        val options = BitmapFactory.Options()
        // A sample size of 1 decodes at full resolution.
        options.inSampleSize = 1
        try {
            if (filePath != null) {
                val file = File(filePath)
                // use closes the stream even when decoding returns early or throws; any exception
                // falls through to return null.
                FileInputStream(file).use { fis ->
                    return BitmapFactory.decodeStream(fis, null, options)
                }
            }
        } catch (ex: Exception) {

        }

        return null
    }

    fun setBitmapToFile(filePath: String?, bitmap: Bitmap): Boolean {
        try {
            if (filePath == null) {
                return false
            }
            val file = File(filePath)
            FileOutputStream(file).use { fos ->
                if (filePath.contains(".png") || filePath.contains(".PNG")) {
                    // Quality 100; PNG ignores it, and JPEG uses the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }
                fos.flush()
            }
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }

    //将对象序列化为二进制数据
    fun saveSerializableObjectToFile(obj: Any, fileOut: FileOutputStream) {
        var out: ObjectOutputStream? = null

        try {
            out = ObjectOutputStream(fileOut)
            out.writeObject(obj)
        } catch (e: FileNotFoundException) {
            XbLog.d(TAG, e.message)
        } catch (e: IOException) {
            XbLog.d(TAG, e.message)
        } finally {
            try {
                // Closing the object stream also closes the caller's FileOutputStream, so the
                // caller must not write to it afterwards.
                out?.close()
            } catch (e: IOException) {
                XbLog.d(TAG, e.message)
            }
        }
    }

    //将二进制数据解序列化为object对象
    fun readSerializableObjectFromFile(fileIn: FileInputStream): Any? {
        var input: ObjectInputStream? = null
        var o: Any? = null

        try {
            input = ObjectInputStream(fileIn)
            // Any failure, including a missing class or a corrupt stream, is only logged, leaving
            // o null.
            o = input.readObject()
        } catch (e: Exception) {
            XbLog.d(TAG, e.message)
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                XbLog.d(TAG, e.message)
            }
        }

        return o
    }

    fun scanGallery(filePath: String) {
        // Requests an asynchronous scan with no MIME type and no completion callback.
        MediaScannerConnection.scanFile(
            XbBaseApplication.INSTANCE,
            arrayOf(filePath),
            null,
            null
        )
    }
}
