/*
 * Sends asynchronous GET, form POST and JSON POST requests through one of two OkHttp clients that
 * init builds from a shared builder. One is a standard client with 30-second timeouts, and the
 * other is a longer-timeout client for AI chat calls, chosen by the isAiChat flag. init must run
 * before any request, because until then both clients are null and requests are dropped without
 * invoking the callback. Both clients share one interceptor that adds device, user and version
 * headers and the user agent to every request, reading xbUserAgent at send time. TLS verification
 * goes through SafeTrustManager, which hands every check to the platform's default trust manager,
 * and only the most recent AI chat call is kept for cancellation.
 */
package com.valvolin.common.network.utils

import android.os.Build
import android.webkit.WebSettings
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpUtil {

    companion object {
        const val USER_AGENT_XIAOBANGGUIHUA = " xiaobangguihua/8.8.1"
        const val USER_AGENT_XBANDROID = " xbandroid"
        /**
         * Starts with a space so it can be appended to the platform user agent; both constants
         * above also begin with a space.
         */
        const val DEFAULT_USER_AGENT =
            "$USER_AGENT_XIAOBANGGUIHUA$USER_AGENT_XBANDROID"

        const val TIME_OUT: Long = 30 //连接超时，读取超时，写入超时（秒）

        // AIChat超时时间设置为120s
        const val AI_CHAT_TIME_OUT: Long = 120
    }

    /**
     * Built in init with AI_CHAT_TIME_OUT for read, write and connect, and used when a request
     * passes isAiChat = true.
     */
    private var aiChatClient: OkHttpClient? = null
    private var client: OkHttpClient? = null
    /**
     * Kept as a field so init and addDefaultHeader configure the same builder; both clients are
     * built from it, so they share its interceptor.
     */
    private var okHttpBuilder: OkHttpClient.Builder? = null
    /**
     * Holds only the latest AI chat call: each new AI chat request overwrites it, so
     * cancelAiChatRequest cannot reach earlier ones.
     */
    private var aiChatClientCall: Call? = null
    /**
     * The interceptor reads this on every request, so calling setXbUserAgent after init changes
     * the header of later requests.
     */
    private var xbUserAgent: String? = null

    fun getXbUserAgent(): String? {
        return this.xbUserAgent
    }

    fun setXbUserAgent(xbUserAgent: String?) {
        this.xbUserAgent = xbUserAgent
    }

    // 使用系统默认的证书校验
    inner class SafeTrustManager : X509TrustManager {
        /**
         * Initializing the factory with a null KeyStore loads the platform's default trust store;
         * first() throws if the factory offers no X509TrustManager.
         */
        private val defaultTrustManager: X509TrustManager = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()

        override fun checkServerTrusted(chain: Array<out X509Certificate>,
                                        authType: String) {
            defaultTrustManager.checkServerTrusted(chain, authType)
        }

        override fun checkClientTrusted(chain: Array<out X509Certificate>,
                                        authType: String) {
            defaultTrustManager.checkClientTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return defaultTrustManager.acceptedIssuers
        }
    }

    fun cancelAiChatRequest() {
        // For an enqueued call, OkHttp reports the cancellation to that call's callback as a
        // failure.
        aiChatClientCall?.cancel()
        aiChatClientCall = null
    }

    fun get(
        url: String,
        requestParams: Map<String, String>?,
        callback: Callback,
        headers: Map<String, String>? = null,
        isAiChat: Boolean = false,
    ) {
        // 构建请求包
        val requestList = StringBuilder()
        requestList.append(url)
        requestParams?.let {
            if (it.isNotEmpty()) {
                if (!requestList.contains("?")) {
                    requestList.append("?")
                } else if (requestList.takeLast(1) != "?" && requestList.takeLast(1) != "&") {
                    requestList.append("&")
                }
                // index counts pairs from 1, so & goes between pairs and not after the last one;
                // pairs follow the map's iteration order.
                var index = 1
                val params = it.entries
                for (param in params) {
                    requestList.append("${param.key}=${param.value}")
                    if (index != it.size) {
                        requestList.append("&")
                    }
                    index++
                }
            }
        }
        val requestBuilder = Request.Builder()
        headers?.let {
            if (it.isNotEmpty()) {
                val params = it.entries
                for (param in params) {
                    // The interceptor also uses addHeader, so a caller header with the same name
                    // as a default one is sent twice. The exception is user-agent, which the
                    // interceptor removes and sets again.
                    requestBuilder.addHeader(param.key, param.value)
                }
            }
        }
        // url() throws IllegalArgumentException if the assembled string is not a valid http or
        // https URL.
        val request = requestBuilder.url(requestList.toString()).get().build()
        if (isAiChat) {
            val call = aiChatClient?.newCall(request)
            aiChatClientCall = call
            call?.enqueue(callback)
        } else {
            client?.newCall(request)?.enqueue(callback)
        }
    }

    fun init() {
        //构建安全策略
        val sc = SSLContext.getInstance("TLS")
        // This context only supplies the socket factory; the trust manager passed with it at build
        // time is a separate SafeTrustManager instance with the same behaviour.
        sc.init(null, arrayOf<TrustManager>(SafeTrustManager()), null)

        okHttpBuilder = OkHttpClient.Builder()
        // Fills xbUserAgent before any request can run; the interceptor added next reads it on
        // each request.
        assembleUserAgent()
        //添加默认请求头
        addDefaultHeader()

        // build() takes a snapshot of the builder, so this client keeps the 30-second timeouts
        // even though the same builder is changed below.
        client = okHttpBuilder?.readTimeout(TIME_OUT, TimeUnit.SECONDS)
            ?.writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            ?.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            ?.cookieJar(CookieJar.NO_COOKIES)
            ?.sslSocketFactory(sc.socketFactory, SafeTrustManager())
            ?.build()

        // Replaces the builder's timeouts with AI_CHAT_TIME_OUT; the interceptor, cookie policy
        // and TLS setup carry over from the same builder.
        aiChatClient = okHttpBuilder?.readTimeout(AI_CHAT_TIME_OUT, TimeUnit.SECONDS)
            ?.writeTimeout(AI_CHAT_TIME_OUT, TimeUnit.SECONDS)
            ?.connectTimeout(AI_CHAT_TIME_OUT, TimeUnit.SECONDS)
            ?.cookieJar(CookieJar.NO_COOKIES)
            ?.sslSocketFactory(sc.socketFactory, SafeTrustManager())
            ?.build()
    }

    /**
     * 以form表单格式发送post请求
     */
    fun post(
        url: String,
        requestParams: MutableMap<String, String>,
        callback: Callback,
        headers: Map<String, String>? = null,
        isAiChat: Boolean = false,
    ) {
        // 构建请求包
        val formBuilder = FormBody.Builder()
        // FormBody form-encodes each key and value; an empty map yields an empty form body.
        val params = requestParams.entries
        for (param in params) {
            formBuilder.add(param.key, param.value)
        }
        val requestBuilder = Request.Builder()
        headers?.let {
            if (it.isNotEmpty()) {
                val params = it.entries
                for (param in params) {
                    requestBuilder.addHeader(param.key, param.value)
                }
            }
        }
        val request = requestBuilder.url(url).post(formBuilder.build()).build()
        if (isAiChat) {
            val call = aiChatClient?.newCall(request)
            aiChatClientCall = call
            call?.enqueue(callback)
        } else {
            client?.newCall(request)?.enqueue(callback)
        }
    }

    /**
     * 以json格式发送http请求
     *
     */

    fun post(
        url: String,
        requestParamsJson: String,
        callback: Callback,
        headers: Map<String, String>? = null,
        isAiChat: Boolean = false,
    ) {
        // The charset in this media type makes toRequestBody encode the text as UTF-8.
        val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = requestParamsJson.toRequestBody(JSON)
        val requestBuilder = Request.Builder()
        headers?.let {
            if (it.isNotEmpty()) {
                val params = it.entries
                for (param in params) {
                    requestBuilder.addHeader(param.key, param.value)
                }
            }
        }
        val request = requestBuilder.url(url).post(body).build()
        if (isAiChat) {
            val call = aiChatClient?.newCall(request)
            aiChatClientCall = call
            call?.enqueue(callback)
        } else {
            client?.newCall(request)?.enqueue(callback)
        }
    }

    /**
     * 设置默认请求头
     */
    private fun addDefaultHeader() {
        okHttpBuilder?.apply {
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                    // The values are read on each request, so a changed token, user id or partner
                    // number is picked up without rebuilding the client.
                    val request = chain.request().newBuilder()
                        .addHeader("x-client-version", "8.8.1")
                        .addHeader("x-client-id", "YOUR_CLIENT_ID")
                        .addHeader("x-device-id", NetworkModuleDelegate.getDeviceId())
                        .addHeader("x-timestamp", System.currentTimeMillis().toString())
                        .addHeader("App-Id", NetworkModuleDelegate.getAppIdByLoginType())
                        .addHeader("x-user-id", NetworkModuleDelegate.getXbUserId())
                        .addHeader("X-Request-Token", NetworkModuleDelegate.getXbUserToken())
                        .addHeader("x-system-version", Build.VERSION.RELEASE)
                        .addHeader("x-partner-no", NetworkModuleDelegate.getPartnerNo())
                        .addHeader("x-device-name", NetworkModuleDelegate.getDeviceName())
                        .addHeader("x-device-manufacturer", NetworkModuleDelegate.getDeviceManufacturer())
                        .removeHeader("user-agent")
                        .addHeader("user-agent", xbUserAgent ?: DEFAULT_USER_AGENT)
                    //utm参数放到请求头中
                    if (!NetworkModuleDelegate.getUTMParams().isNullOrEmpty()) {
                        // getUTMParams is called a second time here to read the entries; each
                        // entry becomes its own header.
                        NetworkModuleDelegate.getUTMParams()?.let {
                            for ((key, value) in it) {
                                request.addHeader(key, value)
                            }
                        }
                    }
                    return chain.proceed(request.build())
                }

            })
        }
    }

    private fun assembleUserAgent() {
        // Runs only when no user agent was supplied; a non-blank value set before init is kept as
        // is, with no suffix appended.
        if (xbUserAgent == null || xbUserAgent?.isBlank() == true) {
            xbUserAgent = try {
                // If WebView's default agent cannot be read, the JVM http.agent property is used
                // instead.
                WebSettings.getDefaultUserAgent(MainSDK.getApplication())
            } catch (e: Exception) {
                System.getProperty("http.agent")
            }

            try {
                if (xbUserAgent != null && xbUserAgent?.isNotBlank() == true) {
                    val sb = StringBuffer()
                    for (element in xbUserAgent!!) {
                        if (element.code > 0x1f && element.code < 0x7f) {
                            sb.append(element)
                        } else {
                            sb.append(String.format("\\u%04x", element.code.toInt()))
                        }
                    }
                    xbUserAgent = sb.toString()
                }
            } catch (e: java.lang.Exception) {
                xbUserAgent = null
            }

            // Example: a platform agent Mozilla/5.0 becomes Mozilla/5.0 followed by
            // DEFAULT_USER_AGENT. If nothing usable was found, DEFAULT_USER_AGENT alone is used,
            // leading space included.
            if (xbUserAgent == null || xbUserAgent?.isBlank() == true) {
                xbUserAgent = DEFAULT_USER_AGENT
            } else {
                xbUserAgent += DEFAULT_USER_AGENT
            }
        }

    }

}
