package statistic.http

import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Asynchronous POST of a statistics payload; the result goes to the OkHttp callback.
 */
object DiagnosisListener {
    private val client = OkHttpClient()

    fun postAsync(url: String, requestParamsJson: String, callback: Callback, headers: MutableMap<String, String>?) {
        val builder = Request.Builder().url(url)
            .post(requestParamsJson.toRequestBody("application/json; charset=utf-8".toMediaType()))
        headers?.forEach { (name, value) -> builder.addHeader(name, value) }
        client.newCall(builder.build()).enqueue(callback)
    }
}
