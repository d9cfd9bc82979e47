/*
 * Polls the online-viewer count of one live. loadOnlineCount sends a single GET with the liveSn
 * and forwards either the parsed LiveOnlineCount or the StatusError to the view, tagged with the
 * caller's request type. startOnlineCountLoop drives that call from an RxJava interval kept in
 * loopDisposable, and stopOnlineCountLoop ends it; the two methods share only that field.
 */
package app.live.presenter2

import com.valvolin.common.model.LiveOnlineCount
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.HashMap
import java.util.concurrent.TimeUnit

class LiveOnlineCountPresenter(private val view: LiveOnlineCountView) : BasePresenter<LiveOnlineCountPresenter.LiveOnlineCountView>() {

    interface LiveOnlineCountView {
        fun onGetLiveOnlineCountResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, onlineCount: LiveOnlineCount? = null, statusError: StatusError? = null)
    }

    /**
     * Held apart from compositeDisposable, so within this class the loop ends only through
     * stopOnlineCountLoop or a restart.
     */
    private var loopDisposable: Disposable? = null

    fun loadOnlineCount(type: HttpRequestType?, liveSn: String?) {
        // A null or blank liveSn returns with no request and no view callback at all.
        if (liveSn.isNullOrBlank()) {
            return
        }
        val params = HashMap<String, String>()
        params["liveSn"] = "$liveSn"
        RxRequestUtil.get(RequestUrls.getLiveOnlineCount, params, compositeDisposable, object : RxJsonHttpHandler<LiveOnlineCount>() {
            override fun onSuccess(count: LiveOnlineCount?) {
                view.onGetLiveOnlineCountResult(type, true, count, null)
            }

            override fun onResponseError(statusError: StatusError?) {
                view.onGetLiveOnlineCountResult(type, false, null, statusError)
            }
        })
    }

    fun startOnlineCountLoop(liveSn: String?) {
        XbLog.d("start online count loop")
        // A running loop is disposed first, so repeated starts leave only one interval ticking.
        if (loopDisposable?.isDisposed == false) {
            loopDisposable?.dispose()
        }
        // The first tick comes after 1 s, then one every 30 s, each sending a LIST_REFRESH
        // request; a loop started at t=0 requests at 1 s, 31 s, 61 s and so on.
        loopDisposable = Observable.interval(1000L, 30000L, TimeUnit.MILLISECONDS).subscribe {
            loadOnlineCount(HttpRequestType.LIST_REFRESH, liveSn)
        }
    }

    fun stopOnlineCountLoop() {
        if (loopDisposable?.isDisposed == false) {
            loopDisposable?.dispose()
        }
        XbLog.d("stop online count loop")
    }
}
