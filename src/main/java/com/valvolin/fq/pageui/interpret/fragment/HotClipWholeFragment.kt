/*
 * Shows a stock's hot clips as a list of paired cards. initParam reads the symbol and an optional
 * name from the arguments, and fetchDataWithCusPresenter asks HotClipWholePresenter for clips by
 * that symbol. onGetHotClipWholeResult stores the returned model, logs a page view, fills the
 * title and hands the clip list to processDataList. assembleCardListWithData then groups clips two
 * per StockDetailClipPair card, drawn by the binders registered in registMultiType. Taps on those
 * cards reach onCardItemClick, which logs the tap and opens the clip's replay page.
 */
package com.valvolin.fq.pageui.interpret.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import i.v.c.d.clip.model.StockDetailClipPair
import i.v.c.d.clip.presenter.HotClipWholePresenter
import app.common.navigation.openActionUrl
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ProductLiveClipModel
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.interpret.card.HotClipWholeCardViewBinder

class HotClipWholeFragment : BaseSmartListFragment<Any, HotClipWholePresenter.HotClipWholeView, HotClipWholePresenter>(), HotClipWholePresenter.HotClipWholeView, ICardItemClickListener {

    /**
     * Stock symbol from the arguments, sent with every fetch and click statistic; a missing or
     * empty value closes the page in initParam.
     */
    private var symbol: String? = null
    private var stockName: String? = null
    /**
     * Latest model from the presenter, read later by updateTitleBar and the click statistics, so
     * it stays null until the first result arrives.
     */
    private var stockModel: ProductLiveClipModel? = null

    companion object {
        fun newInstance(bundle: Bundle?): HotClipWholeFragment {
            val frag = HotClipWholeFragment()
            frag.arguments = bundle
            return frag
        }
    }

    override fun initParam() {
        super.initParam()
        symbol = arguments?.getString("EXTRA_SYMBOL")
        // A missing or empty symbol shows a toast and finishes the activity, but the method still
        // goes on to read the name.
        if (symbol.isNullOrEmpty()) {
            XbToast.normal(cn.udesk.R.string.param_exception)
            finishActivity()
        }
        stockName = arguments?.getString("EXTRA_STRING")
    }

    override fun initView(view: View) {
        super.initView(view)

        mTitleBar?.setVisible()
        // A name passed in the arguments fixes the title here; otherwise updateTitleBar fills it
        // from the fetched product name.
        if (!stockName.isNullOrEmpty()) {
            mTitleBar?.setMiddleText(stockName)
        }
        mTitleBar?.setHasDivider(false)

        setViewCreatedDataLoading(true)
        enablePullRefreshAndLoadMore(true, false)
        setAutoRefreshOnResume(true)
    }

    override fun fetchDataWithCusPresenter(
        requestType: HttpRequestType?,
    ) {
        (presenter as HotClipWholePresenter?)?.fetchHotClipWhole(requestType, symbol)
    }

    /**
     * presenter 回调
     */
    override fun onGetHotClipWholeResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        productLiveClipModel: ProductLiveClipModel?,
        statusError: StatusError?,
    ) {
        // Stored before updateTitleBar runs, because that method reads the product name from this
        // field.
        stockModel = productLiveClipModel

        StatisticManager.stockLivePlayBackListPageView(
            symbol,
            productLiveClipModel?.miniProduct?.productName,
        )
        updateTitleBar()

        processDataList(
            requestType,
            isSuccess,
            productLiveClipModel?.clipList,
            statusError,
        )
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(
            StockDetailClipPair::class.java,
            HotClipWholeCardViewBinder(this),
        )
        multiTypeAdapter.register(
            Blank32dpCard::class.java,
            Blank32dpCardViewBinder(),
        )
    }

    private fun updateTitleBar() {
        // The fetched product name is used only when no name came in the arguments, so a passed
        // name is never overwritten.
        if (stockName.isNullOrEmpty()) {
            if (!stockModel?.miniProduct?.productName.isNullOrEmpty()) {
                mTitleBar?.setMiddleText(stockModel?.miniProduct?.productName)
            }
        }
    }

    /**
     * api返回的是一条一条的，这里每2条进行组装
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Clips are paired in order, one card per pair: with 5 clips, i runs 0, 2, 4 and gives
        // (0,1), (2,3) and (4,null), because getOrNull returns null past the end. A Blank32dpCard
        // is appended after the pairs even when the list is empty.
        val dataList = list as List<StockDetailLiveClipModel>
        val size = dataList.size
        for (i in 0 until size step 2) {
            val first = dataList.getOrNull(i)
            val second = dataList.getOrNull(i + 1)
            cardList.add(StockDetailClipPair(first, second))
        }

        // 添加底部间隔
        cardList.add(Blank32dpCard())
    }

    override fun initPresenter(): HotClipWholePresenter? {
        return HotClipWholePresenter(this)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Only the hot-live click action is handled, and only when the first vararg is a
        // StockDetailLiveClipModel; every other click is ignored.
        if (which == CardItemClickWhich.ACTION_OPPORTUNITY_HOT_LIVE_CLICK) {
            (arg.firstOrNull() as? StockDetailLiveClipModel)?.let { model ->
                checkActivityValid {
                    StatisticManager.stockDetailPageLivePlayBackClipClick(
                        getPageViewNameString(),
                        symbol,
                        stockModel?.miniProduct?.productName,
                        stockModel?.miniProduct?.productSubType,
                        model.liveStreamStarInfo?.liveSn,
                        model.liveStreamStarInfo?.liveTitle,
                        model.clipInfoDetail?.videoClipTitle,
                        position,
                    )

                    openActionUrl(it, model.clipInfoDetail?.replayDetailPageUrl)
                }
            }
        }
    }
}
