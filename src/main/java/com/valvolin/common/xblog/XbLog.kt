/*
 * Writes app logs to rotating files in the internal files directory and uploads them on demand as
 * a zip to cloud object storage. initXBLog must run first, and until it succeeds every d, e, i, v
 * and w call returns without logging. uploadLogFile claims the requestBool flag and fetches a
 * temporary storage key over HTTP. It passes the result to onGetTempKeyResult, which either shows
 * a failure toast or hands the key to startUploadLogFile to compress the log directory and start
 * the upload. Every ending of that chain, and onDestroy, sets requestBool back to false so that
 * another report can start.
 */
package com.valvolin.common.xblog

import com.blankj.utilcode.util.ThreadUtils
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
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.qcloud.MyCredentialProvider
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.elvishew.xlog.LogUtils
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object XbLog {
    private const val LOG_TAG = "XB_LOG"
    private const val REGION = "ap-beijing" //存储桶所在地域简称，例如广州地区是 ap-guangzhou
    private const val BUCKET = "course-YOUR_APPID"
    /**
     * Set only after XLog.init returns without throwing, and read by every logging method before
     * it logs.
     */
    private var isInit = false
    /**
     * Holds the temporary-key request so that onDestroy can dispose of it.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Null until initXBLog runs; startUploadLogFile uses it both as the source directory to
     * compress and as the parent of the zip path.
     */
    private var filePath: String? = null
    private const val LOG_SAVE_SUFFIX = "示例应用"
    /**
     * True while a report is in flight, from the compareAndSet in uploadLogFile until the upload
     * succeeds or fails, a step fails early, or onDestroy runs.
     */
    internal val requestBool = AtomicBoolean(false)

    fun initXBLog() {

        // Any exception here leaves isInit false, so logging stays switched off rather than
        // propagating the error to the caller.
        try {
            filePath = PathUtils.getInternalAppFilesPath() + File.separator + "xblog"
            //全局设置
            val logConfig = com.elvishew.xlog.LogConfiguration.Builder()
                .logLevel(3)//打印日志的级别
                .tag(LOG_TAG)//全局的tag
                .enableStackTrace(2)//打印多少行方法栈信息
                .build()

            //本地存储配置
            val filePrinter = com.elvishew.xlog.printer.file.FilePrinter.Builder(filePath)
                .fileNameGenerator(DateFileNameGenerator())//自定义生成日志文件名的策略
                .backupStrategy(com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2(1024L * 1024L * 5, 5))//指定日志文件备份的策略.此处表示日志文件在到达5兆时备份文件
                .cleanStrategy(com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy(TimeUnit.DAYS.toMillis(5)))// 指定日志清除策略.此处表示只保留最近5天的数据
                .flattener(com.elvishew.xlog.flattener.ClassicFlattener())//日志输出的格式化
                .build()

            // 初始化
            XLog.init(logConfig, filePrinter)
            isInit = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Chooses its path by whether a model is present; uploadLogFile passes a model only when its
     * credentials are non-null.
     */
    fun onGetTempKeyResult(
        isSuccess: Boolean,
        temporaryKeyModel: TemporaryKeyModel? = null
    ) {
        if (temporaryKeyModel != null) {
            startUploadLogFile(temporaryKeyModel)
        }else{
            ThreadUtils.runOnUiThread {
                XbToast.normal("上报失败，请检查网络")
            }
            // Releases the in-flight flag so that a later uploadLogFile call can try again.
            requestBool.set(false)
        }
    }

    /**
     * Builds a storage client from the temporary credentials, zips the log directory and uploads
     * it under logs/ in BUCKET. The result arrives later in the listener, which clears
     * requestBool.
     */
    private fun startUploadLogFile(temporaryKeyModel: TemporaryKeyModel) {
        val cosXmlServiceConfig: CosXmlServiceConfig =
            CosXmlServiceConfig.Builder()
                .setRegion(REGION)
                .isHttps(true)
                .setDebuggable(SpUtil.isTestEnv)
                .builder()

        // The credential fields are read with safe calls, but the caller has already rejected any
        // model whose credentials are null.
        val cosXmlService = CosXmlSimpleService(
            XbBaseApplication.INSTANCE,
            cosXmlServiceConfig,
            MyCredentialProvider(
                temporaryKeyModel.credentials?.tmpSecretId,
                temporaryKeyModel.credentials?.tmpSecretKey,
                temporaryKeyModel.credentials?.sessionToken,
                temporaryKeyModel.startTime,
                temporaryKeyModel.expiredTime
            )
        )

        // For a logged-in user with id 42, the name is xblog_42_, then the year, unpadded month
        // and day, then .zip; a logged-out user gets no id segment. Reports from the same user on
        // the same day therefore share one object key.
        val fileName =
            "xblog_${if (XbUserManager.isLogin()) XbUserManager.getUserIdString() + "_" else ""}${XbFormatUtil.formatDateTime(
                System.currentTimeMillis(),
                "yyyy_M_d"
            )}.zip"
        val cosPath = "logs/$fileName"
        val zipFilePath = "$filePath/logzip/$fileName"

        // 把日志目录压缩为待上传的 zip 文件
        try {
            // If compression fails, the report ends here with the same toast and flag reset as a
            // missing key, since there is no file to upload.
            LogUtils.compress(filePath, zipFilePath)
        } catch (e: Exception) {
            e.printStackTrace()
            ThreadUtils.runOnUiThread {
                XbToast.normal("上报失败，请检查网络")
            }
            requestBool.set(false)
            return
        }

        v("xblogupload","zipFilePath=$zipFilePath cosPath=$cosPath")

        val transferConfig: TransferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)

        // Toasts are posted through runOnUiThread so that they work from whatever thread delivers
        // the callback. Both outcomes delete the zip and clear requestBool.
        val cosXmlResultListener: CosXmlResultListener = object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                v("xblogupload","上报完成")
                ThreadUtils.runOnUiThread {
                    XbToast.normal("上报完成，请反馈告知下客服")
                }
                //上传完成 删除本地临时压缩文件
                FileUtils.delete(zipFilePath)

                requestBool.set(false)
            }

            override fun onFail(
                request: CosXmlRequest?,
                exception: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                v("xblogupload","上报失败")
                ThreadUtils.runOnUiThread {
                    XbToast.normal("上报失败，请检查网络")
                }

                //删除本地临时压缩文件
                FileUtils.delete(zipFilePath)

                requestBool.set(false)
            }
        }

        //上传文件
        val cosxmlUploadTask = transferManager
            .upload(BUCKET, cosPath, zipFilePath, null)

        cosxmlUploadTask.setCosXmlResultListener(cosXmlResultListener) //设置返回结果回调

    }

    /**
     * Disposes a pending key request and unlocks reporting; the upload task created in
     * startUploadLogFile is not referenced here.
     */
    fun onDestroy() {
        compositeDisposable.clear()
        requestBool.set(false)
    }

    /**
     * Does nothing while a report is in flight, because compareAndSet succeeds only for the caller
     * that flips requestBool from false to true.
     */
    fun uploadLogFile() {

        if (requestBool.compareAndSet(false,true)){
            ThreadUtils.runOnUiThread {
                XbToast.normal("上报日志到客服")
            }

            val paramsMap = HashMap<String, String>()
            // 300 seconds, which is five minutes, is the lifetime requested for the temporary key.
            paramsMap["durationSeconds"] = "300"//有效期（单位：秒）

            RxRequestUtil.get(
                RequestUrls.getTemporaryKey,
                paramsMap,
                compositeDisposable, object : RxJsonHttpHandler<TemporaryKeyModel>() {
                    // Both failure paths reach onGetTempKeyResult without a model, which shows the
                    // failure toast and clears requestBool.
                    override fun onResponseError(statusError: StatusError?) {
                        onGetTempKeyResult(false)
                    }

                    override fun onSuccess(data: TemporaryKeyModel?) {
                        if (data?.credentials == null) {
                            onGetTempKeyResult(false)
                        } else {
                            onGetTempKeyResult(true, data)
                        }
                    }
                })
        }


    }


    /**
     * Each level method drops the message until initXBLog has succeeded, then logs it through XLog
     * under the given tag.
     */
    @JvmStatic
    fun d(tag: String? = null, msg: String?) {
        if (!isInit)
            return
        XLog.tag(tag).d(msg)
    }

    @JvmStatic
    fun e(tag: String? = null, msg: String?) {
        if (!isInit)
            return
        XLog.tag(tag).e(msg)
    }

    @JvmStatic
    fun i(tag: String? = null, msg: String?) {
        if (!isInit)
            return
        XLog.tag(tag).i(msg)
    }

    @JvmStatic
    fun v(tag: String? = null, msg: String?) {
        if (!isInit)
            return
        XLog.tag(tag).v(msg)
    }

    @JvmStatic
    fun w(tag: String? = null, msg: String?) {
        if (!isInit)
            return
        XLog.tag(tag).w(msg)
    }

    /**
     * The single-argument overloads forward the message with tag left at its null default.
     */
    @JvmStatic
    fun d(noTagMsg: String?) {
        d(msg = noTagMsg)
    }

    @JvmStatic
    fun e(noTagMsg: String?) {
        e(msg = noTagMsg)
    }

    @JvmStatic
    fun i(noTagMsg: String?) {
        i(msg = noTagMsg)
    }

    @JvmStatic
    fun v(noTagMsg: String?) {
        v(msg = noTagMsg)
    }

    @JvmStatic
    fun w(noTagMsg: String?) {
        w(msg = noTagMsg)
    }

}
