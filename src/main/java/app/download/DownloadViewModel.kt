/*
 * Shows a file from a URL by first checking the app cache directory and downloading into it when
 * the file is missing. checkLocalFile is the entry point: on a cache hit it publishes the file,
 * otherwise it starts a background download. That download streams into the cache, posts progress,
 * and calls checkLocalFile again on success to publish the result. Status, progress and file are
 * exposed as LiveData and set with postValue, so worker threads can update them.
 */
package app.download

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valvolin.common.base.XbBaseApplication
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import io.reactivex.schedulers.Schedulers

class DownloadViewModel(val url: String, symbol: String?) : ViewModel() {
    val cacheDir = XbBaseApplication.INSTANCE.cacheDir
    /**
     * The name is the URL's last path segment, so ".../docs/report.pdf" gives "report.pdf" and
     * extension "pdf"; a name with no dot gives lastIndexOf -1, so extension is the whole name.
     */
    var fileName = File(Uri.parse(url).lastPathSegment ?: "").name
    val extension = fileName.substring(fileName.lastIndexOf(".") + 1)

    // 1: download started, 2: connected and downloading, 3: local file ready
    private val statusSource = MutableLiveData<Int>()
    val status: LiveData<Int> = statusSource

    private val progressSource = MutableLiveData<Double>()
    val progress: LiveData<Double> = progressSource

    private val fileSource = MutableLiveData<File>()
    val file: LiveData<File> = fileSource

    fun checkLocalFile() {
        val localFile = File(cacheDir, fileName)
        // The file is posted before status 3, so observers of the status can read the file value.
        if (localFile.exists()) {
            fileSource.postValue(localFile)
            statusSource.postValue(3)
        } else {
            statusSource.postValue(1)
            startDownload()
        }
    }

    private fun download( urlConnection: HttpURLConnection, downloadVM: DownloadViewModel) {
        val file = File(cacheDir, fileName)
        try {
        urlConnection.connect()
        downloadVM.statusSource.postValue(2)
        // contentLength is -1 when the server does not send a length, and then no progress is
        // posted.
        val fileLength = urlConnection.contentLength
        val inputStream = BufferedInputStream(
            urlConnection.inputStream)
        inputStream.use {
        val outputStream = FileOutputStream(file)
        outputStream.use {
        val buffer = ByteArray(1024)
        var total = 0
        var count = 0
        while (count != -1) {
            count = inputStream.read(buffer)
            if (count != -1) {
                total += count
                outputStream.write(buffer, 0, count)
            }
            if (fileLength > 0) {
            // Percent as a Double, for example 512 of 2048 bytes gives 25.0; it is also posted
            // once more after the final read returns -1.
            val progress = total * 100.0 / fileLength
            downloadVM.progressSource.postValue(progress)
            }
    }
        outputStream.flush()
        outputStream.close()
        inputStream.close()
        }
        }
        } catch (e: IOException) {
            // A failed transfer removes the partial file so the next check does not treat it as
            // complete; no status is posted in this case.
            file.delete()
            return
        } finally {
            urlConnection.disconnect()
        }
        // Runs only after a successful copy and posts the file with status 3.
        downloadVM.checkLocalFile()
    }

    private fun startDownload() {
        // openConnection does not connect yet; connect and the transfer run on the RxJava io
        // scheduler.
        val urlConnection = URL(url).openConnection() as HttpURLConnection
        Schedulers.io().scheduleDirect { download(urlConnection, this) }
    }
}
