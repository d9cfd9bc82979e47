/*
 * Holds chart state for one symbol, fetches candlestick, time-sharing, bid/offer and trade data
 * over HTTP, and publishes each result through a private mutable LiveData paired with a public
 * read-only one. onQuoteLoaded must run first, because it stores type and config, builds the
 * period list and selects the current period; most loaders return without a request while no
 * period is set. K-line responses go through load, which reverses them, computes indicators and
 * sends them to the minute, day/week or year stream for the current period. startSchedule runs two
 * repeating timers and stopSchedule cancels them.
 */
package com.valvolin.chart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valvolin.chart.helper.QuoteCalculateManager
import com.valvolin.chart.model.BidOfferModel
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period
import com.valvolin.chart.model.TimeSharing
import com.valvolin.chart.model.TradeDetailModel
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.ConfigInfoResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class QuoteChartViewModel(val symbol:String) : ViewModel(){

    private val _currentPeriod = MutableLiveData<Period>()
    val currentPeriod: LiveData<Period> = _currentPeriod
    private val _klineItems = MutableLiveData<ArrayList<KlineEntry>>()
    val klineItems: LiveData<ArrayList<KlineEntry>> = _klineItems
    private val _realTimeKlineItems = MutableLiveData<ArrayList<KlineEntry>>()
    val realTimeKlineItems: LiveData<ArrayList<KlineEntry>> = _realTimeKlineItems
    private val _yearKlineItems = MutableLiveData<ArrayList<KlineEntry>>()
    val yearKlineItems: LiveData<ArrayList<KlineEntry>> = _yearKlineItems
    private val _minuteKlineItems = MutableLiveData<ArrayList<KlineEntry>>()
    val minuteKlineItems: LiveData<ArrayList<KlineEntry>> = _minuteKlineItems
    private val _timeSharing = MutableLiveData<TimeSharing>()
    val timeSharing: LiveData<TimeSharing> = _timeSharing
    private val _bidOffer = MutableLiveData<BidOfferModel>()
    val bidOffer: LiveData<BidOfferModel> = _bidOffer
    /**
     * Internal rather than private, so other code in the same module can also write the trade
     * lists. The first page goes here, and load-more pages go to _moreTradeDetailItems.
     */
    internal val _tradeDetailItems = MutableLiveData<ArrayList<TradeDetailModel>>()
    val tradeDetailItems: LiveData<ArrayList<TradeDetailModel>> = _tradeDetailItems
    internal val _moreTradeDetailItems = MutableLiveData<ArrayList<TradeDetailModel>>()
    val moreTradeDetailItems: LiveData<ArrayList<TradeDetailModel>> = _moreTradeDetailItems
    private val _realtimeTradeDetail = MutableLiveData<TradeDetailModel>()
    val realtimeTradeDetail: LiveData<TradeDetailModel> = _realtimeTradeDetail

    /**
     * Filled once by onQuoteLoaded, and only while it is still empty, so calling onQuoteLoaded
     * again never duplicates tabs.
     */
    val periods = ArrayList<Period>()


    var initAuxChart:Period?=null
    var initMainChart:Period?=null
    var type: Int?=null
    /**
     * Replaced by the response's volumeUnit on every k-line response handled by load or
     * loadRealTime.
     */
    var unit = "股"
    /**
     * Set when a load-more page adds nothing new. loadKline then skips further load-more requests
     * until a reload without an entry clears it.
     */
    var isLoadAll:Boolean = false
    var lastClose:Double?=null

    /**
     * Handle for the 30-second refresh timer. startSchedule and stopSchedule dispose it so that at
     * most one such timer runs.
     */
    private var disposable: Disposable?=null
    private var bidOfferTradeDetailDisposable: Disposable?=null
    private var config:ConfigInfoResult?=null

    private fun isSupportTimeSharing():Boolean{
        return false
    }

    private fun handleKlineInternal(items:ArrayList<KlineEntry>,liveData:MutableLiveData<ArrayList<KlineEntry>>){
        // Type 102 or 103 gives 3, and any other type, including null, gives 2. The same value is
        // passed to both indicator calculations.
        val ma = if(type == 102 || type == 103) 3 else 2
        QuoteCalculateManager.calcMa(items,ma)
        QuoteCalculateManager.calcMacd(items,ma)
        // The indicators are computed in place on the list before it is published, so observers
        // receive entries that already carry them.
        liveData.value = items
    }

    /**
     * Detects an exhausted history. An empty page counts as exhausted. A one-entry page also
     * counts when its ts equals the ts of the first entry already held: for example, with held
     * entries starting at ts 1000, a page containing only ts 1000 brings nothing new.
     */
    private fun isAllDataLoaded(items:ArrayList<KlineEntry>):Boolean{
        if(items.size == 0){
            return true
        }else if(items.size == 1){
            val ts = items[0].ts
            _klineItems.value?.let {
                if(ts == it.first().ts){
                    return true
                }
            }
        }
        return false
    }

    private fun load(data:JsonObject,isLoadMore:Boolean){

        unit = data["volumeUnit"].asString

        val items:ArrayList<KlineEntry> =
            Gson().newBuilder().create().fromJson(data.getAsJsonArray("items"), object : TypeToken<ArrayList<KlineEntry>>() {}.type)
        // Flips the response order before any routing, so every stream gets the entries in
        // reversed response order.
        items.reverse()
        // Nothing is published when no period is selected. The response is applied to the period
        // current on arrival; callers drop responses for a period that is no longer current.
        when (currentPeriod.value?.period ?: return) {
            "m15",
            "m30",
            "m60",
            "m120"->{
                handleKlineInternal(items,_minuteKlineItems)
            }
            "day","week"->{
                if(isLoadMore){
                    if(isAllDataLoaded(items)){
                        isLoadAll = true
                        return
                    }
                    // The older page is placed in front of the entries already held, and
                    // indicators are computed again over the whole merged list. Load-more
                    // therefore expects _klineItems to already hold a first page.
                    val new = ArrayList<KlineEntry>()
                    new.addAll(items)
                    new.addAll(_klineItems.value!!)
                    handleKlineInternal(new,_klineItems)
                }else{
                    handleKlineInternal(items,_klineItems)
                }
            }
            "1y","3y","5y"->{
                handleKlineInternal(items,_yearKlineItems)
            }
        }
    }

    private fun loadLastTradeDetails(){
        val params = HashMap<String, String>()
        params["symbol"] = symbol
        RxRequestUtil.get(RequestUrls.getTradeDetailLast,params,null,object :RxJsonHttpHandler<JsonObject>(){
            override fun onResponseError(result: StatusError?) {
                super.onResponseError(result)
            }

            override fun onSuccess(data: JsonObject?) {
                super.onSuccess(data)
                if(data!=null){
                    if(data.get("items")?.isJsonArray == true){
                        val array = GsonUtil.gson.fromJson<ArrayList<TradeDetailModel>>(data.get("items"), object : TypeToken<ArrayList<TradeDetailModel>>() {}.type)
                        // Only the first entry of the response is considered. It is published as
                        // the realtime trade only if its timestamp is newer than the last entry
                        // held, with a null timestamp counted as 0. Nothing is published while the
                        // held list is null or empty.
                        val last = array.firstOrNull()
                        last?.let {
                            val currentLast = _tradeDetailItems.value?.lastOrNull()
                            currentLast?.let {
                                if((last.timestamp?:0L)>(currentLast.timestamp?:0L)){
                                    _realtimeTradeDetail.value = last
                                }
                            }
                        }
                    }
                }
            }
        },null)
    }

    private fun loadRealTime(data:JsonObject){

        unit = data["volumeUnit"].asString

        val items:ArrayList<KlineEntry> =
            Gson().newBuilder().create().fromJson(data.getAsJsonArray("items"), object : TypeToken<ArrayList<KlineEntry>>() {}.type)
        items.reverse()
        when (currentPeriod.value?.period ?: return) {
            "day","week"->{
                _realTimeKlineItems.value = items
            }
        }
    }

    /**
     * Only day and week periods are polled for their latest candles, and every other period
     * returns before any request is made.
     */
    private fun loadRealTimeKline(){
        when (currentPeriod.value?.period ?: return) {
            "day","week" -> {
            }
            else-> {
                return
            }
        }
        val params = HashMap<String, String>()
        params["symbol"] = symbol
        params["period"] = currentPeriod.value?.period ?: return
        // The anchor lies one day ahead: 24*3600*1000 = 86,400,000 ms past now. Together with size
        // 2, this asks for the two newest candles.
        params["ts"] = (System.currentTimeMillis()+24*3600*1000).toString()
        params["size"] = "2"
        RxRequestUtil.get(RequestUrls.getKLine,params,null,object :RxJsonHttpHandler<JsonObject>(){
            override fun onResponseError(result: StatusError?) {
                super.onResponseError(result)
            }
            override fun onSuccess(data: JsonObject?) {
                super.onSuccess(data)
                // The response is applied to whatever period is current when it arrives.
                // loadRealTime publishes only if that period is still day or week.
                loadRealTime(data!!)
                XbLog.d("Kline",data.toString())
            }
        },null)
    }

    fun isSupportBidOfferAndTradeDetail(): Boolean
        {
            // Only types 100, 102 and 103 can qualify, and then only when the stored config
            // enables both openBidOffer and openTradeList. A null config gives false.
            when (type) {
                100, 102, 103 -> {
                    config?.let {
                        return it.openBidOffer && it.openTradeList
                    }
                    return false
                }
                else->{
                    return false
                }
            }
        }

    fun loadBidOffer(){
        val params = HashMap<String, String>()
        params["symbol"] = symbol
        RxRequestUtil.get(RequestUrls.getBidOffer,params,null,object :RxJsonHttpHandler<BidOfferModel?>(){
            override fun onResponseError(result: StatusError?) {
                super.onResponseError(result)
            }

            override fun onSuccess(data: BidOfferModel?) {
                super.onSuccess(data)
                data?.let { _bidOffer.value = it }
                XbLog.d("Kline","$data")
            }
        },null)
    }

    /**
     * Without klineEntry this loads the first page. With klineEntry, the entry's ts is sent as the
     * anchor, and load treats the response as an older page to merge.
     */
    fun loadKline(klineEntry:KlineEntry?=null){
        // A reload without klineEntry clears isLoadAll. Load-more is skipped once it is set.
        if(klineEntry == null){
            isLoadAll = false
        }
        if(isLoadAll){
            return
        }
        val params = HashMap<String, String>()
        params["symbol"] = symbol
        params["period"] = currentPeriod.value?.period ?: return
        klineEntry?.let { params["ts"] = it.ts.toString() }
        RxRequestUtil.get(RequestUrls.getKLine,params,null,object :RxJsonHttpHandler<JsonObject>(){
            override fun onResponseError(result: StatusError?) {
                super.onResponseError(result)
            }

            override fun onSuccess(data: JsonObject?) {
                super.onSuccess(data)
                // The period is captured in params when the request is made. A response for "day"
                // that arrives after the user has switched to "week" is therefore discarded here.
                if(params["period"] != currentPeriod.value?.period) return
                load(data!!,klineEntry!=null)
                XbLog.d("Kline",data.toString())
            }
        },null)
    }

    fun loadMinuteKline(){
        val params = HashMap<String, String>()
        params["symbol"] = symbol
        params["period"] = currentPeriod.value?.period ?: return
        // The sizes keep the time span equal. For example, 480 × 15 min, 240 × 30 min, 120 × 60
        // min and 60 × 120 min each come to 7200 minutes. m120 and any other value take the else
        // branch.
        val size = when(currentPeriod.value?.period){
            "m15"->{
                480
            }
            "m30"->{
                240
            }
            "m60"->{
                120
            }
            else->{
                60
            }
        }
        params["size"] = size.toString()
        RxRequestUtil.get(RequestUrls.getKLine,params,null,object :RxJsonHttpHandler<JsonObject>(){
            override fun onResponseError(result: StatusError?) {
                super.onResponseError(result)
            }

            override fun onSuccess(data: JsonObject?) {
                super.onSuccess(data)
                if(params["period"] != currentPeriod.value?.period) return
                load(data!!,false)
                XbLog.d("Kline",data.toString())
            }
        },null)
    }

    fun loadTimeSharing(){
        val params = HashMap<String, String>()
        params["symbol"] = symbol
        RxRequestUtil.get(RequestUrls.getTimeSharing,params,null,object :RxJsonHttpHandler<TimeSharing?>(){
            override fun onResponseError(result: StatusError?) {
                super.onResponseError(result)
            }

            override fun onSuccess(data: TimeSharing?) {
                super.onSuccess(data)
                data?.let { _timeSharing.value = it }
            }
        },null)
    }

    fun loadTradeDetails(lastModel:TradeDetailModel?=null){
        val params = HashMap<String, String>()
        params["symbol"] = symbol
        // When lastModel has no uniqueId, the return@let leaves startUniqueId out of the request.
        // The response still goes to _moreTradeDetailItems, because the branch below tests only
        // whether lastModel is null.
        lastModel?.let { params["startUniqueId"] = (it.uniqueId ?: return@let).toLong().toString() }
        RxRequestUtil.get(RequestUrls.getTradeDetailHistory,params,null,object :RxJsonHttpHandler<JsonObject?>(){
            override fun onResponseError(result: StatusError?) {
                super.onResponseError(result)
            }

            override fun onSuccess(data: JsonObject?) {
                super.onSuccess(data)
                data?.let {
                    if(it.get("items")?.isJsonArray == true){
                        val array = GsonUtil.gson.fromJson<ArrayList<TradeDetailModel>>(it.get("items"), object : TypeToken<ArrayList<TradeDetailModel>>() {}.type)
                        // A null lastModel marks the first page, which replaces the held trade
                        // list. Any other call publishes its page separately, so observers decide
                        // how to merge it.
                        if(lastModel == null){
                            _tradeDetailItems.value = array
                        }else{
                            _moreTradeDetailItems.value = array
                        }
                    }

                }
            }
        },null)
    }

    fun onPeriodChanged(period:Period) {
        _currentPeriod.value = period
    }

    /**
     * type, lastClose and config are stored on every call, even when the symbol does not match.
     * The period list is built and a period is selected only for the matching symbol on the first
     * call, and only that case returns true.
     */
    fun onQuoteLoaded(symbol: String, type: Int?, config: ConfigInfoResult?, lastClose: Double? = null):Boolean {
        this.type = type
        this.lastClose = lastClose
        this.config = config
        if(symbol == this.symbol && periods.size <=0){
            if(isSupportTimeSharing()){
                periods.add(Period("分时", "timesharing"))
            }

            periods.add(Period("日K", "day"))
            periods.add(Period("周K", "week"))
            periods.add(Period("近1年", "1y"))
            periods.add(Period("近3年", "3y"))
            periods.add(Period("近5年", "5y"))

            // An initMainChart set beforehand overrides the default first tab, which is "day"
            // while isSupportTimeSharing returns false.
            _currentPeriod.value = initMainChart ?:periods[0]
            return true
        }
        return false
    }

    /**
     * Maps a minute period key to a Period whose third argument is true. Any unrecognised key
     * falls back to the 15-minute period.
     */
    fun getMinuteKlinePeriod(period:String):Period{
        return when(period){
            "m15"->{
                Period("15分", "m15",true)
            }
            "m30"->{
                Period("30分",  "m30",true)
            }
            "m60"->{
                Period("60分",  "m60",true)
            }
            "m120"->{
                Period("120分", "m120",true)
            }
            else->{
               Period("15分",  "m15",true)
            }
        }
    }

    fun startSchedule(){
        // Any earlier timer is disposed first, so calling startSchedule repeatedly never stacks
        // duplicate polling loops.
        disposable?.let {
            if(!it.isDisposed){
                it.dispose()
            }
        }

        // The initial delay equals the period, so the first refresh fires 30 s after the call
        // rather than immediately.
        disposable = Observable.interval(30000L, 30000L, TimeUnit.MILLISECONDS).subscribe {
            loadTimeSharing()
            loadRealTimeKline()
        }
        bidOfferTradeDetailDisposable?.dispose()
        bidOfferTradeDetailDisposable = Observable.interval(3000L, 3000L, TimeUnit.MILLISECONDS).subscribe {
            // Each 3 s tick fetches anything only while the current period is "timesharing". A
            // list that exists but is empty triggers a full history reload. A null or non-empty
            // list takes the incremental path in loadLastTradeDetails.
            if(currentPeriod.value?.period == "timesharing"){
                loadBidOffer()
                val tradeDetail = _tradeDetailItems.value
                if(tradeDetail?.isEmpty() == true){
                    loadTradeDetails()
                }else{
                    loadLastTradeDetails()
                }
            }

        }
    }
    /**
     * Cancels both timers and keeps the disposed handles, so startSchedule can be called again
     * later.
     */
    fun stopSchedule(){
        disposable?.let {
            if(!it.isDisposed){
                it.dispose()
            }
        }
        bidOfferTradeDetailDisposable?.let {
            if(!it.isDisposed){
                it.dispose()
            }
        }
    }


}
