/*
 * Downloads a JavaScript bridge file and an HTML template from fixed paths under
 * Domain.touziApiBaseUrl into the app cache directory, then loads each one into memory for WebView
 * use. prepare starts both downloads on the RxJava io scheduler. Each download reads whatever file
 * is cached into jsCode or htmlCode, whether the download succeeded or not. getJsCode and
 * assembleHtml return only what has already been loaded; ensureJsLoaded and assembleHtml schedule
 * a background read when nothing is loaded yet and do not wait for it.
 */
package app.common.navigation

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.network.domain.Domain
import com.valvolin.common.xblog.XbLog
import com.blankj.utilcode.util.FileIOUtils
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object WebViewHelper {
    /**
     * These hold the most recent contents read from the cached files; null or blank means nothing
     * has been loaded yet.
     */
    private var jsCode: String? = null
    private var htmlCode: String? = null

    private val cacheDir = XbBaseApplication.INSTANCE.cacheDir

    private val jsUrl = Domain.touziApiBaseUrl + "/puppeteer/sdk/8.8.1/jsbridge.js"
    /**
     * Tokens in the downloaded template that assembleHtml replaces with the page content and the
     * local asset base URL.
     */
    private const val contentPlaceholder = "##VALVOLIN_APP_CONTENT##"
    private val htmlUrl = Domain.touziApiBaseUrl + "/puppeteer/sdk/8.8.1/template.html"
    private const val staticPathPlaceholder = "##VALVOLIN_APP_STATIC_PATH##"
    private val assetBaseUrl = "file:///android_asset"

    fun prepare() {
        startDownloads()
    }

    fun ensureJsLoaded() {
        if (jsCode.isNullOrBlank()) {
            Schedulers.io().scheduleDirect { readJsCode() }
        }
    }

    fun assembleHtml(content: String?): String? {
        var htmlCode: String? = null
        // With no template loaded, this call returns null and only starts a read, so a later call
        // can succeed once the read has finished.
        if (WebViewHelper.htmlCode.isNullOrBlank()) {
            Schedulers.io().scheduleDirect { readHtml() }
        } else {
            if (!content.isNullOrBlank() && WebViewHelper.htmlCode?.contains(contentPlaceholder) == true) {
                htmlCode = WebViewHelper.htmlCode?.replace(
                    staticPathPlaceholder,
                    assetBaseUrl
                )?.replace(
                    contentPlaceholder,
                    content
                )
            }
        }
        XbLog.v("WebViewHelper","assembleHtmlCode htmlCode=$htmlCode")
        return htmlCode
    }

    fun getJsCode(): String? {
        return jsCode
    }

    private fun startDownloads() {
        XbLog.v("WebViewHelper", "startDownload")
        try {
            Schedulers.io().scheduleDirect { downloadJsFile() }
            Schedulers.io().scheduleDirect { downloadHtmlFile() }
        } catch (e: Exception) {
            XbLog.v("WebViewHelper", "startDownload Exception e=$e")
            // If scheduling throws, the cached files are read synchronously on the caller's
            // thread, so copies from earlier downloads are still used.
            readJsCode()
            readHtml()
        }

    }

    private fun downloadJsFile() {
        try {
            XbLog.v("WebViewHelper", "startDownload js file start")
            val url = URL(jsUrl)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()
            val inputStream: InputStream = BufferedInputStream(urlConnection.inputStream)
            // The download always writes to the same cache file name, so each successful download
            // replaces the previous copy.
            FileIOUtils.writeFileFromIS(File(cacheDir, JS_FILE_NAME), inputStream)
            XbLog.v("WebViewHelper", "startDownload js file end")
        } catch (e: Exception) {
            XbLog.v("WebViewHelper", "startDownload js file Exception e=$e")
        }
        // The file is read even after a failed download, so a copy cached by an earlier run is
        // still loaded.
        readJsCode()
    }

    private fun downloadHtmlFile() {
        XbLog.v("WebViewHelper", "startDownload html file start")
        val url = URL(htmlUrl)
        try {
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()
            val inputStream: InputStream = BufferedInputStream(urlConnection.inputStream)
            FileIOUtils.writeFileFromIS(File(cacheDir, HTML_FILE_NAME), inputStream)
            XbLog.v("WebViewHelper", "startDownload html file end")
        } catch (e: Exception) {
            XbLog.v("WebViewHelper", "startDownload html file Exception e=$e")
        }
        readHtml()
    }

    private fun readJsCode() {
        XbLog.v("WebViewHelper", "readJSCode start")
        // Each read replaces jsCode with the file's current contents, so a read after a newer
        // download refreshes the value.
        jsCode = FileIOUtils.readFile2String(File(cacheDir, JS_FILE_NAME))
        XbLog.v("WebViewHelper", "readJSCode end jsCode=$jsCode")
    }

    private fun readHtml() {
        XbLog.v("WebViewHelper", "readHtml start")
        // As with the script, each read replaces htmlCode with the current contents of the cached
        // template file.
        htmlCode = FileIOUtils.readFile2String(File(cacheDir, HTML_FILE_NAME))
        XbLog.v("WebViewHelper", "readHtml end html=$htmlCode")
    }

    private const val JS_FILE_NAME = "xb_js_file.js"
    private const val HTML_FILE_NAME = "xb_html_file.html"
}
