/*
 * Downloads an update APK in a foreground service, resuming from whatever bytes are already on
 * disk, and reports each stage to a DownloadListener. A caller starts the service through
 * Launcher.start, and onStartCommand reads the version and type and passes them to startDownload.
 * startDownload either reports success at once for an already-downloaded matching APK or runs a
 * DownloadThread on a new thread. The thread streams the HTTP body into the APK file and pushes
 * progress to the listener and, through updateNotification, to the shared progress notifier. The
 * downloading flag and the notifier field are shared between the service and the worker thread,
 * and every finishing path clears the flag and stops the service.
 */
package com.valvolin.fq.update

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import app.update.ApkInstallDownloadListener
import app.update.BackDownloadListener
import app.update.DownloadListener
import app.update.DownloadProgressNotifier
import app.update.NotificationHelper
import app.update.UpdateManager
import app.update.VersionStore
import cn.udesk.R
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.valvolin.common.model.XbVersion
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.ProgressNotificationInfo
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.text.DecimalFormat

class DownloadXBApkService : Service() {
    /**
     * Created in onCreate and set back to null once a download finishes or the progress reaches
     * 100; after that, updateNotification does nothing for this service instance.
     */
    private var notification: DownloadProgressNotifier? = null
    /**
     * Time of the last in-progress notification refresh in milliseconds, used to limit refreshes
     * to one every 2000 ms.
     */
    var lastUpdateTime: Long = 0

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        XbLog.v("VALVOLIN_UPDATE", "onCreate")
        ensureNotification()
        // The notifier is built before the foreground call, so it already exists when the first
        // progress update arrives.
        NotificationHelper.startForegroundCompat(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        XbLog.v("VALVOLIN_UPDATE", "onDestroy")
        NotificationHelper.stopForegroundCompat(this)
        if (notification != null) notification!!.cancelNotification()
        notification = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // A null intent means there is no version to download, so the service stops without work.
        if (intent == null) {
            stopSelf()
            return START_NOT_STICKY
        } else {
            XbLog.v("VALVOLIN_UPDATE", "onStartCommand")
            if (intent.hasExtra("versionData")) {
                val version = intent.getSerializableExtra("versionData") as XbVersion?
                val downType = intent.getIntExtra("EXTRA_TYPE", 1)
                // Type 2 selects a listener built with ApkInstallDownloadListener, while any other
                // value, including the default of 1, uses BackDownloadListener.
                val downloadListener = if ((downType == 2)) ApkInstallDownloadListener(applicationContext, version) else BackDownloadListener(applicationContext, version)
                this.startDownload(version, downloadListener)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Set just before the worker thread starts and cleared on every exit path of download,
     * including the finally block.
     */
    private var downloading: Boolean = false

    /**
     * The minimum free storage needed to start or continue a download, 100 MiB or 104857600 bytes.
     */
    private val MAX_FILE_SIZE: Long = 100 * 1024 * 1024
    private var downloadThread: DownloadThread? = null

    /**
     * A second request made while a download runs does not start a new thread; it only changes
     * which listener the running thread reports to.
     */
    fun startDownload(version: XbVersion?, downloadListener: DownloadListener) {
        //当前正在下载
        if (downloading) {
            XbLog.v("VALVOLIN_UPDATE", "downloadXBApk isDownloading return$this")
            //切换下载回调，原DownloadThread继续执行
            downloadThread?.callback = downloadListener;
            return
        }
        // A missing URL or a version that UpdateManager rejects ends the service immediately, and
        // the listener gets no callback.
        if ((version?.updateUrl == null) || !UpdateManager.isValidUpdate(version)) {
            // 如果传入的为无效更新，我们直接停止服务
            stopSelf()
            return
        }
        downloadThread = null
        val localVersion = VersionStore.getLocalSaveVersionInfo(applicationContext)
        // If the stored local version has the same versionName and its APK file checks out as
        // parsable or valid, the listener gets onSuccess without any network access.
        if (localVersion != null && !version.updateUrl.isNullOrEmpty()) {
            val apkFilePath = UpdateManager.getApkPath(applicationContext, version.updateUrl!!);
            if (version.versionName == localVersion.versionName && (UpdateManager.isApkParsable(apkFilePath, this) || UpdateManager.isValidApkPath(apkFilePath, this))) {
                XbLog.v("VALVOLIN_UPDATE", "downloadMIXIONGApk onSuccess$this")
                downloadListener.onSuccess(version.updateUrl);
                this.stopSelf()
                return
            }
        }
        // Passing resumable as true is what lets this thread drive the progress notification.
        downloadThread = DownloadThread(version.updateUrl, downloadListener, true)

        // 启动下载线程
        val thread = Thread(downloadThread)
        XbLog.v("VALVOLIN_UPDATE", "开始下载$this")
        // The flag is set before start(), so a request arriving while the thread spins up already
        // sees a download in progress.
        downloading = true
        thread.start()
    }

    private val connectTimeout = 30000
    private val readTimeout = 30000

    /**
     * Each read pulls in at most 102400 bytes.
     */
    private val bufferSize = 1024 * 100

    /**
     * Formats megabyte values with two decimals, so 5242880 bytes becomes "5.00".
     */
    private val decimalFormat = DecimalFormat("##0.00") //format to 0.00

    /**
     * Runs one download of url and reports onStart, then onProgress for each chunk, then one
     * terminal onSuccess or onError to whichever callback is current at that moment.
     */
    inner class DownloadThread(
        val url: String?,
        var callback: DownloadListener?,
        val resumable: Boolean
    ) : Runnable {

        //判断当前的存储空间是否已经不足100M (100M = 1024 * 1024 * 100 字节)
        fun hasEnoughSpace(): Boolean {
            // If the storage query throws, free space stays 0, so the check fails and the download
            // is treated as out of space.
            var freeSpace: Long = 0
            try {
                freeSpace = UpdateManager.getAvailableStorage()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return freeSpace >= MAX_FILE_SIZE
        }


        fun download() {
            val service = this@DownloadXBApkService
            // Locks on this Runnable instance, so overlapping calls to download on the same thread
            // object run one after another.
            synchronized(this) {
                XbLog.v("VALVOLIN_UPDATE", "DownloadXBApkService download downloadUrl=$url")
                callback?.onStart(url)
                // onStart has already been sent for an empty URL, so the listener sees onStart
                // followed by onError.
                if (url.isNullOrEmpty()) {
                    callback?.onError(url)
                    downloading = false
                    stopSelf()
                } else {
                    //当前的存储空间大于最大的限制值才进行下载
                    if (this.hasEnoughSpace()) {
                        var inputStream: InputStream? = null
                        var conn: HttpURLConnection? = null
                        var outputStream: RandomAccessFile? = null
                        try {
                            var outputFile = File(UpdateManager.getApkPath(service.applicationContext, url))
                            if (!outputFile.exists()) {
                                outputFile.createNewFile()
                            }
                            // The size of the partial file sets the resume offset; for example,
                            // 4194304 bytes already on disk produces a request for bytes=4194304-.
                            var fileLength = outputFile.length()
                            XbLog.v("VALVOLIN_UPDATE", "DownloadThread download start with fileLength is : ====== $fileLength")
                            // 联网进行下载
                            val requestUrl = URL(url)
                            // 判断是否是走wap, 需要拿到代理
                            val proxy = if (!TextUtils.isEmpty(NetworkUtils.getHostByWap(service.applicationContext))) {
                                // When NetworkUtils reports a wap host, the request goes through
                                // that host as an HTTP proxy on port 80.
                                Proxy(Proxy.Type.HTTP, InetSocketAddress(NetworkUtils.getHostByWap(service.applicationContext), 80))
                            } else {
                                null
                            }

                            conn = if (proxy != null) {
                                requestUrl.openConnection(proxy) as HttpURLConnection
                            } else {
                                requestUrl.openConnection() as HttpURLConnection
                            }

                            conn.requestMethod = "GET"
                            conn.setRequestProperty("Connection", "Keep-Alive")
                            // 从已下载的长度处继续下载
                            conn.setRequestProperty("RANGE", "bytes=" + fileLength + "-")
                            conn.connectTimeout = readTimeout
                            conn.readTimeout = connectTimeout
                            conn.useCaches = false
                            HttpURLConnection.setFollowRedirects(true)
                            // Asking for identity encoding keeps the body uncompressed, so the
                            // byte counts match the file length on disk.
                            conn.setRequestProperty("Accept-Encoding", "identity")
                            conn.connect()

                            val respCode = conn.responseCode
                            // A 416 response means the requested range starts at or past the end;
                            // it counts as success only when the parsed range value is between 1
                            // and the local length.
                            if (respCode >= 300) {
                                val rangeCount = conn.getHeaderFieldInt("Content-Range", fileLength.toInt())
                                if (respCode == 416 && rangeCount in 1..fileLength) {
                                    callback?.onSuccess(url)
                                    if (resumable) {
                                        updateNotification(fileLength, rangeCount.toLong(), 4)
                                    }
                                } else {
                                    callback?.onError(url)
                                }
                                // The return still runs the finally block, which clears
                                // downloading, closes the streams and stops the service.
                                return
                            }

                            // 服务器未按断点返回时从头写入
                            if (respCode == HttpURLConnection.HTTP_OK) {
                                // A 200 response carries the whole file, so the offset resets to 0
                                // and the setLength call below truncates the old partial data.
                                fileLength = 0
                            }
                            // With a 206 response of 6291456 bytes after 4194304 local bytes, the
                            // expected total is 10485760.
                            val fullLength = conn.contentLength + fileLength

                            // 将数据存储到本地文件
                            inputStream = conn.inputStream
                            outputStream = RandomAccessFile(outputFile, "rw")

                            // setLength and seek place the write position at the resume offset,
                            // dropping any bytes past it.
                            outputStream.setLength(fileLength)
                            outputStream.seek(fileLength.toLong())
                            val buf = ByteArray(bufferSize)

                            var read: Int
                            while (true) {
                                // The three checks after each read stop the download mid-stream
                                // when the file is deleted, space falls below 100 MiB, or the
                                // server content type contains "html".
                                read = inputStream.read(buf, 0, bufferSize)
                                if (read == -1) {
                                    break
                                }

                                // 文件被删除时停止下载
                                if (!outputFile.exists()) {
                                    callback?.onError(url)
                                    downloading = false
                                    return
                                }
                                // 不断获取当前剩余的存储空间的大小, 如果当前的大小不够就停止下载
                                if (!this.hasEnoughSpace()) {
                                    callback?.onError(url)
                                    return
                                }
                                // 返回的是网页而不是安装包时按失败处理
                                if (conn.contentType != null && conn.contentType.lowercase().contains("html")) {
                                    callback?.onError(url)
                                    return
                                }
                                outputStream.write(buf, 0, read)
                                fileLength += read.toLong()
                                callback?.onProgress(url, fileLength, fullLength.toLong())
                                // Only resumable threads update the notification, with status 1
                                // meaning in progress.
                                if (resumable) {
                                    updateNotification(fileLength, fullLength.toLong(), 1)
                                }

                            }
                            // Success requires that the bytes written match the expected total
                            // exactly and that the total is positive; a short or unknown-length
                            // body ends in onError.
                            if (fileLength == fullLength.toLong() && fullLength > 0) {
                                callback?.onSuccess(url)
                                if (resumable) {
                                    updateNotification(fileLength, fullLength.toLong(), 4)
                                }
                            } else {
                                callback?.onError(url)
                            }
                        } catch (e: Exception) {
                            // Any exception, including a timeout or a bad URL, turns into a single
                            // onError and leaves the partial file in place for a later resume.
                            callback?.onError(url)
                            XbLog.v("VALVOLIN_UPDATE", e.message)
                        } finally {
                            downloading = false
                            XbLog.v("VALVOLIN_UPDATE", "下载完成")

                            try {
                                inputStream?.close()
                            } catch (e: IOException) {
                            }
                            conn?.disconnect()
                            try {
                                outputStream?.close()
                            } catch (e: IOException) {
                            }
                            // The service stops after every attempt that reaches the try block,
                            // whether it succeeded or failed.
                            service.stopSelf()
                        }
                    } else {
                        //停止当前服务
                        callback?.onError(url)
                        // Running out of space before the download starts is reported as an error
                        // and ends the service without opening a connection.
                        downloading = false
                        service.stopSelf()
                    }
                }
            }
        }

        override fun run() {
            this.download()
        }
    }


    // status: 1 下载中, 2 下载完成, 4 停止并移除通知
    private fun updateNotification(fileLength: Long, fullLength: Long, status: Int) {
        // Status 4 removes the notification and drops the notifier. Status 1 refreshes the text at
        // most once every 2000 ms, and reaching 100 percent shows a completed state and then
        // removes it.
        val notifier = notification ?: return
        if (status == 4) {
            notifier.cancelNotification()
            notification = null
            return
        }
        // For example, 5242880 of 10485760 bytes gives 50 percent and the text "5.00M/10.00M".
        val percent = (100 * fileLength / fullLength).toInt()
        val length = decimalFormat.format((fileLength.toFloat() / (1024 * 1024).toFloat()).toDouble()) //format to 0.00
        val fulls = decimalFormat.format((fullLength.toFloat() / (1024 * 1024).toFloat()).toDouble()) //format to 0.00
        notifier.info.title = getString(R.string.uping)
        //减少计算次数
        if (status == 1 && System.currentTimeMillis() - lastUpdateTime > 2000) {
            notifier.update(percent, "${length}M/${fulls}M")
            lastUpdateTime = System.currentTimeMillis()
        }

        if (status == 2 || percent >= 100) {
            notifier.info.title = getString(R.string.download_completed)
            notifier.update(100, "${fulls}M/${fulls}M")
        }
        // Once the notifier is dropped here, later calls return at the null check above.
        if (percent >= 100) {
            notifier.cancelNotification()
            notification = null
        }
    }

    /**
     * Builds the notifier only once, so repeated calls keep the existing one.
     */
    private fun ensureNotification() {
        if ((notification == null)) {
            notification = DownloadProgressNotifier(
                this,
                ProgressNotificationInfo(
                    getString(R.string.androidup_app_name),
                    getString(R.string.uping),
                    Intent(),
                    R.drawable.ic_notification
                ),
                1000
            )
        }
    }

    companion object Launcher {
        /**
         * Packs the version and download type into the intent that onStartCommand reads, using the
         * same extra keys.
         */
        fun start(context: Context, version: XbVersion, type: Int) {
            val intent = Intent(context, DownloadXBApkService::class.java)
            intent.putExtra("versionData", version as android.os.Parcelable)
            intent.putExtra("EXTRA_TYPE", type)
            NotificationHelper.startServiceCompat(context, intent)
        }
    }
}
