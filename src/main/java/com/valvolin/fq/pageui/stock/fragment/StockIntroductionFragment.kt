/*
 * Shows a stock's introduction page as a fixed card list. The list holds an important-notice card
 * when notice data exists, a basic information card built from the parent's StockInfo, and a 32dp
 * blank card. The stock info comes from the parent controller fragment, while
 * ImportantNoticePresenter fetches the notices. Its callback stores the model and hands
 * processDataList a placeholder list. Tapping the notice card's more action opens the full notice
 * list for the same symbol.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.fund.callback.ImportantNoticeListener
import app.finance.presenter.ImportantNoticePresenter
import app.stock.card.ImportantNoticeListBinder
import app.stock.card.ImportantNoticeListCard
import app.stock.card.NoticeEntry
import app.stock.card.StockIntroCardBinder
import app.stock.card.StockIntroductionState
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ImportantNoticeModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.stock.StockImportantNoticeListActivity
import com.valvolin.model.QuoteResult
import com.valvolin.model.StockInfo

class StockIntroductionFragment : StockAnalysisExposureFragment<Any, ImportantNoticeListener,
        ImportantNoticePresenter>(), ImportantNoticeListener, ICardItemClickListener {
    private val TAG = "StockIntroductionFragment"
    private var stockInfo: StockInfo? = null
    private var symbol: String? = null
    private var quoteResult: QuoteResult? = null             // 行情数据

    // 公告数据new
    private var importantNoticeModel: ImportantNoticeModel? = null

    override fun initParam() {
        super.initParam()
        // stockInfo is read only when the parent is an AbsStockControllerFragment; otherwise it
        // stays null and the info card gets a null result.
        if (parentFragment is AbsStockControllerFragment) {
            stockInfo = (this.parentFragment as AbsStockControllerFragment).stockInfo
        }
        // The key matches the one newInstance writes, and this symbol is later passed to the
        // presenter.
        symbol = arguments?.getString("EXTRA_SYMBOL")
    }

    override fun getQuoteResult(): QuoteResult? {
        return stockInfo?.quoteResult
    }

    override fun initView(view: View) {
        super.initView(view)
        // Turns off both pull refresh and load more.
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Cards are added in a fixed order, with the notice card first and only when a notice
        // model was received.
        importantNoticeModel?.also {
            // 公告
            cardList.add(ImportantNoticeListCard(it))
        }
        // 基本信息
        cardList.add(StockIntroductionState(stockInfo?.stockInfoResult))

        cardList.add(Blank32dpCard())
    }

    override fun registMultiType() {
        super.registMultiType()
        // Each card class is mapped to its binder. The notice binder gets this fragment as its
        // listener, so its clicks arrive in onCardItemClick.
        multiTypeAdapter.register(StockIntroductionState::class.java, StockIntroCardBinder())
        // 公告
        multiTypeAdapter.register(ImportantNoticeListCard::class.java, ImportantNoticeListBinder(this))

        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    override fun onGetImportantNoticeDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        noticeModel: ImportantNoticeModel?,
        statusError: StatusError?
    ) {
        importantNoticeModel = noticeModel
        // The list holds one placeholder so processDataList always sees an item. Whether the page
        // has data is judged from stockInfoResult, not from the notice result.
        val dataList = listOf(1) // 为了统一处理，放入一个占位的值
        val hasData = stockInfo?.stockInfoResult != null
        processDataList(requestType, hasData, dataList)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.apply {
            // Requests notices with the arguments 0 and 3; the answer comes back through
            // onGetImportantNoticeDataResult.
            this.fetchSymbolImportantNotice(requestType, 0, 3)
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // Only the click code 348 is handled. It opens StockImportantNoticeListActivity with
            // the symbol and the alert category.
            348 -> {
                // 点击查看更多：进入公告列表
                startActivity(Intent(requireActivity(), StockImportantNoticeListActivity::class.java).apply {
                    putExtra("extra_symbol", symbol)
                    putExtra("extra_notice_type", NoticeEntry.getCategoryAlert())
                })
            }
        }
    }

    override fun initPresenter(): ImportantNoticePresenter? {
        // Builds the presenter for symbol, which holds null until initParam has read the
        // arguments.
        return ImportantNoticePresenter(this, symbol, -1)
    }

    companion object {
        /**
         * Stores the symbol under the key that initParam reads back.
         */
        fun newInstance(symbol: String?): StockIntroductionFragment {
            return StockIntroductionFragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_SYMBOL", symbol)
                }
            }
        }
    }
}
