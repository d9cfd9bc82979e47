package app.watch.group

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.WatchCardDataModel
import deal.watch.callback.WatchIndexCardCallback
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class WatchIndexCardPresenter(private val view: WatchIndexCardCallback?) :
    BasePresenter<WatchIndexCardCallback>() {
    /**
     * This holds the current polling run so that stopPolling and a restart can end it.
     */
    private var pollingDisposable: Disposable? = null
    /**
     * This holds the last successful response. A null body overwrites it, and an error leaves it
     * as it was.
     */
    private var watchCardData: WatchCardDataModel? = null
    fun loadWatchIndexCard(
        type: HttpRequestType? = HttpRequestType.LIST_INIT,
    ) {
        RxRequestUtil.get(
            RequestUrls.getWatchIndexCard,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<WatchCardDataModel>() {
                override fun onSuccess(data: WatchCardDataModel?) {
                    watchCardData = data
                    view?.onGetWatchIndexCardResult(type, true, watchCardData)
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetWatchIndexCardResult(type, false, null, statusError)
                }
            },
        )
    }

    // Reloads the watch index card every second until stopped.
    fun startPolling() {
        // Any earlier run is disposed before the new handle is stored, so repeated calls never
        // leave an old run without a handle.
        if (pollingDisposable?.isDisposed == false) {
            pollingDisposable?.dispose()
        }
        pollingDisposable =
            Observable.interval(0, 1000, TimeUnit.MILLISECONDS).subscribe {
                // Each tick loads with the default type LIST_INIT.
                loadWatchIndexCard()
            }
    }

    /**
     * This does nothing if polling never started or was already stopped. The handle is kept, not
     * cleared.
     */
    fun stopPolling() {
        if (pollingDisposable?.isDisposed == false) {
            pollingDisposable?.dispose()
        }
    }

}
