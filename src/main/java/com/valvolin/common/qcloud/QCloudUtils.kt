package com.valvolin.common.qcloud

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.valvolin.common.xblog.XbLog

import java.util.UUID

object QCloudUtils {
    private val TAG = "QCloudUtils"

    /**
     * uri 转 filepath
     */
    fun getFilePathFromContentUri(
        selectedVideoUri: Uri?,
        contentResolver: ContentResolver
    ): String? {
        val filePath: String?
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
        // A null URI skips the query, and a null cursor gives a null path; use closes the cursor
        // after the first row is read.
        val cursor = selectedVideoUri?.let { contentResolver.query(it, filePathColumn, null, null, null) }
        filePath = cursor?.use {
            it.moveToFirst()
            val columnIndex = it.getColumnIndex(filePathColumn[0])
            it.getString(columnIndex)
        }
        return filePath
    }

    /**
     * 封装 上传图片 方法
     */
    fun uploadImage(context: Context?, tmpSecretId: String?, tmpSecretKey: String?, sessionToken: String?, beginTime: Long, expiredTime: Long, srcPath: String?, mimeType: String? = null): COSXMLUploadTask {
        var tempSrcPath = srcPath
        // Each call builds a new HTTPS client for one fixed region, with SDK logging turned off.
        val cosXmlServiceConfig = CosXmlServiceConfig.Builder()
                .setRegion("ap-beijing")
                .isHttps(true) //使用 https 请求, 默认 http 请求
                .setDebuggable(false) //默认日志开, 正式环境建议关闭日志
                .builder()
        val credentialProvider = MyCredentialProvider(tmpSecretId, tmpSecretKey, sessionToken, beginTime, expiredTime)
        val cosXmlService = CosXmlSimpleService(context?.applicationContext, cosXmlServiceConfig, credentialProvider)
        val prefix = "client/xb";
        // Object keys look like client/xb<uuid>_<millis>.jpg, with no separator after the prefix.
        // Only an image/gif MIME type switches the extension to .gif.
        var cosPath = prefix +
                UUID.randomUUID() +
                "_${System.currentTimeMillis()}.jpg";
        if(mimeType == "image/gif") {
            cosPath = prefix +
                    UUID.randomUUID() +
                    "_${System.currentTimeMillis()}.gif";
        }
        //初始化 TransferConfig
        val transferConfig = TransferConfig.Builder().build()
        //初始化 TransferManager
        val transferManager = TransferManager(cosXmlService, transferConfig)
        //上传文件
        val uploadId: String? = null

        try {
            // Content URIs are mapped to a file path before the upload. If there is no context, or
            // the lookup throws, the path becomes null and is still passed to upload.
            if (tempSrcPath != null && tempSrcPath.startsWith("content://")) {
                tempSrcPath =
                    if (context != null) {
                        getFilePathFromContentUri(Uri.parse(tempSrcPath), context.contentResolver)
                    } else {
                        null
                    }
            }
        } catch (e: Exception) {
            XbLog.d(TAG, "Exception: $e")
            tempSrcPath = null
        }

        val cosxmlTask =
            transferManager.upload("course-APPID_PLACEHOLDER", cosPath, tempSrcPath, uploadId)
        return cosxmlTask
    }
}
