/*
 * Shows a paged list of notices for one symbol, filtered by a selectable notice type. The first
 * fetch has no types yet, so it asks the presenter for them. The type callback stores the list,
 * selects the first type and requests notices, and later fetches request notices for the selected
 * type. Notice results are parsed from the "items" array with Gson and handed to processDataList,
 * with a type header card. Tapping a type resets paging and reloads, and tapping a notice opens
 * XbReaderActivity with the file and share extras.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.content.Intent
import android.os.Bundle
import app.fund.callback.NoticeResultCallback
import app.finance.presenter.NoticePresenter
import app.stock.card.NoticeTypeCard
import app.stock.card.NoticeTypeHeaderBinder
import app.stock.card.StockNoticeBinder
import app.stock.card.StockNoticeItem
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.NoticeType
import com.valvolin.common.model.StockNotice
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.pdf.XbReaderActivity
import com.valvolin.model.FundInfo
import com.valvolin.model.StockInfo

class StockNoticeListFragment : BaseSmartListFragment<Any, NoticeResultCallback, NoticePresenter>(), NoticeResultCallback, ICardItemClickListener {
    companion object {
        const val EXTRA_SYMBOL = "extra_symbol"
        const val EXTRA_STOCK_INFO = "extra_stock_info"
        const val EXTRA_FUND_INFO = "extra_fund_info"

        /**
         * The keys written here are read back in initParam; info and fundInfo may be null and are
         * stored as such.
         */
        fun newInstance(symbol: String, info: StockInfo?, fundInfo: FundInfo?): StockNoticeListFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_SYMBOL, symbol)
            bundle.putParcelable(EXTRA_STOCK_INFO, info)
            bundle.putParcelable(EXTRA_FUND_INFO, fundInfo)
            val fragment = StockNoticeListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in initParam and falls back to "" when the argument is absent, so initParam has to run
     * before any fetch reads it.
     */
    private lateinit var symbol:String
    private var info: StockInfo? = null
    private var fundInfo: FundInfo? = null

    /**
     * Stays null until a type request returns a non-empty list; fetchDataWithCusPresenter uses
     * this to choose between loading types and loading notices.
     */
    private var types: List<NoticeType>? = null
    private var currentType: NoticeType? = null

    override fun initParam() {
        super.initParam()
        symbol = arguments?.getString(EXTRA_SYMBOL) ?: ""
        info = arguments?.getParcelable(EXTRA_STOCK_INFO)
        fundInfo = arguments?.getParcelable(EXTRA_FUND_INFO)
    }

    /**
     * Reads info and fundInfo, so it relies on initParam having run first; otherwise both reach
     * the presenter as null.
     */
    override fun initPresenter(): NoticePresenter? {
        return NoticePresenter(this, info, fundInfo)
    }

    override fun registMultiType() {
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        multiTypeAdapter.register(StockNoticeItem::class.java, StockNoticeBinder(this))
        multiTypeAdapter.register(NoticeTypeCard::class.java, NoticeTypeHeaderBinder(this))
    }

    /**
     * When no types are loaded, this fetch only loads types, and the notice request is issued
     * later from onGetNoticeTypeDataResult.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        //判断是否有数据，没有数据，先请求支持的类型
        if (types.isNullOrEmpty()) {
            presenter?.loadNoticeType(requestType)
        } else {
            presenter?.loadNotices(requestType, pageNo, pageSize, symbol, currentType?.type)
        }
    }

    /**
     * Entries that are not StockNotice are skipped, so the card count can be lower than the list
     * size.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEach {
            if (it is StockNotice) {
                cardList.add(StockNoticeItem(it))
            }
        }
    }

    /**
     * The type selector card is added only on a fresh load, not on load-more. EmptyCard is added
     * only for a non-null empty list, so a null list shows the selector alone.
     */
    override fun assembleHeaderCards(otherHeaderData: Any?, isLoadMore: Boolean, dataList: List<Any>?) {
        super.assembleHeaderCards(otherHeaderData, isLoadMore, dataList)
        if (!isLoadMore) {
            cardList.add(NoticeTypeCard(types, currentType))
            if(dataList != null && dataList.isEmpty()) {
                cardList.add(EmptyCard())
            }
        }
    }

    override fun onCardItemClick(position: Int, code: Int, vararg arg: Any?) {
        when(code) {
            CardItemClickWhich.ACTION_STOCK_SWITCH_TAB_CLICK -> {
                //切换公告类型
                val type = arg.getOrNull(0) as? NoticeType ?: return
                currentType = type
                // Resetting to page 0 makes the new type's list start from its first page instead
                // of continuing the old type's paging.
                pageNo = 0
                presenter?.loadNotices(HttpRequestType.LIST_INIT, pageNo, pageSize, symbol, currentType?.type)
                //统计
                StatisticManager.stockNoticeButtonClick(symbol, info?.quoteResult?.name, info?.quoteResult?.productSubType, type.name)
            }
            CardItemClickWhich.ACTION_STOCK_NOTICE_CLICK -> {
                //查看公告
                val intent = Intent(requireContext(), XbReaderActivity::class.java)
                // If the argument is not a StockNotice, the reader activity is still started, but
                // without any file or share extras.
                val noticeItem = arg.getOrNull(0) as? StockNotice
                if (noticeItem != null) {
                    intent.putExtra("extra_file_url", noticeItem.sourceUrl)
                    intent.putExtra("extra_file_symbol", noticeItem.symbol)
                    intent.putExtra("extra_share_title", "【${info?.quoteResult?.name}】 ${info?.quoteResult?.displayCode}")
                    intent.putExtra("extra_share_content", noticeItem.noticeTitle)
                    intent.putExtra("extra_share_h5_url", info?.quoteResult?.link)
                }
                startActivity(intent)
            }
        }
    }

    /// NoticeResultCallback
    fun onGetNewNoticeDataResult(requestType: HttpRequestType?, isSuccess: Boolean, data: Int?, statusError: StatusError?) {
    }

    /**
     * 获取公告列表数据
     */
    override fun onGetNoticeListDataResult(requestType: HttpRequestType?, isSuccess: Boolean, data: JsonObject?, statusError: StatusError?) {
        if (isSuccess && data != null) {
            // Expects the payload to hold an "items" array of notices.
            val jsonArray = data.get("items").asJsonArray
            val g = Gson()
            val types = object : TypeToken<ArrayList<StockNotice>>() {}.type
            val noticeInfoList = g.fromJson<ArrayList<StockNotice>>(jsonArray, types)
            // A page of fewer than 20 items is treated as the last one, e.g. 15 items turns
            // load-more off; this threshold is fixed and does not read pageSize.
            if (noticeInfoList.size < 20) {
                enableSmartLayoutAutoLoadMore(false)
                enableLoadMore = false
            }
            // On failure or null data nothing is passed on, so the list keeps its current cards.
            processDataList(requestType, true, noticeInfoList, NoticeTypeCard(this.types, currentType))
        }
    }

    /**
     * 获取公告类型结果
     */
    override fun onGetNoticeTypeDataResult(requestType: HttpRequestType?, isSuccess: Boolean, data: JsonObject?, statusError: StatusError?) {
        if (isSuccess && data != null) {
            val jsonArray = data.get("items").asJsonArray
            val g = Gson()
            val types = object : TypeToken<ArrayList<NoticeType>>() {}.type
            val typeList = g.fromJson<ArrayList<NoticeType>>(jsonArray, types)
            // A null or empty list leaves types null, so the next fetch asks for the types again.
            if (typeList != null && typeList.size > 0) {
                this.types = typeList
                this.currentType = typeList[0]
                // Uses the current pageNo rather than resetting it.
                presenter?.loadNotices(HttpRequestType.LIST_INIT, pageNo, pageSize, symbol, currentType?.type)
            }
        }
    }

}
