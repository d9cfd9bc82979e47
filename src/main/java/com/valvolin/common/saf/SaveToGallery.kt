/*
 * Prepares a public video folder and relocates files or directories into it. moveData chooses
 * between a move and a FileUtils2.copyDir copy, depending on whether the target already exists and
 * on the API level. It returns whether that step reported success and logs how long it took.
 */
package com.valvolin.common.saf

import android.os.Build
import android.os.Environment
import android.util.Log

import com.valvolin.common.xblog.XbLog

import com.valvolin.common.utils.FileUtils2

import java.io.File
import java.io.IOException
import java.nio.file.Files

object SaveToGallery {
    private val TAG = "SaveToGallery"

    /**
     * 获取保存到图库的视频目录路径，不存在时创建
     */
    fun getSaveToGalleryVideoPath(videoDir: String): String? {
        val publicPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        if (!publicPath.exists()) {
            publicPath.mkdirs()
        }

        // videoDir is appended as it is, so it needs its own leading separator: "/clips" gives
        // <Movies path>/clips.
        val saveToGalleryDir = publicPath.absolutePath + videoDir
        val file = File(saveToGalleryDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return saveToGalleryDir
    }

    /**
     *  通过 nio 移动文件
     */
    fun moveData(source: File, target: File): Boolean {
        val tmpTime = System.currentTimeMillis()

        var result = false


        // An empty target directory is deleted first, so the cheaper move or rename path below can
        // be used instead of copying into it.
        if (target.exists() && target.isDirectory()) {
            val currentFileList =
                target.list()
            // 如果当前目录为空，则删除目录
            if (currentFileList.isNullOrEmpty()) {
                target.delete()
            }
        }


        // java.nio.file is only available from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            val sourceFileObj = source.toPath()
            val targetFileObj = target.toPath()
            // 目标文件夹已经存在的情况下通过拷贝目录的方式
            if (target.exists()) {
                result = FileUtils2.copyDir(source, target)
                XbLog.i(TAG, "moveData copyDir")
            } else {
                // 通过 nio 移动文件
                try {
                    // This runs only when the target is absent. On an IOException the code falls
                    // back to copying the tree.
                    Files.move(sourceFileObj, targetFileObj)
                    XbLog.i(TAG, "moveData Files.move")
                    result = true

                } catch (e: IOException) {
                    e.printStackTrace()
                    XbLog.i(TAG, Log.getStackTraceString(e))
                    // 如果move 没有成功，就执行拷贝的动作
                    result = FileUtils2.copyDir(source, target)
                    XbLog.i(TAG, "moveData move fail, use copyDir")
                }

            }
        } else {
            // api 26 以下使用旧的方式
            if (target.exists()) {
                result = FileUtils2.copyDir(source, target)
                XbLog.i(TAG, "moveData copyDir")

            } else {
                // Below API 26, a failed rename is returned as false with no copy fallback.
                result = source.renameTo(target)
                XbLog.i(TAG, "moveData renameTo result ${result}")

            }
        }

        val take_t = System.currentTimeMillis() - tmpTime
        XbLog.i(
            TAG, "moveData migrate data take time " + take_t +
                    " from " + source.absolutePath + " to " + target.absolutePath
        )
        return result
    }
}
