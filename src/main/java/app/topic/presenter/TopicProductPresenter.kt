/*
 * Loads a topic tab's fund and stock products through two child presenters and reports them to the
 * view as one combined result. Each side has an atomic loaded flag. A side with no product codes
 * is marked loaded at once; otherwise, the first batch result for that side sets its flag. The
 * view is notified only after both flags are set, and productInfo then holds whatever lists
 * arrived. loadProducts resets the flags, cancels pending requests and clears the lists before it
 * starts, and detachView passes on to both child presenters.
 */
package app.topic.presenter

import app.deal.presenter.FundDataPresenter
import app.deal.presenter.StockDataPresenter
import app.deal.view.FundDataView
import app.deal.view.StockDataView
import app.topic.callback.TopicProductCallback
import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.model.TopicProductInfo
import com.valvolin.common.model.TopicTabProductInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import java.util.concurrent.atomic.AtomicBoolean

class TopicProductPresenter(
    var view: TopicProductCallback? = null
) : BasePresenter<TopicProductCallback>(), FundDataView, StockDataView {
    private var productInfo: TopicProductInfo = TopicProductInfo()
    private var requestType: HttpRequestType? = null

    private var fundPresenter = FundDataPresenter(this)
    private val fundLoaded = AtomicBoolean(false)

    private var stockPresenter = StockDataPresenter(this)
    private val stockLoaded = AtomicBoolean(false)

    fun loadProducts(requestType: HttpRequestType?, item: TopicTabProductInfo?) {
        resetLoadState()
        // Answers still pending from the previous load are cancelled, so they can't fill this one.
        fundPresenter.cancelCurrentRequest()
        stockPresenter.cancelCurrentRequest()
        clearLists()
        this.requestType = requestType

        // Codes are joined with commas: products 101 and 202 give "101,202". A null or empty list
        // yields null.
        val fundCodes = item?.funds
            ?.takeIf { it.isNotEmpty() }
            ?.joinToString(",") { productItemInfo -> "${productItemInfo.productCode}" }
            ?.takeIf { it.isNotBlank() }

        // With no fund codes, the fund side counts as done. The stock flag was just reset, so this
        // notify fires only if the stock branch below also finds no codes.
        if (fundCodes.isNullOrBlank()) {
            fundLoaded.set(true)
            tryNotifyView()
        } else {
            fundPresenter.loadFundData(requestType, fundCodes)
        }

        val stockCodes = item?.stocks
            ?.takeIf { it.isNotEmpty() }
            ?.joinToString(",") { productItemInfo -> "${productItemInfo.productCode}" }
            ?.takeIf { it.isNotBlank() }

        if (stockCodes.isNullOrBlank()) {
            stockLoaded.set(true)
            tryNotifyView()
        } else {
            stockPresenter.loadStockData(requestType, stockCodes)
        }
    }

    fun resetLoadState() {
        fundLoaded.set(false)
        stockLoaded.set(false)
    }

    fun clearLists() {
        productInfo.fundList = null
        productInfo.stockList = null
    }

    fun tryNotifyView() {
        synchronized(productInfo) {
            // The lock makes the readiness check and the notify a single step relative to the
            // other side's callback.
            if (isDataReady()) {
                view?.onGetTopicProductResult(requestType, true, productInfo)
            }
        }
    }

    fun isDataReady(): Boolean {
        return fundLoaded.get() && stockLoaded.get()
    }

    override fun onGetFundDataBatchResult(
        requestType: HttpRequestType?,
        success: Boolean,
        list: MutableList<DealFundProductItemData>?,
        error: StatusError?
    ) {
        // Only the first result after a reset is taken. Success and error are not read, so a null
        // list also counts as loaded.
        if (fundLoaded.compareAndSet(false, true)) {
            productInfo.fundList = list
            tryNotifyView()
        }
    }

    override fun onGetStockDataBatchResult(
        requestType: HttpRequestType?,
        success: Boolean,
        list: MutableList<DealStockProductItemData>?,
        error: StatusError?
    ) {
        if (stockLoaded.compareAndSet(false, true)) {
            productInfo.stockList = list
            tryNotifyView()
        }
    }


    override fun detachView() {
        super.detachView()
        fundPresenter.detachView()
        stockPresenter.detachView()
    }
}
