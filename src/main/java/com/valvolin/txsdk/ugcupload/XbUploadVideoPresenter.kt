package com.valvolin.txsdk.ugcupload

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.qcloud.QCloudUtils
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import java.io.File

class XbUploadVideoPresenter(private var iXbUploadListener: IXbUploadListener? = null) :
    BasePresenter<IXbUploadListener>() {
    /**
     * Set once when the presenter is built and never updated, so every compression run by this
     * presenter writes the same file name. For example, timeStamp 123 gives
     * valvolin_upload_video_123.mp4.
     */
    private var timeStamp = System.currentTimeMillis()
    private val COMPRESSED_VIDEO_PART = "valvolin_upload_video_"

    companion object {
        /**
         * Evaluates to 10240 and is the only value passed to setVideoBitrate.
         */
        const val MAX_BIT_RATE = 1024 * 10       // 压缩后的码率
    }

    private val TAG = "XbUploadVideoPresenter"


    override fun detachView() {
        super.detachView()
        // Rebuilds the exact name used in startGenerateVideo from the shared timeStamp, so the
        // compressed file written there is the one handed to FileUtils.delete.
        val finalFile = File(PathUtils.getExternalAppCachePath(), COMPRESSED_VIDEO_PART + timeStamp + ".mp4")
        FileUtils.delete(finalFile)
    }


    /**
     * A null or blank path reports failure at once without any network request. Otherwise the
     * request is registered with compositeDisposable, and its string response is used later as the
     * upload signature.
     */
    fun startUploadVideo(videoFilePath: String? = null) {
        if (videoFilePath.isNullOrBlank()) {
            iXbUploadListener?.onUploadResult(false)
            return
        }
        RxRequestUtil.get(RequestUrls.getUploadVideoTemporaryKey, null, compositeDisposable, object : RxJsonHttpHandler<String>() {
            override fun onSuccess(data: String?) {
                // An empty response carries no signature, so there is nothing to compress or
                // upload with.
                if (data.isNullOrBlank()) {
                    iXbUploadListener?.onUploadResult(false)
                } else {
                    startGenerateVideo(data, videoFilePath)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // A null statusError forwards a null message.
                iXbUploadListener?.onUploadResult(false, null, null, statusError?.message)
            }
        })
    }

    /**
     * The try covers only the synchronous setup and the call to generateVideo. Code that runs
     * inside the generate listener callbacks is outside this block.
     */
    private fun startGenerateVideo(signString: String, videoFilePath: String?) {
        try {
            // 因为有些手机从相册里面获取的文件路径是content://xxx开头的，必须转换。
            val finalPath = if (videoFilePath != null && videoFilePath.startsWith("content://")) {
                val uri: Uri =
                    videoFilePath.toUri()
                val contentResolver: ContentResolver = XbBaseApplication.INSTANCE.contentResolver
                QCloudUtils.getFilePathFromContentUri(uri, contentResolver)
            } else {
                videoFilePath
            }

            val path = if (finalPath.isNullOrBlank()) {
                videoFilePath
            } else {
                finalPath
            }
            val finalFile = File(PathUtils.getExternalAppCachePath(), COMPRESSED_VIDEO_PART + timeStamp + ".mp4")
            //创建视频编辑对象，并设置待编辑的视频路径
            val videoEditer = TXVideoEditer(XbBaseApplication.INSTANCE)
            videoEditer.setVideoPath(path)
            //设置视频编码码率
            videoEditer.setVideoBitrate(MAX_BIT_RATE)

            //设置生成视频的监听器，回调生成视频的进度
            videoEditer.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {
                override fun onGenerateProgress(floatProcess: Float) {
                    // The editor reports a fraction, truncated here to a whole percent: 0.456
                    // becomes 45.
                    val process = (floatProcess * 100).toInt()
                    iXbUploadListener?.onUploadCompress(process)
                }

                //通过onGenerateComplete()方法获取视频路径为finalFile（第一步指定的路径）
                override fun onGenerateComplete(generateResult: TXVideoEditConstants.TXGenerateResult?) {
                    // A null result is treated as a failure and reported with errCode -1.
                    if (generateResult == null || generateResult.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
                        //失败
                        iXbUploadListener?.onUploadResult(false, null, null, "上传失败: errCode ${generateResult?.retCode ?: -1}")
                    } else {
                        //成功
                        startUploadProcess(signString, finalFile.absolutePath)
                    }
                    // Runs after either branch. On success that means after startUploadProcess has
                    // returned, which is once the publish has been started, not finished.
                    videoEditer.release() //释放对象
                }
            })
            //开始视频编辑，VIDEO_COMPRESSED_540P代表编码分辨率
            videoEditer.generateVideo(
                TXVideoEditConstants.VIDEO_COMPRESSED_540P,
                finalFile.absolutePath
            ) //生成路径为finalFile
        } catch (e: Exception) {
            XbLog.d(TAG, "Exception: $e")
            iXbUploadListener?.onUploadResult(false, null, null, e.message)
        }
    }


    /**
     * A blank path reports failure without creating a publisher. The publisher is built with the
     * current user id string and receives the signature fetched in startUploadVideo.
     */
    private fun startUploadProcess(signString: String, videoFilePath: String?) {
        try {
            if (videoFilePath.isNullOrBlank()) {
                iXbUploadListener?.onUploadResult(false, null, null, "视频路径为空")
                return
            }
            val mVideoPublish = TXUGCPublish(XbBaseApplication.INSTANCE, XbUserManager.getUserIdString())
            mVideoPublish.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
                override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                    // The product is taken in Long before dividing and converting. For example,
                    // 512 of 2048 bytes gives 100*512/2048 = 25.
                    iXbUploadListener?.onUploadProcess((100 * uploadBytes / totalBytes).toInt())
                }

                override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
                    // A zero retCode alone is not enough; a non-blank videoId is also required.
                    val success = result.retCode == 0 && !result.videoId.isNullOrBlank()
                    if (success) {
                        iXbUploadListener?.onUploadResult(true, result.videoURL, result.videoId)
                    } else {
                        iXbUploadListener?.onUploadResult(false, null, null, result.descMsg)
                    }
                }

            })
            val param = TXUGCPublishTypeDef.TXPublishParam()
            param.signature = signString
            param.videoPath = videoFilePath
            // A non-zero return from publishVideo is reported as a failure immediately, with the
            // code in the message.
            val publishCode = mVideoPublish.publishVideo(param)
            if (publishCode != 0) {
                iXbUploadListener?.onUploadResult(false, null, null, "publishCode：$publishCode")
            }
        } catch (e: Exception) {
            XbLog.d(TAG, "Exception: $e")
            iXbUploadListener?.onUploadResult(false, null, null, e.message)
        }
    }
}
