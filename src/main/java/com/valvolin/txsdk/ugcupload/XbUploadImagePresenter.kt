/*
 * Fetches temporary cloud storage credentials, then uploads each local image that has no access
 * URL yet to Tencent COS, and reports one combined result to the listener. startUploadImageList
 * requests the key, forEachUploadImage picks the items to send and stops if any local file is
 * missing, and uploadImageList starts one transfer per item. Each transfer callback marks its item
 * as uploaded and calls checkUploadFinish, which reports once no queued item is still pending. The
 * queue list and the per-item flags are shared across threads under the presenter's own lock.
 */
package com.valvolin.txsdk.ugcupload

import android.net.Uri
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.TemporaryKeyModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.qcloud.MyCredentialProvider
import com.valvolin.common.qcloud.QCloudUtils
import com.valvolin.common.utils.FileUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.txsdk.R
import java.util.UUID

class XbUploadImagePresenter(private var iXbUploadListener: IXbUploadImagesListener? = null) : BasePresenter<IXbUploadImagesListener>() {
    private val TAG = "XbUploadImagePresenter"
    companion object {
        //err code
        const val UPLOAD_ERROR_TEMPORARY_KEY = 501
        /**
         * Error codes passed to the listener: 501 when the credential request fails or returns no
         * credentials, 502 when a local file is missing, and 503 when COS fails without any
         * exception detail.
         */
        const val UPLOAD_ERROR_FILE_DELETED = 502
        const val UPLOAD_ERROR_UNKNOWN = 503
        const val BUCKET = "course-YOUR_APPID"
        const val REGION = "ap-beijing"
    }
    /**
     * The current batch, cleared at the start of each forEachUploadImage call; checkUploadFinish
     * decides completion only from the uploaded and accessUrl fields of these items.
     */
    private var willUploadLocalMedia: MutableList<LocalMedia> = mutableListOf()
    /**
     * Read once from app resources at construction and put in front of the missing file's path in
     * error messages.
     */
    private var imageUploadFileDeletedErrMsg: String? = XbBaseApplication.INSTANCE.getString(R.string.xbimage_upload_file_deleted_err_msg)

