/*
 * Shows a fund manager's analysis as two cards, a profit curve and an indicator card, fed by two
 * presenters. The main presenter loads both parts for the manager code and the current period, and
 * the list is rebuilt from the dataHolder it returns. A period picked on the curve card goes only
 * through the second presenter. Its result patches dataHolder and the existing curve card in
 * place, without rebuilding the list. An AtomicBoolean keeps at most one curve request in flight;
 * its callback and onDestroy clear it.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.FundManagerProfitCurveModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.FundManagerAnalysisDataHolder
import com.valvolin.fq.pageui.stock.card.fundmanager.FundManagerIndicatorClientCardViewBinder
import com.valvolin.fq.pageui.stock.card.fundmanager.FundManagerProfitCurveCardViewBinder

import fund.manager.holder.FundManagerState
import fund.manager.holder.ProfitCurveState

import app.finance.presenter.FundManagerAnalysisPresenter
import app.finance.presenter.FundManagerAnalysisPresenter.FundManagerAnalysisView
import app.finance.presenter.FundManagerProfitCurvePresenter
import app.finance.presenter.FundManagerProfitCurvePresenter.FundManagerProfitCurveView

import app.util.BusinessUtils

import java.util.concurrent.atomic.AtomicBoolean

/*
----------基金经理分析
 */
class FundManagerAnalysisFragment : BaseSmartListFragment<Any, FundManagerAnalysisView, FundManagerAnalysisPresenter>(),
    FundManagerAnalysisView,
    FundManagerProfitCurveView,
    ICardItemClickListener {
    /**
     * Created together with the main presenter in initPresenter and detached in onDestroy; it
     * serves only period changes.
     */
    private var fundManagerProfitCurvePresenter: FundManagerProfitCurvePresenter? = null
    private var personCode: String? = null
    private var personName: String? = null
    /**
     * The period sent by a full fetch and shown as selected; it changes only when a curve request
     * succeeds.
     */
    private var period = "6m"
    private var dataHolder: FundManagerAnalysisDataHolder? = null
    /**
     * True while a curve request is pending; selections made during that time are dropped, not
     * queued.
     */
    private val fundManagerProfitCurvePresenterBool = AtomicBoolean(false)
    /**
     * Example: with period "6m", choosing "6m" does nothing, choosing "1y" sends one request, and
     * a further choice before the reply is ignored. period itself is set by the callback, not
     * here.
     */
    private fun selectPeriod(item: String) {
        if (period == item) {
            return
        }
        if (fundManagerProfitCurvePresenterBool.compareAndSet(false, true)) {
            fundManagerProfitCurvePresenter?.loadFundManagerProfitCurve(
                HttpRequestType.LIST_OTHER_REFRESH,
                personCode,
                item
            )
        }
    }

    /**
     * Patches the first ProfitCurveState in place and rebinds only its period selection when its
     * view holder is on screen; nothing happens if no such card exists. A null dataHolder clears
     * the card's data and error.
     */
    private fun updateFundManagerProfitCurveCard() {
        val index = cardList.indexOfFirst {
            it is ProfitCurveState
        }
        if (index >= 0) {
            val card = cardList.getOrNull(index)
            if (card is ProfitCurveState) {
                card.apply {
                    data = dataHolder?.fundManagerProfitCurve
                    statusError = dataHolder?.fundManagerProfitCurveStatusError
                    selectPeriod = period
                }
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
                if (viewHolder is FundManagerProfitCurveCardViewBinder.ViewHolder) {
                    viewHolder.bindPeriodSelection(card)
                }
            }
        }
    }

    /**
     * Both cards read from dataHolder, which may be null, and the curve card takes the current
     * period; list is ignored.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        cardList.add(
            ProfitCurveState(
                personName,
                dataHolder?.fundManagerProfitCurve,
                dataHolder?.fundManagerProfitCurveStatusError,
                period
            )
        )
        //基金经理指标
        cardList.add(
            FundManagerState(
                personName,
                dataHolder?.fundManagerIndicator,
                dataHolder?.fundManagerIndicatorStatusError
            )
        )
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Passes the current period, so a full fetch keeps the last period that loaded
        // successfully.
        presenter?.startGetFundManagerAnalysis(requestType, personCode, period)
    }

    override fun initParam() {
        super.initParam()
        personCode = arguments?.getString("EXTRA_STRING_ID")
        personName = arguments?.getString("EXTRA_STRING")
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // For which == CardItemClickWhich.ACTION_MENU_ITEM_CLICK, the first arg must be the period string. Anything else is ignored.
            CardItemClickWhich.ACTION_MENU_ITEM_CLICK -> {
                // A missing or non-string first argument returns without sending a request.
                selectPeriod(arg.firstOrNull() as? String? ?: return)
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fundManagerProfitCurvePresenter?.detachView()
        fundManagerProfitCurvePresenter = null
        // Reset so that a pending flag never blocks a later curve request.
        fundManagerProfitCurvePresenterBool.set(false)
    }

    //interface callback
    override fun onGetFundManagerAnalysisDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundManagerAnalysisDataHolder: FundManagerAnalysisDataHolder?,
        statusError: StatusError?
    ) {
        // Stored even on failure, so a failed load can leave dataHolder null and the rebuilt cards
        // then get null data.
        dataHolder = fundManagerAnalysisDataHolder
        processDataList(requestType, isSuccess, listOf(1), statusError)
    }

    override fun onGetFundManagerProfitCurve(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundManagerProfitCurve: FundManagerProfitCurveModel?,
        period: String,
        statusError: StatusError?
    ) {
        // On failure the card, the data and the period stay unchanged, and only an error is shown.
        if (isSuccess) {
            dataHolder?.apply {
                this.fundManagerProfitCurve = fundManagerProfitCurve
                this.fundManagerProfitCurveStatusError = null
            }
            // Takes the period echoed by the callback, not a value kept locally.
            this.period = period
            updateFundManagerProfitCurveCard()
        } else {
            BusinessUtils.showError(statusError)
        }
        // Cleared on success and failure alike, so the next selection can send a request.
        fundManagerProfitCurvePresenterBool.set(false)
    }

    /**
     * With no super call, only these two card types are registered; the curve binder sends its
     * menu clicks back to onCardItemClick.
     */
    override fun registMultiType() {
        multiTypeAdapter.register(
            ProfitCurveState::class.java,
            FundManagerProfitCurveCardViewBinder(this)
        )
        multiTypeAdapter.register(
            FundManagerState::class.java,
            FundManagerIndicatorClientCardViewBinder()
        )
    }

    override fun initPresenter(): FundManagerAnalysisPresenter? {
        // The curve presenter is created here alongside the main one, so it exists only after
        // initPresenter has run.
        fundManagerProfitCurvePresenter = FundManagerProfitCurvePresenter(this)
        return FundManagerAnalysisPresenter(this)
    }

    companion object {
        fun newInstance(personCode: String?, personName: String?): FundManagerAnalysisFragment {
            val args = Bundle()
            args.putString("EXTRA_STRING_ID", personCode)
            args.putString("EXTRA_STRING", personName)
            val fragment = FundManagerAnalysisFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
