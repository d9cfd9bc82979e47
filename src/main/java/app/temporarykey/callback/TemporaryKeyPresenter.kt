/*
 * Requests temporary credentials over HTTP and passes the result to the callback given at
 * construction. The request is registered with compositeDisposable from BasePresenter. A parsed
 * success and a response error each end in one of the callback's two methods. With a null
 * callback, the response is dropped.
 */
package app.temporarykey.callback

import com.valvolin.common.model.TemporaryKeyModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import java.util.HashMap

/**
 * 临时密钥Presenter类
 */
class TemporaryKeyPresenter(private val callback: TemporaryKeyCallback?) : BasePresenter<TemporaryKeyCallback>() {
    /**
     * 获取临时密钥
     */
    fun requestTemporaryKey() {
        val map = HashMap<String, String>()
        // Asks for credentials lasting 300 seconds; the value goes in the request map as a string.
        map["durationSeconds"] = "300"

        RxRequestUtil.get(RequestUrls.getTemporaryKey, map, compositeDisposable, object : RxJsonHttpHandler<TemporaryKeyModel>() {
            override fun onSuccess(data: TemporaryKeyModel?) {
                // A missing body or a missing credentials block counts as failure, so the error
                // callback gets no StatusError here.
                if (data == null || data.credentials == null) {
                    callback?.requestTemporaryKeyError()
                } else {
                    callback?.requestTemporaryKeySuc(data.credentials?.tmpSecretId, data.credentials?.tmpSecretKey,
                            data.credentials?.sessionToken, data.startTime, data.expiredTime)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                callback?.requestTemporaryKeyError(statusError)
            }
        })
    }
}
