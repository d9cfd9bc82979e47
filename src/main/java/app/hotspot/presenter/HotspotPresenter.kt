/*
 * Loads the hotspot feed and routes each response to a HotspotFeedView. startGetDataRequest clears
 * the loading flag, advances a generation counter for requests that are not load-more, and then
 * requestFeedList builds the query and issues the call. The response handler drops stale
 * first-page replies and passes the rest to dispatchFeedResult. Load-more results go straight to
 * the listener. Other results are stored in the shared dataHolder at most once per start, guarded
 * by the loading flag, and then reported through notifyDataHolder.
 */
package app.hotspot.presenter

import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.HotspotCategory
import com.valvolin.common.model.HotspotDataHolder
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog

import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class HotspotPresenter(
    private val listener: HotspotFeedView?
) : BasePresenter<HotspotFeedView>() {
    private val TAG = "HotspotPresenter"

    /**
     * Set true when a first-page result is stored. It lets only one such result through per
     * startGetDataRequest, and notifyDataHolder reports only while it is set.
     */
    private val loading = AtomicBoolean(false)

    /**
     * Advanced by each non-load-more startGetDataRequest. First-page responses from an older
     * generation are ignored.
     */
    private val requestGeneration = AtomicInteger(0)

    /**
     * Load-more replies are never stale. For example, if generation 2 is captured and a refresh
     * then makes it 3, the generation-2 reply is dropped.
     */
    private fun isStale(requestType: HttpRequestType?, generation: Int): Boolean =
        requestType != HttpRequestType.LIST_LOAD_MORE && generation != requestGeneration.get()

    private var dataHolder: HotspotDataHolder = HotspotDataHolder()

    private var requestType: HttpRequestType? = null

    /**
     * Timestamp of the last stored first-page result, sent with later paged requests. A value of 0
     * means none is known.
     */
    private var lastTimestamp: Long = 0L

    override fun detachView() {
        super.detachView()
    }

    /**
     * Re-sends the stored holder only after a first-page result has been stored and before the
     * next resetLoading.
     */
    fun notifyDataHolder() {
        synchronized(dataHolder) {
            if (isLoading()) {
                listener?.onGetPageDataResult(requestType, getDataHolder().isDataSuccess(), getDataHolder())
            }
        }
    }

    fun getDataHolder(): HotspotDataHolder {
        return dataHolder
    }

    fun isLoading(): Boolean {
        return loading.get()
    }

    fun dispatchFeedResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        data: FeedDataInfoList? = null,
        error: StatusError? = null
    ) {
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            listener?.onGetEventFeedDataLoadMoreResult(requestType, isSuccess, data, error)
        } else {
            // compareAndSet admits a single result until resetLoading clears the flag, and any
            // later results are discarded.
            if (loading.compareAndSet(false, true)) {
                dataHolder.feedDataList = data
                if (requestType != HttpRequestType.LIST_LOAD_MORE) {
                    // A missing timestamp falls back to 0, which stops later paged requests from
                    // sending one.
                    lastTimestamp = data?.timestamp ?: 0L
                }

                notifyDataHolder()
            }
        }
    }

    fun resetLoading() {
        loading.set(false)
    }

    fun startGetDataRequest(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        category: HotspotCategory? = null,
        star: Int = 0,
        symbol: String? = null,
        offset: Int = 0,
        size: Int = 0
    ) {
        XbLog.v(TAG, "main page startGetDataRequest")
        resetLoading()
        // This must happen before requestFeedList captures the generation, so that this request's
        // reply matches the new value.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) requestGeneration.incrementAndGet()
        this.requestType = requestType
        requestFeedList(requestType, category, star, symbol, offset, size)
    }

    fun requestFeedList(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        category: HotspotCategory? = null,
        star: Int = 0,
        symbol: String? = null,
        offset: Int = 0,
        size: Int = 0
    ) {
        val param = HashMap<String, String>()
        // The timestamp is sent only for a positive offset and a known timestamp. Offset 20 with
        // lastTimestamp 1700 adds timestamp=1700, while offset 0 never sends it.
        if (offset > 0) {
            if (lastTimestamp != 0L) {
                param["timestamp"] = "$lastTimestamp"
            }
        }
        param["star"] = "$star"
        // Ids 0, -1000 and -2000 are not sent as categoryId; the last two are the fallback ids
        // built by HotspotCategoryPresenter.
        if (category != null &&
            category.categoryId != 0L &&
            category.categoryId != -2000L &&
            category.categoryId != -1000L
        ) {
            param["categoryId"] = "${category.categoryId}"
        }
        if (!symbol.isNullOrBlank()) {
            param["symbol"] = symbol
        }
        param["offset"] = "$offset"
        param["size"] = "$size"
        // Captured now and compared with the current counter when the reply arrives.
        val generation = requestGeneration.get()
        RxRequestUtil.get(
            RequestUrls.getHotspotFeedList,
            param,
            compositeDisposable,
            object : RxJsonHttpHandler<FeedDataInfoList>() {
                override fun onSuccess(data: FeedDataInfoList?) {
                    if (isStale(requestType, generation)) return
                    // A reply without items counts as a failure that carries no error.
                    if (data?.items != null) {
                        dispatchFeedResult(requestType, isSuccess = true, data = data)
                    } else {
                        dispatchFeedResult(requestType, isSuccess = false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    if (isStale(requestType, generation)) return
                    dispatchFeedResult(requestType, isSuccess = false, error = statusError)
                }
            }
        )
    }

}
