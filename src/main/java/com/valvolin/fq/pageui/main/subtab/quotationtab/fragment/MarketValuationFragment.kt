/*
 * Shows stock valuation results in a pull-to-refresh list that can be narrowed by a search keyword
 * and sorted by two columns. The presenter loads the list for the fragment's category.
 * onGetValuationListResult caches it and passes it to filterDataList, which filters by keyword,
 * sorts by sortType and hands the result to processDataList; the assembleCardListWithData override
 * turns items into cards. Queries arrive through a SearchKeyDispatcher listener that is added in
 * initListener and removed in onDestroyView. A query that comes while the fragment is hidden is
 * held in needRefresh until onVisible.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.subtab.quotationtab.card.MarketValuationCardViewBinder
import com.valvolin.fq.pageui.search.SearchActivity

import app.common.navigation.articleDetailIntent
import app.quotation.card.binder.StockDailyReportValuationCard
import app.market.presenter.ValuationPresenter
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import i.v.c.d.u0.listener.SearchKeyListener

class MarketValuationFragment : BaseSmartListFragment<Any, ValuationPresenter.ValuationView, ValuationPresenter>(), ValuationPresenter.ValuationView, SearchKeyListener, ICardItemClickListener,
    ISeekToScreenTopAndRefresh, View.OnClickListener {
    private val TAG = "MarketValuationFragment"
    /**
     * Unfiltered list from the last server response; sorting and new queries re-filter this cache
     * instead of requesting again.
     */
    private var valuationList: List<StockDailyReportValuationResult>? = null
    /**
     * 0 = server order, 1/2 = valuationValue descending/ascending, 3/4 = nearlyMonthPercent
     * descending/ascending.
     */
    private var sortType: Int = 0
    private var tabName:String? = null
    /**
     * Sent to loadValuationList; stays -1 when the argument is absent.
     */
    private var category: Int = -1
    /**
     * Set by onStartQuery while hidden and cleared in onVisible, so a pending query runs once.
     */
    private var needRefresh:Boolean = false
    /**
     * A null or blank keyword disables filtering in both filterDataList and
     * assembleCardListWithData.
     */
    private var searchKey: SearchKey?=null
        private var searchDispatchEventDelegate : SearchKeyDispatcher?=null

    companion object {
        fun create(category: Int = -1, tabName: String? = null, searchDispatchEventDelegate:
        SearchKeyDispatcher? = null): MarketValuationFragment {
            // The keys written here must match those read in initParam; the dispatcher is stored
            // on the instance, not in the arguments.
            val fragment = MarketValuationFragment()
            Bundle().apply {
                putInt("EXTRA_CATEGORY", category)
                putString("EXTRA_TAB_NAME", tabName)
                fragment.arguments = this
            }
            fragment.bindSearchDispatchEventDelegate(searchDispatchEventDelegate)
            return fragment
        }
    }

    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher?=null){
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }

    override fun initParam() {
        super.initParam()
        category = arguments?.getInt("EXTRA_CATEGORY", -1) ?: -1
        tabName = arguments?.getString("EXTRA_TAB_NAME")
    }

    override fun getLayoutId(): Int {
        return 2131558644
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(2131886510)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pull-to-refresh is on and load-more is off, since one request returns the whole list.
        enablePullRefreshAndLoadMore(true, false)
    }

    override fun onVisible() {
        // Read before super.onVisible so the check below sees the value from before this call.
        val isNeedRefresh = isLazyLoaded
        super.onVisible()
        if(isLazyLoaded && needRefresh){
            needRefresh = false
            startRequestAutoType()
        }else if(isPrepared && isNeedRefresh){
            if(cardList == null || cardList!!.isEmpty()){
                appSearchResultsShow(false)
            }else {
                appSearchResultsShow(true)
            }
        }
    }


    override fun initListener() {
        super.initListener()
        searchDispatchEventDelegate?.addListener(this)
        // Each header text and its sort icon share one click handler, so either one toggles the
        // same column.
        requireView()?.findViewById<AppCompatTextView>(R.id.v_space_2)?.setOnClickListener(this)
        requireView()?.findViewById<AppCompatImageView>(R.id.v_space_2_sort)?.setOnClickListener(this)
        requireView()?.findViewById<AppCompatTextView>(R.id.v_space_3)?.setOnClickListener(this)
        requireView()?.findViewById<AppCompatImageView>(R.id.v_space_3_sort)?.setOnClickListener(this)
    }

    override fun initPresenter(): ValuationPresenter? {
        return ValuationPresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as ValuationPresenter?)?.loadValuationList(requestType,category)

    }

    override fun onClick(v: View) {
        when(v.id){
            // handleSortLogic itself tells the two columns apart by id.
            R.id.v_space_2,R.id.v_space_2_sort-> handleSortLogic(v.id)
            R.id.v_space_3,R.id.v_space_3_sort-> handleSortLogic(v.id)
        }
    }

    override fun onKeyClear() {
    }

    override fun onStartQuery(startSearchKey: SearchKey?) {
        searchKey = startSearchKey
        // When visible, the query is applied now; otherwise it waits for onVisible.
        if (isVisibleInPager == true){
            startRequestAutoType()
        }else{
            needRefresh = true
        }
    }

    override fun onSelectHotKey(selectSearchKey: SearchKey?) {
        // Picking a hot key is handled exactly like a typed query.
        onStartQuery(selectSearchKey)
    }

    fun getSearchKeyString(): SearchKey? {
        // Gives null when the activity is invalid or is not a SearchActivity.
        return (if(checkActivityValid()) activity as? SearchActivity else null)?.searchKeyword
    }

    private fun startRequestAutoType(){
        // With no cached data a full LIST_INIT request is made; with a cache, the list scrolls to
        // the top and is re-filtered locally and reported as a successful LIST_OTHER_REFRESH.
        val isDataEmpty = valuationList == null || valuationList?.isEmpty() == true
        if (isDataEmpty){
            startRequest(HttpRequestType.LIST_INIT)
        }else{
            recyclerView.scrollToPosition(0)
            filterDataList(HttpRequestType.LIST_OTHER_REFRESH, true, valuationList)
        }
    }

    private fun appSearchResultsShow(
        isHasResult: Boolean = false) {
    }


    override fun onGetValuationListResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        valuationList: List<StockDailyReportValuationResult>?, statusError: StatusError?
    ) {
        // Cached even when the request fails, in which case the cache may become null.
        this.valuationList = valuationList
        filterDataList(requestType, isSuccess, valuationList)
    }

    private fun filterDataList(requestType: HttpRequestType?, isSuccess: Boolean,
                               resultList: List<StockDailyReportValuationResult>?){
        // The keyword is a case-sensitive substring match on simpleName or code; for example,
        // keyword "60" keeps code "600519".
        val filterResult = mutableListOf<StockDailyReportValuationResult>()
        resultList?.forEach { valuationResult:StockDailyReportValuationResult ->
            if(searchKey?.keyword.isNullOrBlank()
                || valuationResult.simpleName?.contains(searchKey?.keyword?:"") == true
                || valuationResult.code?.contains(searchKey?.keyword?:"") == true){
                filterResult.add(valuationResult)
            }
        }

        // Items without a value are always placed last
        when (sortType) {
            1, 2 -> filterResult.sortWith { o1, o2 ->
                return@sortWith when {
                    (o1.valuationValue == null && o2.valuationValue == null) -> 0
                    (o2.valuationValue == null)->-1
                    (o1.valuationValue == null) -> 1
                    // Descending compares o2 with o1: values 3, 1, null sort to 3, 1, null for
                    // type 1 and to 1, 3, null for type 2.
                    sortType == 1 -> o2.valuationValue?.compareTo(o1.valuationValue!!)!!
                    else -> o1.valuationValue?.compareTo(o2.valuationValue!!)!!
                }
            }

            3, 4 -> filterResult.sortWith { o1, o2 ->
                return@sortWith when {
                    (o1.nearlyMonthPercent == null && o2.nearlyMonthPercent == null) -> 0
                    (o2.nearlyMonthPercent == null)->-1
                    (o1.nearlyMonthPercent == null) -> 1
                    // Same null-last rule and direction scheme as the valuation column, applied to
                    // nearlyMonthPercent.
                    sortType == 3 -> o2.nearlyMonthPercent?.compareTo(o1.nearlyMonthPercent!!)!!
                    else -> o1.nearlyMonthPercent?.compareTo(o2.nearlyMonthPercent!!)!!
                }
            }

            else -> Unit

        }
        processDataList(requestType, isSuccess, filterResult)
    }
    private fun handleSortLogic(vId: Int) {
        // Both icons are reset first, so at most one column shows a direction afterwards.
        requireView()?.findViewById<AppCompatImageView>(R.id.v_space_2_sort)
            ?.setImageResource(R.drawable.icon_sort_default)
        requireView()?.findViewById<AppCompatImageView>(R.id.v_space_3_sort)
            ?.setImageResource(R.drawable.icon_sort_default)

        when(vId){
            R.id.v_space_2,R.id.v_space_2_sort -> {
                // Taps on this column cycle none → descending → ascending → none; coming from the
                // other column starts at descending.
                when(sortType){
                    0,3,4-> sortType = 1
                    1-> sortType = 2
                    2-> sortType = 0
                }
            }
            R.id.v_space_3,R.id.v_space_3_sort ->{
                // Mirrors the cycle above for the second column, using types 3 and 4.
                when(sortType){
                    0,1,2-> sortType = 3
                    3-> sortType = 4
                    4-> sortType = 0
                }
            }
        }

        when(sortType){
            1-> requireView()?.findViewById<AppCompatImageView>(R.id.v_space_2_sort)
                ?.setImageResource(R.drawable.icon_sort_desc)
            2-> requireView()?.findViewById<AppCompatImageView>(R.id.v_space_2_sort)
                ?.setImageResource(R.drawable.icon_sort_aes)
            3-> requireView()?.findViewById<AppCompatImageView>(R.id.v_space_3_sort)
                ?.setImageResource(R.drawable.icon_sort_desc)
            4-> requireView()?.findViewById<AppCompatImageView>(R.id.v_space_3_sort)
                ?.setImageResource(R.drawable.icon_sort_aes)
        }
        // Re-sorts the cached list without a network call.
        filterDataList(HttpRequestType.LIST_INIT, true, valuationList)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // 39: open the item's link, 324: open the related article
        if(which == CardItemClickWhich.ACTION_ITEM_CLICK){
            (arg.getOrNull(0) as? StockDailyReportValuationResult)?.let { item ->
                StatisticManager.dailyValClick(tabName,item.simpleName,item.symbol)
                // The click is logged before navigation, and navigation only runs while the
                // activity is valid.
                checkActivityValid { activity->
                    ActionManager(activity).processActionLinkOrSchemeUrl(item.link)
                }
            }
        }else if(which == 324){
            (arg.getOrNull(0) as? StockDailyReportValuationResult)?.apply{
                // The content click is logged even when there is no article to open.
                StatisticManager.dailyValContentClick(tabName, article?.title,simpleName,symbol)
                // A missing article or a resourceId of 0 opens nothing.
                if((article?.resourceId ?: 0L) != 0L){
                    startActivityInKt { context->
                        articleDetailIntent(context, article?.resourceId ?: 0L, article?.courseProductIdString())
                    }
                }
            }
        }
    }

    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?,
                                           refreshType: Int) {
        // Starts a refresh request, then scrolls the list to the top.
        startRequest(HttpRequestType.LIST_REFRESH)
        seekToScreenTop()
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        if(searchKey?.keyword.isNullOrBlank()){
            // When no query has come through the dispatcher, the keyword is taken from the hosting
            // SearchActivity, if there is one.
            searchKey = getSearchKeyString()
        }
        (list as List<StockDailyReportValuationResult>).forEach { valuationResult: StockDailyReportValuationResult ->
            if(searchKey?.keyword.isNullOrBlank()
                || valuationResult.simpleName?.contains(searchKey?.keyword?:"") == true
                || valuationResult.code?.contains(searchKey?.keyword?:"") == true){
                // Applies the same keyword rule as filterDataList, so items that already passed it
                // there pass again here.
                cardList?.add(StockDailyReportValuationCard(valuationResult))
                }
            }
        // The blank spacer card is always added last, even when no item matched.
        cardList?.add(Blank32dpCard())
    }

    override fun registMultiType() {
        super.registMultiType()
        // The fragment is passed to the binder as the click listener, so card taps reach
        // onCardItemClick.
        multiTypeAdapter.register(
            StockDailyReportValuationCard::class.java,
            MarketValuationCardViewBinder(this))
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addListener in initListener, so a destroyed view no longer receives search
        // events.
        searchDispatchEventDelegate?.removeListener(this)
    }
}
