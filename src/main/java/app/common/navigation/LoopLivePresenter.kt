/*
 * Polls the server for live rooms every ten seconds and reports each result to the
 * LoopLiveListener given at construction. startLoop subscribes an interval whose ticks call
 * requestLivingList on the main thread. stopLoop disposes that subscription, and detachView also
 * drops the last stored model. Each tick sends a new request without waiting for the previous one
 * to finish.
 */
package app.common.navigation

import android.annotation.SuppressLint
import com.valvolin.common.model.XbLoopLiveModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.xblog.XbLog
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 轮询直播间
 */
@SuppressLint("CheckResult")
class LoopLivePresenter(private val listener: LoopLiveListener) :
    BasePresenter<LoopLivePresenter.LoopLiveListener?>() {

    private var disposable: Disposable? = null
    private val tag = "XbLoopMangerV2"
    /**
     * 10,000 ms between ticks; the first tick fires at once because the interval's initial delay
     * is 0.
     */
    private val intervalMillis: Long = 10 * 1000

    /**
     * Last successful response, which may be null; it is overwritten on each success and cleared
     * on detach.
     */
    var loopLiveModel: XbLoopLiveModel? = null

    interface LoopLiveListener {
        fun onGetLiveIngLoopResult(
            isSuccess: Boolean,
            isShowLiveIng: Boolean,
            isSameLastLive: Boolean,
            loopLiveModel: XbLoopLiveModel? = null,
            statusError: StatusError? = null
        )

    }

    /**
     * 获取直播间信息
     */
    fun requestLivingList() {
        RxRequestUtil.get(RequestUrls.getLivingList,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<XbLoopLiveModel?>() {
                override fun onSuccess(loopLiveModel: XbLoopLiveModel?) {
                    this@LoopLivePresenter.loopLiveModel = loopLiveModel
                    // isShowLiveIng is true only when livingSnList is non-null and non-empty.
                    // isSameLastLive is false in both callbacks.
                    listener.onGetLiveIngLoopResult(
                        true,
                        !(loopLiveModel?.livingSnList.isNullOrEmpty()),
                        false,
                        loopLiveModel
                    )
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The model is not passed on, so listeners get null for it and only the
                    // statusError.
                    listener.onGetLiveIngLoopResult(false, false, false, statusError = statusError)
                }
            })
    }

    fun startLoop() {
        XbLog.v(tag, "startSchedule")
        // Stopping first keeps at most one interval alive, so repeated startLoop calls don't
        // multiply the requests.
        stopLoop()
        this.disposable = Observable.interval(0, intervalMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requestLivingList()
            }
    }

    /**
     * 停止轮询
     */
    fun stopLoop() {
        XbLog.v(tag, "stopSchedule")
        disposable?.let {
            // An already-disposed subscription stays referenced until the next startLoop replaces
            // it.
            if (!it.isDisposed) {
                disposable?.dispose()
                disposable = null
            }
        }
    }

    override fun detachView() {
        super.detachView()
        XbLog.v(tag, "detachView")
        loopLiveModel = null
        stopLoop()
    }


}
