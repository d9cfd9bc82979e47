/*
 * Turns OkHttp's asynchronous callbacks into single-value RxJava streams and hands the results to
 * a RxJsonHttpHandler. The private get and post emit the response body as one string and then
 * complete, or fail with an OkHttpException carrying a numeric code. The public get and post run
 * that stream on the IO scheduler and deliver on the main thread. The handler sees onResponseStart
 * at subscription, then either onResponseSuc followed by onResponseFinish, or onResponseError.
 * Every request, the user agent lookup and initOkHttpUtil go through the one shared okHttpUtil
 * instance.
 */
package com.valvolin.common.network.utils

import android.util.Log
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.OkHttpException
import com.valvolin.common.network.entity.StatusError
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object RxRequestUtil {

    const val TAG = "RxRequestUtil"

    /**
     * This is a var, so replacing it changes the client used by every later request and user agent
     * lookup.
     */
    var okHttpUtil = OkHttpUtil()


    /**
     * Each subscription starts one request. The emitter receives either one onNext and onComplete,
     * or a single error: code 2 for transport or body-read IOExceptions, and code 1 for a
     * non-success status or a missing body.
     */
    private fun get(
        url: String,
        header: Map<String, String>? = null,
        params: Map<String, String>? = null,
        isAiChat: Boolean = false
    ): Observable<String> {
        return Observable.create { emitter ->
            okHttpUtil.get(url, params, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // tryOnError does not raise an undeliverable error if the downstream has
                    // already been disposed, so a request that completes after cancellation is
                    // silently dropped.
                    emitter.tryOnError(
                        OkHttpException(
                            2
                        )
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        if (response.body != null) {
                            val json = try {
                                // string() reads the whole body into memory and closes it, so it
                                // can be called only once per response.
                                response.body!!.string()
                            } catch (e: IOException) {
                                emitter.tryOnError(
                                    OkHttpException(
                                        2
                                    )
                                )
                                // Returning here keeps onNext and onComplete from running after
                                // the error has been signalled.
                                return
                            }
                            emitter.onNext(json)
                            emitter.onComplete()
                        } else {
                            emitter.tryOnError(
                                OkHttpException(
                                    1
                                )
                            )
                        }
                    } else {
                        // The body is never read on this path, so the response is closed
                        // explicitly to release its connection.
                        response.close()
                        emitter.tryOnError(
                            OkHttpException(
                                1
                            )
                        )
                    }
                }

            }, header, isAiChat)
        }
    }

    /**
     * Follows the same contract as the private get, except that transport failures are split into
     * timeouts and other errors.
     */
    private fun post(
        url: String,
        requestParamsJson: String,
        header: Map<String, String>? = null,
        isAiChat: Boolean = false
    ): Observable<String> {
        return Observable.create { emitter ->
            okHttpUtil.post(
                url,
                requestParamsJson,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        e.printStackTrace()
                        // SocketTimeoutException is itself an IOException, so it must be checked
                        // first: a timeout yields code 3, and any other IOException yields code 2.
                        if (e is SocketTimeoutException) {
                            emitter.tryOnError(
                                OkHttpException(
                                    3
                                )
                            )
                        } else {
                            emitter.tryOnError(
                                OkHttpException(
                                    2
                                )
                            )
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            if (response.body != null) {
                                val json = try {
                                    response.body!!.string()
                                } catch (e: IOException) {
                                    emitter.tryOnError(
                                        OkHttpException(
                                            2
                                        )
                                    )
                                    return
                                }
                                emitter.onNext(json)
                                emitter.onComplete()
                            } else {
                                emitter.tryOnError(
                                    OkHttpException(
                                        1
                                    )
                                )
                            }
                        } else {
                            response.close()
                            emitter.tryOnError(
                                OkHttpException(
                                    1
                                )
                            )
                        }
                    }
                },
                header,
                isAiChat
            )
        }
    }

    /**
     * 获取UA值
     */
    fun getUserAgent(): String {
        // The constant is used only when the client returns null for its user agent.
        return okHttpUtil.getXbUserAgent() ?: " sampleplanner/8.8.1 sampleandroid"
    }

    fun initOkHttpUtil() {
        okHttpUtil.init()
    }


    /**
     * JvmOverloads generates Java overloads that drop the trailing default parameters.
     * onTerminateDetach clears the references between upstream and this observer when the stream
     * ends or is disposed, so the callback is not held afterwards.
     */
    @JvmOverloads
    fun <T> get(
        url: String,
        params: Map<String, String>? = null,
        compositeDisposable: CompositeDisposable? = null,
        callback: RxJsonHttpHandler<T>,
        header: Map<String, String>? = null,
        isAiChat: Boolean = false,
    ) {
        get(url, header, params, isAiChat).onTerminateDetach()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<String> {

                override fun onComplete() {
                    callback.onResponseFinish()
                }

                override fun onError(e: Throwable) {

                    Log.d(TAG, "RxRequestUtil get onError, requestUrl=$url")
                    // The exact class is compared, so subclasses of OkHttpException and any other
                    // throwable are only logged and never reach the callback. Note that
                    // onResponseFinish is called only from onComplete, which never runs after an
                    // error.
                    if (e.javaClass == OkHttpException::class.java) {
                        val code = (e as OkHttpException).code
                        Log.d(TAG, "RxRequestUtil get onError OkHttpException code=$code")
                        // For GET, the header map is passed as the callback's second argument,
                        // which is the slot where post passes the request JSON.
                        callback.onResponseError(url, header, StatusError(code = code))
                    }
                }

                override fun onNext(response: String) {
                    callback.onResponseSuc(url, header, response)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d) // 调用 compositeDisposable?.clear() 会取消订阅
                    // subscribeOn calls onSubscribe on the thread that called get, before the
                    // request is scheduled, so onResponseStart runs there and not necessarily on
                    // the main thread.
                    callback.onResponseStart()
                }
            })
    }

    /**
     * This overload has no JvmOverloads, so Java callers must pass every argument, including the
     * defaulted ones.
     */
    fun <T> post(
        url: String,
        requestParamsJson: String,
        compositeDisposable: CompositeDisposable? = null,
        callback: RxJsonHttpHandler<T>,
        header: Map<String, String>? = null,
        isAiChat: Boolean = false,
    ) {
        post(
            url,
            requestParamsJson,
            header,
            isAiChat
        ).onTerminateDetach()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<String> {
                override fun onComplete() {
                    callback.onResponseFinish()
                }

                override fun onError(e: Throwable) {

                    Log.d(TAG, "RxRequestUtil Post onError")
                    if (e.javaClass == OkHttpException::class.java) {
                        val code = (e as OkHttpException).code
                        Log.d(TAG, "RxRequestUtil Post onError OkHttpException code=$code")
                        // For POST, the request JSON string takes the place that get fills with
                        // the header map.
                        callback.onResponseError(url, requestParamsJson, StatusError(code = code))
                    }
                }

                override fun onNext(response: String) {

                    // The response string is passed through as is and has not been parsed at this
                    // point.
                    callback.onResponseSuc(url, requestParamsJson, response)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d) // 调用 compositeDisposable?.clear() 会取消订阅
                    // As in get, this runs on the subscribing thread and before the request is
                    // sent.
                    callback.onResponseStart()
                }
            })
    }
}
