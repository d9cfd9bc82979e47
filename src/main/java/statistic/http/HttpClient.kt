/*
 * Sends a JSON POST through DiagnosisListener and reports only success or failure to a caller
 * callback. emitRequest turns the OkHttp callback into RxJava emissions, and postObservable wraps
 * it in an Observable. post subscribes HttpSubscriber, doing the work on the IO scheduler and
 * delivering results on the Android main thread. The response text is emitted, but the callback
 * gets only a flag and the original request JSON.
 */
package statistic.http

import com.valvolin.xbstatistic.http.OkHttpException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object HttpClient {
    fun emitRequest(url: String, requestParamsJson: String, headers: MutableMap<String, String>?, emitter: ObservableEmitter<String>) {
        // Every outcome ends the stream: an IOException, a failed status or a missing body calls
        // onError, and a successful body calls onNext then onComplete.
        DiagnosisListener.postAsync(url, requestParamsJson, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                emitter.onError(OkHttpException(2))
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    response.body?.let {
                        val responseText = it.string()
                        emitter.onNext(responseText)
                        emitter.onComplete()
                    } ?: run {
                        emitter.onError(OkHttpException(1))
                    }
                } else {
                    // Closes the unused body of a failed response so its connection is released.
                    response.body?.close()
                    emitter.onError(OkHttpException(1))
                }
            }
        }, headers)
    }

    fun postObservable(url: String, requestParamsJson: String, headers: MutableMap<String, String>?): Observable<String> {
        // Nothing is sent until subscription, and each subscription sends its own request.
        return Observable.create { emitter: ObservableEmitter<String> ->
            emitRequest(url, requestParamsJson, headers, emitter)
        }
    }


    fun post(url: String, requestParamsJson: String, holder: CompositeDisposable? = null, callback: ResponseCallback, headers: MutableMap<String, String>? = null) {
        val observable = postObservable(url, requestParamsJson, headers)
        // onTerminateDetach drops the links between source and subscriber once the stream ends or
        // is disposed.
        observable.onTerminateDetach().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(HttpSubscriber(holder, callback, requestParamsJson))
    }


    class HttpSubscriber(
        private val holder: CompositeDisposable?,
        private val callback: ResponseCallback,
        private val requestParamsJson: String
    ) : Observer<String> {

        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
            // Lets the owner of holder cancel the request by clearing it; with a null holder the
            // subscription is not tracked.
            holder?.add(d)
        }

        override fun onNext(t: String) {
            callback.onResult(true, requestParamsJson)
        }

        override fun onError(e: Throwable) {
            // The exact-class check means only OkHttpException itself reaches the callback; any
            // other throwable ends the stream with no result.
            if (e.javaClass == OkHttpException::class.java) {
                val code = (e as OkHttpException).code
                callback.onResult(false, requestParamsJson)
            }
        }

        override fun onComplete() {
        }
    }

    interface ResponseCallback {
        fun onResult(isSuccess: Boolean, requestParamsJson: String?)
    }
}