    fun startUploadImageList(localMediaList: List<LocalMedia>? = null) {
        val params = HashMap<String, String>()
        // Asks for credentials valid for 300 seconds; a null or empty list still fetches a key and
        // then reports success.
        params["durationSeconds"] = "300"
        RxRequestUtil.get(
            RequestUrls.getTemporaryKey,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<TemporaryKeyModel>() {
                override fun onSuccess(data: TemporaryKeyModel?) {
                    if (data?.credentials == null) {
                        iXbUploadListener?.onUploadImagesResult(false, errorCode = UPLOAD_ERROR_TEMPORARY_KEY)
                    } else {
                        forEachUploadImage(localMediaList, data)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    iXbUploadListener?.onUploadImagesResult(false, errorMsg = statusError?.message, errorCode = UPLOAD_ERROR_TEMPORARY_KEY)
                }
            }
        )
    }

    /**
     * Locks the presenter, which is the same lock the transfer callbacks and checkUploadFinish
     * use, so a callback that fires while this loop is still queueing waits until the queue is
     * complete.
     */
    @Synchronized
    private fun forEachUploadImage(
        localMediaList: List<LocalMedia>? = null,
        temporaryKeyModel: TemporaryKeyModel
    ) {
        willUploadLocalMedia.clear()
        var isContainerLocalFileDeleted = false
        var localPathFileDeleted = ""
        localMediaList?.apply {
            forEach { localMedia ->
                if (localMedia.accessUrl.isNullOrBlank()) {
                    if (!FileUtil.isFileExists(localMedia.currentPath)) {
                        // The loop keeps going after a miss, and only the last missing path is
                        // kept for the message.
                        isContainerLocalFileDeleted = true
                        localPathFileDeleted = localMedia.currentPath
                    } else {
                        // Clears the result from any earlier attempt so that old errors do not
                        // count in checkUploadFinish.
                        localMedia.uploaded = false
                        localMedia.uploadErrorMsgString = null
                        localMedia.uploadErrorCode = 0
                        willUploadLocalMedia.add(localMedia)
                    }
                }
            }
        }
        XbLog.d(TAG, "forEachUploadImage isContainerLocalFileDeleted=$isContainerLocalFileDeleted willUploadSize=${willUploadLocalMedia.size}")
        if (isContainerLocalFileDeleted) {
            //如果文件删除了则直接返回
            iXbUploadListener?.onUploadImagesResult(success = false, errorCode = UPLOAD_ERROR_FILE_DELETED, errorMsg = "$imageUploadFileDeletedErrMsg $localPathFileDeleted")
            // Returns before any transfer starts, so no partial batch is sent.
            return
        }

        if (willUploadLocalMedia.isNotEmpty()) {
            willUploadLocalMedia.forEach {
                uploadImageList(it, temporaryKeyModel)
            }
        } else {
            iXbUploadListener?.onUploadImagesResult(true)
        }
    }

    /**
     * Each item gets its own service and TransferManager, built from the same temporary key.
     */
    private fun uploadImageList(localMedia: LocalMedia, temporaryKeyModel: TemporaryKeyModel) {
        val serviceConfig: CosXmlServiceConfig = CosXmlServiceConfig.Builder()
            .setRegion(REGION)
            .isHttps(true)
            .setDebuggable(SpUtil.isTestEnv)
            .builder()
        val credentialProvider = MyCredentialProvider(
            temporaryKeyModel.credentials?.tmpSecretId,
            temporaryKeyModel.credentials?.tmpSecretKey,
            temporaryKeyModel.credentials?.sessionToken,
            temporaryKeyModel.startTime,
            temporaryKeyModel.expiredTime
        )
        val cosXmlService = CosXmlSimpleService(XbBaseApplication.INSTANCE, serviceConfig, credentialProvider)
        // Builds a unique object key such as client/xb<uuid>_<millis>.jpg; only the image/gif MIME
        // type gets .gif, and every other type gets .jpg.
        val path = "client/xb" + UUID.randomUUID().toString() + '_' + System.currentTimeMillis() + (if (localMedia.mimeType == "image/gif") ".gif" else ".jpg")
        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)
        var filePath: String? = null
        try {
            //如果是content://路径，则通过ContentResolver获取文件路径
            val currentPath = localMedia.currentPath
            if (currentPath != null) {
                // A content URI is resolved to a file path. If that file is missing, the item is
                // closed as a 502 failure without uploading, so the batch can still finish.
                if (currentPath.startsWith("content://")) {
                    filePath = QCloudUtils.getFilePathFromContentUri(Uri.parse(currentPath), XbBaseApplication.INSTANCE.applicationContext.contentResolver)
                    if (!FileUtil.isFileExists(filePath)) {
                        localMedia.uploaded = true
                        localMedia.uploadErrorMsgString = imageUploadFileDeletedErrMsg + " " + localMedia.currentPath
                        localMedia.uploadErrorCode = UPLOAD_ERROR_FILE_DELETED
                        //检查是否全部上传完毕
                        checkUploadFinish()
                        return
                    }
                } else {
                    filePath = currentPath
                }
            }
        } catch (e: Exception) {
            XbLog.d(TAG, "Exception: $e")
        }
        val cosxmlUploadTask = transferManager.upload(
            BUCKET,
            path,
            if (filePath.isNullOrBlank()) {
                localMedia.currentPath
            } else {
                filePath
            },
            null
        )
        cosxmlUploadTask.setCosXmlResultListener(
            object : CosXmlResultListener {
                override fun onFail(request: CosXmlRequest?, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                    // Qualified with the presenter because a bare this here would mean the
                    // listener object, and the shared lock is needed to read and write the item
                    // flags.
                    synchronized(this@XbUploadImagePresenter) {
                        localMedia.uploaded = true
                        if (exception != null) {
                            localMedia.uploadErrorCode = exception.errorCode
                            localMedia.uploadErrorMsgString = exception.message
                        } else if (serviceException != null) {
                            // COS service error codes are strings; a non-numeric code leaves
                            // uploadErrorCode at its reset value of 0.
                            try {
                                localMedia.uploadErrorCode = serviceException.errorCode.toInt()
                            } catch (e: Exception) {
                                //错误码不是数字时忽略
                            }
                            localMedia.uploadErrorMsgString = serviceException.errorMessage
                        } else {
                            // With no exception at all the message stays null, and only code 503
                            // identifies the failure.
                            localMedia.uploadErrorCode = UPLOAD_ERROR_UNKNOWN
                        }
                        checkUploadFinish()
                    }
                }

                override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                    synchronized(this@XbUploadImagePresenter) {
                        localMedia.uploaded = true
                        // If the result has no accessUrl, the item stays blank and
                        // checkUploadFinish counts it as failed even though this is the success
                        // path.
                        result?.accessUrl?.apply {
                            localMedia.accessUrl = this
                        }
                        checkUploadFinish()
                    }
                }
            }
        )
    }

    /**
     * Reports only when every queued item is marked uploaded. Success requires every item to have
     * an accessUrl, and the first item without one supplies the error message and code. For
     * example, if two items finish and one lacks a URL, the listener gets success false with that
     * item's code.
     */
    @Synchronized
    fun checkUploadFinish() {
        if (willUploadLocalMedia.isNotEmpty()) {
            val hasNotUploadItem = willUploadLocalMedia.find { !it.uploaded }
            if (hasNotUploadItem == null) {
                val hasUploadFailItem = willUploadLocalMedia.find { it.accessUrl.isNullOrBlank() }
                iXbUploadListener?.onUploadImagesResult(success = hasUploadFailItem == null, errorMsg = hasUploadFailItem?.uploadErrorMsgString, errorCode = hasUploadFailItem?.uploadErrorCode ?: 0)
            }
        } else {
            // An empty queue counts as success.
            iXbUploadListener?.onUploadImagesResult(success = true)
        }
    }
}
