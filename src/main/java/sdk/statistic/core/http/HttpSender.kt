package sdk.statistic.core.http

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import xb.statistic.util.StatisticLog
import java.util.concurrent.TimeUnit

/**
 * Blocking JSON POST for the statistics services (which already run off the main thread).
 */
object HttpSender {
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** True when the server answered 2xx; false on any other answer or an I/O error. */
    fun post(url: String, json: String): Boolean {
        return try {
            val request = Request.Builder().url(url)
                .post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            StatisticLog.withTag("HttpSender").error("post exception, e=${e.message}")
            false
        }
    }
}
