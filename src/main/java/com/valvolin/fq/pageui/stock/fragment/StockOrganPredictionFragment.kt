/*
 * Shows institution forecast rows for one symbol, using one of three metrics chosen by the type
 * argument. Each fetch loads the whole prediction model. The callback then picks the PE, EPS or
 * net-profit list and hands it to processDataList, or reports failure and shows the error. Card
 * assembly adds a title card built from the first entry on a fresh load, then one item card per
 * entry with dividers between. The same type decides whether item rows show percent values.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import app.fund.callback.StockOrganPredictionResultCallback
import app.finance.presenter.StockOrganPredictionPresenter
import app.stock.card.PredictionItemBinder
import app.stock.card.PredictionItemCard
import app.stock.card.PredictionTitleBinder
import app.stock.card.PredictionTitleCard
import stock.organprediction.ui.StockOrganPredictionAdapter
import app.util.BusinessUtils
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.model.StockOrganPredictionCategoryResult
import com.valvolin.model.StockOrganPredictionDataModel

//机构预测
class StockOrganPredictionFragment: BaseSmartListFragment<Any, StockOrganPredictionResultCallback, StockOrganPredictionPresenter>(),
    StockOrganPredictionResultCallback, StockOrganPredictionAdapter.PercentValueVisibility {

    /**
     * These values select which list of the model the callback uses; any other value falls through
     * to the net-profit list.
     */
    companion object {
        const val TYPE_NET_PROFIT = 0
        const val TYPE_PE = 1
        const val TYPE_EPS = 2

        /**
         * symbol may be null; it is stored as-is and passed to the presenter unchanged.
         */
        fun newInstance(symbol: String?, type: Int): StockOrganPredictionFragment {
            val fragment = StockOrganPredictionFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_SYMBOL", symbol)
            bundle.putInt("EXTRA_TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val TAG = "StockOrganPredictionFragment"
    private var symbol: String? = null
    private var type: Int = TYPE_NET_PROFIT

    override fun initParam() {
        super.initParam()
        symbol = arguments?.getString("EXTRA_SYMBOL")
        // Missing arguments default to TYPE_NET_PROFIT, both through getInt's default and when
        // arguments is null.
        type = arguments?.getInt("EXTRA_TYPE", TYPE_NET_PROFIT) ?: TYPE_NET_PROFIT
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
        setAutoRefreshOnResume(true)
        val pading = DisplayUtils.dipToPx(16f)
        // Pads the list by 16dp on the left, right and bottom, with no top padding.
        recyclerView.setPadding(pading, 0, pading, pading)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(PredictionTitleCard::class.java, PredictionTitleBinder())
        multiTypeAdapter.register(PredictionItemCard::class.java, PredictionItemBinder(this))
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
    }

    override fun initPresenter(): StockOrganPredictionPresenter {
        return StockOrganPredictionPresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadStockOrganPrediction(requestType, symbol)
    }

    /**
     * An empty list adds no cards, not even the title. Every element is cast to
     * StockOrganPredictionCategoryResult, so the list must contain only that type. Dividers go
     * only between items: three entries give item, divider, item, divider, item.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        if (list.isNotEmpty()) {
            if (!isLoadMore) {
                //添加表头
                cardList.add(PredictionTitleCard(list.getOrNull(0) as StockOrganPredictionCategoryResult?, type))
            }
            //预测列表数据
            var index = 0
            for (i in list) {
                i as StockOrganPredictionCategoryResult
                if (index > 0) {
                    cardList.add(DividerLineFullCard())
                }
                cardList.add(PredictionItemCard(i))
                index++
            }

        }
    }

    /// StockOrganPredictionResultCallback
    override fun onGetStockOrganPredictionResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        data: StockOrganPredictionDataModel?,
        statusError: StatusError?
    ) {
        // Chooses the list before checking success, so data may be null here and result is then
        // null.
        val result = when (type) {
            TYPE_PE -> {
                data?.peList
            }
            TYPE_EPS -> {
                data?.epsList
            }
            else -> {
                data?.netProfitList
            }
        }
        // A successful response whose selected list is null is handled as a failure, and showError
        // is called with whatever statusError was passed.
        if (isSuccess && result != null) {
            processDataList(requestType, isSuccess, result)
        } else {
            processDataList(requestType, false, null)
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * Called by the adapter through PercentValueVisibility; percent values show only for the
     * net-profit type.
     */
    override fun isShowPercentValue(): Boolean {
        return type == TYPE_NET_PROFIT
    }

}
