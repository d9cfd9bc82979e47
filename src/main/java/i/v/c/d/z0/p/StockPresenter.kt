/*
 * Holds quote-detail state for one symbol and category, loads it over HTTP and exposes the results
 * as LiveData. loadInfoByCategory picks one of four detail requests by category, and each non-null
 * response sets its own LiveData and also the shared mutableQuoteResult. loadWatchList fetches the
 * group's watch list, records where the current symbol sits in it, then passes the listed codes to
 * loadDealStockDetails to fill dealList. selectDeal switches symbol and category and reloads the
 * details. startSchedule polls loadRealTime once a second until stopSchedule or onCleared, and
 * every request shares disposables, which onCleared clears.
 */
package i.v.c.d.z0.p

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.DealStockDetailData
import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.WatchProductCodeListData
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.model.RealTime
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.BondInfo
import com.valvolin.model.FundInfo
import com.valvolin.model.IndexInfo
import com.valvolin.model.QuoteCategory
import com.valvolin.model.QuoteResult
import com.valvolin.model.StockInfo

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class StockPresenter(var symbol: String, var category: Int, val groupId: String?) : ViewModel() {

    /**
     * Handle of the polling subscription, held apart from disposables so that stopSchedule ends
     * polling while other requests keep running.
     */
    private var scheduleDisposable: Disposable? = null

    /**
     * Passed to every request made here; onCleared clears it.
     */
    private val disposables = CompositeDisposable()

    private val mutableStockInfo = MutableLiveData<StockInfo>()
    val stockInfo: LiveData<StockInfo> = mutableStockInfo

    private val mutableIndexInfo = MutableLiveData<IndexInfo>()
    val indexInfo: LiveData<IndexInfo> = mutableIndexInfo

    private val mutableFundInfo = MutableLiveData<FundInfo>()
    val fundInfo: LiveData<FundInfo> = mutableFundInfo

    private val mutableBondInfo = MutableLiveData<BondInfo>()
    val bondInfo: LiveData<BondInfo> = mutableBondInfo

    /**
     * Shared by all four detail loaders, so whichever response arrives last decides its value.
     */
    val mutableQuoteResult = MutableLiveData<QuoteResult>()

    private val mutableRealTime = MutableLiveData<RealTime>()
    val realTime: LiveData<RealTime> = mutableRealTime

    /**
     * Filled by loadWatchList in response order, without the excluded items; findWatchProductCode
     * searches it and selectedIndex indexes into it.
     */
    val watchProductCodes = arrayListOf<WatchProductCodeData>()

    private val mutableDealList = MutableLiveData<List<DealStockProductItemData>>()
    val dealList: LiveData<List<DealStockProductItemData>> = mutableDealList

    /**
     * A value of -1 means the current symbol is not in watchProductCodes; if the symbol appears
     * twice, the last index wins.
     */
    var selectedIndex: Int = -1

    fun loadWatchList(type: HttpRequestType?){
        val params = HashMap<String, String>()
        // With no groupId the request is sent without that parameter.
        groupId?.let {
            params["groupId"] = it
        }
        RxRequestUtil.get(RequestUrls.getWatchList, params, disposables,
            object : RxJsonHttpHandler<WatchProductCodeListData>() {
                override fun onSuccess(data: WatchProductCodeListData?) {
                    // If data or its items are null, this stays empty, and watchProductCodes and
                    // selectedIndex keep their previous contents.
                    val productCodes = arrayListOf<String>()
                    data?.let {
                        it.items?.let { list ->
                            val sourceData = arrayListOf<WatchProductCodeData>()
                            list.forEach { it ->
                                // items of type 601 are left out of the watch list
                                if (it.type != null && it.type == 601){
                                    // Acts like continue: only this item is skipped.
                                    return@forEach
                                }
                                sourceData.add(it)
                            }
                            // Reached only once a list arrived, so an empty list clears the old
                            // entries but a null one does not.
                            watchProductCodes.clear()
                            selectedIndex = -1
                            // For example, filtered codes A, B, C with symbol B give selectedIndex
                            // 1 and productCodes [A, B, C].
                            sourceData.forEachIndexed { index, data ->
                                if (data.productCode == symbol) {
                                    selectedIndex = index
                                }
                                watchProductCodes.add(data)
                                productCodes.add(data.productCode.notNull())
                            }
                        }
                    }
                    // Only a non-empty code list reaches loadDealStockDetails, so dealList keeps
                    // its last value when nothing is watched.
                    if (productCodes.isNotEmpty()){
                        loadDealStockDetails(type, productCodes)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                }
            })
    }

    fun loadFundInfo(type: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // For a null symbol, toString() sends the text "null" instead of leaving the parameter
        // out.
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getFloorFundInfo, params, disposables,
            object : RxJsonHttpHandler<FundInfo>(){
                override fun onSuccess(data: FundInfo?) {
                    data?.let {
                        mutableFundInfo.value = it
                        mutableQuoteResult.value = it.quoteResult
                    }
                }

                override fun onResponseError(statusError: StatusError?) {

                }
            })
    }

    fun loadIndexInfo(type: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getIndexInfo, params, disposables,
            object : RxJsonHttpHandler<IndexInfo>(){
                override fun onSuccess(data: IndexInfo?) {
                    data?.let {
                        mutableIndexInfo.value = it
                        mutableQuoteResult.value = it.quoteResult
                    }
                }

                override fun onResponseError(statusError: StatusError?) {

                }
            })
    }

    fun loadDealStockDetails(type: HttpRequestType?, productCodes: MutableList<String>?){
        val params = JSONObject()
        // The body is the serialized object, e.g. {"productCodes":["A","B"]}.
        params["productCodes"] = productCodes
        RxRequestUtil.post(RequestUrls.getWatchStockDetailData, params.toString(), disposables,
            object : RxJsonHttpHandler<DealStockDetailData>(){
                override fun onSuccess(data: DealStockDetailData?) {
                    super.onSuccess(data)
                    (data?.items)?.let {
                        // postValue can be called from any thread; LiveData delivers on the main
                        // thread and keeps only the latest of several quick posts.
                        mutableDealList.postValue(it)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                }
            })
    }

    fun loadStockInfo(type: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getStockInfo, params, disposables,
            object : RxJsonHttpHandler<StockInfo>(){
                override fun onSuccess(data: StockInfo?) {
                    data?.let {
                        mutableStockInfo.value = it
                        mutableQuoteResult.value = it.quoteResult
                    }
                }

                override fun onResponseError(statusError: StatusError?) {

                }
            })
    }

    fun loadInfoByCategory() {
        // The first matching branch wins, and a category that matches none of them loads nothing;
        // industry categories share the index request.
        when {
            QuoteCategory.isStockCategory(category) -> loadStockInfo(HttpRequestType.LIST_INIT, symbol)
            QuoteCategory.isFloorFundCategory(category) -> loadFundInfo(HttpRequestType.LIST_INIT, symbol)
            QuoteCategory.isIndexCategory(category) || QuoteCategory.isIndustryCategory(category) -> loadIndexInfo(HttpRequestType.LIST_INIT, symbol)
            QuoteCategory.isBondCategory(category) -> loadBondInfo(HttpRequestType.LIST_INIT, symbol)
        }
    }

    /**
     * Linear scan that returns the first entry whose productCode equals symbol, or null when there
     * is none.
     */
    fun findWatchProductCode(symbol: String?): WatchProductCodeData? {
        watchProductCodes.forEach {
            if (it.productCode == symbol) {
                return it
            }
        }
        return null
    }

    /**
     * 开启定时
     */
    fun startSchedule() {
        // Disposing any running timer first leaves only one poll alive, so repeated calls do not
        // stack extra requests each second.
        if (scheduleDisposable != null && !scheduleDisposable!!.isDisposed) {
            scheduleDisposable?.dispose()
        }
        // 每秒轮询实时行情
        scheduleDisposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
            .subscribe {
                loadRealTime(symbol)
            }
    }

    /**
     * 停止定时
     */
    fun stopSchedule() {
        if (scheduleDisposable != null && !scheduleDisposable!!.isDisposed) {
            scheduleDisposable?.dispose()
        }
        XbLog.d("StockPresenter", "停止轮训")
    }

    override fun onCleared() {
        super.onCleared()
        // Needed besides disposables.clear(), because the timer subscription is not part of that
        // composite.
        scheduleDisposable?.dispose()
        disposables.clear()
    }

    fun selectDeal(deal: DealStockProductItemData) {
        // A null productCode or productSubType keeps the current symbol or category.
        deal.productCode?.let {
            symbol = it
        }
        deal.productSubType?.let {
            category = it.toInt()
        }
        // Only the detail data for the new pair is fetched; the watch list and deal list are not
        // reloaded.
        loadInfoByCategory()
    }

    fun loadRealTime(symbol: String) {
        val params = HashMap<String, String>()
        params["symbols"] = symbol
        RxRequestUtil.get(RequestUrls.getStockRealTime, params, disposables,
            object : RxJsonHttpHandler<PackedRealTime>(){
                override fun onSuccess(data: PackedRealTime?) {
                    data?.let {
                        // Exactly one item is expected for the single requested symbol; zero or
                        // several items leave realTime unchanged.
                        if (it.items.size == 1) {
                            mutableRealTime.value = it.items[0]
                        }
                    }
                }

                override fun onResponseError(statusError: StatusError?) {

                }
            })
    }

    fun loadBondInfo(type: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getBondInfo, params, disposables,
            object : RxJsonHttpHandler<BondInfo>(){
                override fun onSuccess(data: BondInfo?) {
                    data?.let {
                        mutableBondInfo.value = it
                        // As with the other loaders, this overwrites the quote result shared
                        // across categories.
                        mutableQuoteResult.value = it.quoteResult
                    }
                }

                override fun onResponseError(statusError: StatusError?) {

                }
            })
    }
}
