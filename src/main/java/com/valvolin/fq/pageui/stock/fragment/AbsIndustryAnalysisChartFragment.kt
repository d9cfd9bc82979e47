/*
 * An abstract fragment that adds valuation, ROE, dividend-yield and special-indicator chart data
 * to the industry analysis page. initPresenter creates three presenters with this fragment as
 * their listener. The valuation, ROE and yield callbacks store each result or error in
 * industryAnalysisDataHolder, copy it into the first StockValuationCard in cardList, and rebind
 * that card's view holder if it is on screen. Card clicks arrive through onCardItemClick and can
 * open a year popup, retry loading, show a glossary entry, open predictions or articles, or go to
 * login or the VIP page. onDestroy dismisses the popup and detaches the presenters.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.menu.MenuBuilder
import cn.udesk.R
import app.fund.callback.IndexRoeListener
import app.fund.callback.IndexSpecialIndicatorListener
import app.fund.callback.IndexYieldListener
import app.fund.callback.StockValuationListener
import app.stock.card.IndexRatingCard
import app.stock.card.OrganPredictionCard
import app.stock.card.QuoteCardBase
import app.stock.card.RevenueCompositionData
import app.stock.card.SpecialIndicatorStatsCard
import app.stock.card.StockValuationCard
import app.finance.presenter.IndexRoePresenter
import app.finance.presenter.IndexYieldPresenter
import app.finance.presenter.IndustryAnalysisPresenter
import app.finance.presenter.StockValuationPresenter
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleDetailIntent
import app.common.navigation.loginBottomDialogIntent
import app.common.navigation.openActionUrl
import app.common.navigation.stockOrganPredictionIntent
import app.util.BusinessUtils
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.valvolin.fq.pageui.stock.card.IndexAnalysisRatingCardViewBinder
import com.valvolin.model.IndexDivYieldDataModel
import com.valvolin.model.IndexRoeDataModel
import com.valvolin.model.IndexSpecialIndicatorDataModel
import com.valvolin.model.StockValuationDataModel
import com.blankj.utilcode.util.StringUtils

/**
 * @Description 行业分析图表fragment，包含股息率、roe、估值数据
 */
abstract class AbsIndustryAnalysisChartFragment : AbsIndustryAnalysisFragment(), StockValuationListener,
    IndexRoeListener, IndexSpecialIndicatorListener, IndexYieldListener {

//行业分析接口请求
    private var indexValuationPresenter: StockValuationPresenter? = null
    /**
     * The presenters are null until initPresenter runs and are set back to null in onDestroy, so
     * every use goes through a safe call.
     */
    private var indexRoePresenter: IndexRoePresenter? = null
    private var indexYieldPresenter: IndexYieldPresenter? = null
    private var popupMenuView: PopupMenuView? = null


    /**
     * The three chart presenters are created before the parent's presenter, and the value returned
     * is the parent's.
     */
    override fun initPresenter(): IndustryAnalysisPresenter {
        indexValuationPresenter = StockValuationPresenter(this)
        indexRoePresenter = IndexRoePresenter(this)
        indexYieldPresenter = IndexYieldPresenter(this)
        return super.initPresenter()
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume")
        // Dismisses any popup still showing from before the fragment was paused.
        popupMenuView?.dismiss()
    }

    /**
     * Only a StockValuationCard can be retried here; any other card type is ignored. The loading
     * view shown here is hidden again in onGetStockValuationResult.
     */
    private fun onMaskViewRetryClick(data: Any? = null) {
        if (data is StockValuationCard) {
            showLoadingView()
            indexValuationPresenter?.loadValuation(HttpRequestType.LIST_REFRESH, symbol)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(
        view: View? = null,
        data: QuoteCardBase? = null
    ) {
        // With no anchor view or no card, no popup is built and popupMenuView keeps its previous
        // value.
        if (view == null || data == null) {
            return
        }
        // Both lists are filled together, and each menu id equals the item's list index. With
        // three years the ids are 0, 1 and 2, so the id passed to onStockSelectMenuClick is a
        // position in yearList or reportTitles. For any other card type both lists stay empty, and
        // a popup with no items is still shown.
        val optionList: MutableList<OptionMenu> = mutableListOf()
        val menuIdList: MutableList<Int> = mutableListOf()
        if (data is StockValuationCard) {
            val valuationData = data.getValuationData()
            valuationData?.let {
                it.yearList?.forEachIndexed { index, valuationYearResult ->
                    menuIdList.add(index)
                    val optionMenu = OptionMenu(
                        StringUtils.getString(
                            R.string.stock_valuation_year_select_text,
                            valuationYearResult.yearLimit
                        )
                    )
                    // The option at the card's current menuPosition is shown as checked.
                    optionMenu.setChecked(index == data.menuPosition)
                    optionList.add(index, optionMenu)
                }
            }
        } else if (data is RevenueCompositionData) {
            // Report-title options are never marked as checked.
            data.reportTitles?.forEachIndexed { index, s ->
                menuIdList.add(index)
                optionList.add(index, OptionMenu(s))
            }
        } else if (data is SpecialIndicatorStatsCard) {
            data.yearList.forEachIndexed { index, specialIndicatorYearResult ->
                menuIdList.add(index)
                val menu = OptionMenu(
                    StringUtils.getString(
                        R.string.stock_valuation_year_select_text,
                        specialIndicatorYearResult.yearLimit
                    )
                )
                // Unlike the valuation branch, the checked option is picked by matching yearLimit
                // against getYearLimit2(), not by position.
                menu.isChecked = specialIndicatorYearResult.yearLimit == data.getYearLimit2()
                optionList.add(index, menu)
            }

        }
        // A new popup is built for every click, and the field keeps only the latest one for
        // onResume and onDestroy to dismiss.
        popupMenuView = PopupMenuView(
            context,
            R.menu.stock_analysls_year_menu_options,
            R.layout.baseui_layout_vertical_menu_checked_item,
            true,
            MenuBuilder(requireContext()),
            *menuIdList.toTypedArray()
        )
        popupMenuView?.orientation = LinearLayout.VERTICAL
        popupMenuView?.setMenuItems(optionList)
        // Only the menu id and the captured card are used. Returning true marks the click as
        // handled.
        popupMenuView?.setOnMenuClickListener { menuId, optionMenu ->
            onStockSelectMenuClick(menuId, data)
            true
        }
        popupMenuView?.show(view, null)

    }


    /**
     * 菜单选择点击
     */
    private fun onStockSelectMenuClick(menuId: Int = -1, data: QuoteCardBase? = null) {
        // A negative id, a missing card, or the option that is already selected does nothing. If
        // menuPosition is 1, picking id 1 returns here and nothing reloads.
        if (menuId < 0 || data == null || menuId == data.menuPosition) {
            return
        }
        // indexOf returns -1 when the card is no longer in cardList, which skips the switch.
        val itemPosition = cardList.indexOf(data)
        if (itemPosition >= 0) {
            //找到对应的viewHolder，通知更新menuId的选项下去
            val viewHolder =
                recyclerView.findViewHolderForAdapterPosition(itemPosition)
            // findViewHolderForAdapterPosition gives null for rows that are not laid out, so
            // off-screen cards are not switched here.
            if (viewHolder is AbsStockAnalysisViewHolder) {
                viewHolder.onSwitchTab(menuId, data)
            }
        }
    }

    /**
     * 刷新对应卡片的图表数据
     */
    private fun updateChartViewData(data: QuoteCardBase? = null) {
        if (data == null) {
            return
        }
        // The card is rebound only if it is in cardList and its row is currently laid out.
        // Off-screen cards get the new data when they are bound again.
        val itemPosition = cardList.indexOf(data)
        if (itemPosition >= 0) {
            val viewHolder =
                recyclerView?.findViewHolderForAdapterPosition(itemPosition)
            if (viewHolder is AbsStockAnalysisViewHolder) {
                viewHolder.bindContent(data)
            }
        }
    }

    /**
     * arg[0] carries the card or model, and for the menu click arg[1] is the anchor view.
     * getOrNull keeps missing arguments from throwing.
     */
    override fun onCardItemClick(position: Int, viewType: Int, vararg arg: Any?) {
        when (viewType) {
            // vip锁点击
            332 -> {
                vipLockClick()
            }
            // 年份选择菜单
            CardItemClickWhich.ACTION_STOCK_ARROW_DOWN_MENU_CLICK -> {
                val data = arg.getOrNull(0)
                val cardData = data as? QuoteCardBase
                cardData?.let {
                    val view = arg.getOrNull(1)
                    // The popup needs a View to anchor to, so other values in arg[1] are ignored.
                    if (view is View) {
                        showPopupOptions(view, cardData)

                    }
                }
            }
            // 遮罩重试
            CardItemClickWhich.ACTION_STOCK_MASK_VIEW_RETRY_CLICK -> {
                val data = arg.getOrNull(0)
                (data as? QuoteCardBase)?.let {
                    onMaskViewRetryClick(it)
                }
            }
            // 名词解释
            CardItemClickWhich.ACTION_STOCK_LABEL_Q_ICON_CLICK -> {
                val data = arg.getOrNull(0)
                if (data is QuoteCardBase) {
                    displayStockGlossary(data.glossaryPosition)
                }
            }
            CardItemClickWhich.ACTION_STOCK_LABEL_MORE_CLICK -> {
//              机构预测内容点击
                val data = arg.getOrNull(0)
                // Only organ-prediction cards lead to the prediction page, which is opened with
                // the current symbol.
                if (data is OrganPredictionCard) {
                    startActivityInKt {
                        stockOrganPredictionIntent(
                            it, symbol
                        )
                    }
                }
            }
            330 -> {
                //机构评级内容点击
                val data = arg.getOrNull(0)
                if (data is IndexRatingModel) {
                    val ratingData = data.ratingArticleInfo
                    // The click statistic is sent before navigating and uses the index name, the
                    // symbol and the page name.
                    ratingData?.let { articleInfo ->
                        StatisticManager.indexRatingContentClick(
                            articleInfo.title,
                            indexName,
                            symbol,
                            getPageViewNameString(),
                            null,
                            1
                        )
                        val redirectUrl: String? = articleInfo.redirectUrl
                        // The article detail page opens only when there is no redirect URL and a
                        // non-zero resourceId. In every other case the redirect URL is handed to
                        // ActionManager.
                        if (redirectUrl.isNullOrBlank() && articleInfo.resourceId != 0L) {
                            startActivityInKt {
                                articleDetailIntent(
                                    it,
                                    articleInfo.resourceId,
                                    articleInfo.courseProductIdString()
                                )
                            }
                        } else {
                            checkActivityValid {
                                ActionManager(it)
                                    .processActionLinkOrSchemeUrl(articleInfo.redirectUrl)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The popup is dismissed before super.onDestroy, and the presenters are detached after it.
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
        indexValuationPresenter?.detachView()
        indexValuationPresenter = null
        indexRoePresenter?.detachView()
        indexRoePresenter = null
        indexYieldPresenter?.detachView()
        indexYieldPresenter = null
    }

    override fun onGetStockValuationResult(
        requestType: HttpRequestType?,
        isRequestApiSuccess: Boolean,
        data: StockValuationDataModel?,
        error: StatusError?
    ) {
        // Runs on success and failure alike, matching the showLoadingView call in
        // onMaskViewRetryClick.
        dismissLoadingView()
        if (isRequestApiSuccess && data != null) {
            industryAnalysisDataHolder?.stockValuationDataModel = data
            industryAnalysisDataHolder?.stockValuationStatusError = null
        } else {
            // On failure the old model is cleared and the error is kept, so the card shows the
            // error state instead of stale data.
            industryAnalysisDataHolder?.stockValuationDataModel = null
            industryAnalysisDataHolder?.stockValuationStatusError = error
            BusinessUtils.showError(error)
        }
        // Only the first StockValuationCard in cardList is updated.
        val stockValuationCard = cardList.find { (it is StockValuationCard) }
        if (stockValuationCard is StockValuationCard) {
            stockValuationCard.setValuationData(industryAnalysisDataHolder?.stockValuationDataModel)
            stockValuationCard.statusError = industryAnalysisDataHolder?.stockValuationStatusError
            updateChartViewData(stockValuationCard)
        }

    }

    /**
     * ROE data goes into the same StockValuationCard. The card's statusError is taken from the
     * valuation error, so the ROE error is stored only in the holder.
     */
    override fun onGetIndexROEResult(
        requestType: HttpRequestType?,
        isRequestApiSuccess: Boolean,
        data: IndexRoeDataModel?,
        error: StatusError?
    ) {
        dismissLoadingView()
        if (isRequestApiSuccess && data != null) {
            industryAnalysisDataHolder?.indexRoeDataModel = data
            industryAnalysisDataHolder?.indexRoeStatusError = null
        } else {
            industryAnalysisDataHolder?.indexRoeDataModel = null
            industryAnalysisDataHolder?.indexRoeStatusError = error
            BusinessUtils.showError(error)
        }
        val stockValuationCard = cardList.find { (it is StockValuationCard) }
        if (stockValuationCard is StockValuationCard) {
            stockValuationCard.setRoeData(industryAnalysisDataHolder?.indexRoeDataModel)
            // Re-applies the stored valuation status rather than the ROE status.
            stockValuationCard.statusError = industryAnalysisDataHolder?.stockValuationStatusError
            updateChartViewData(stockValuationCard)
        }
    }

    /**
     * Dividend-yield data also goes into the StockValuationCard, and its statusError again comes
     * from the valuation result.
     */
    override fun onGetIndexYieldResult(
        requestType: HttpRequestType?,
        isRequestApiSuccess: Boolean,
        data: IndexDivYieldDataModel?,
        error: StatusError?
    ) {
        dismissLoadingView()
        if (isRequestApiSuccess && data != null) {
            industryAnalysisDataHolder?.indexDivYieldDataModel = data
            industryAnalysisDataHolder?.indexDivYieldStatusError = null
        } else {
            industryAnalysisDataHolder?.indexDivYieldDataModel = null
            industryAnalysisDataHolder?.indexDivYieldStatusError = error
            BusinessUtils.showError(error)
        }
        val stockValuationCard = cardList.find { (it is StockValuationCard) }
        if (stockValuationCard is StockValuationCard) {
            stockValuationCard.setDivYieldData(industryAnalysisDataHolder?.indexDivYieldDataModel)
            stockValuationCard.statusError = industryAnalysisDataHolder?.stockValuationStatusError
            updateChartViewData(stockValuationCard)
        }
    }

    /**
     * Special-indicator results are only stored in the data holder. No card is updated or rebound
     * here.
     */
    override fun onGetIndexSpecialIndicatorResult(
        requestType: HttpRequestType?,
        isRequestApiSuccess: Boolean,
        data: IndexSpecialIndicatorDataModel?,
        error: StatusError?
    ) {
        dismissLoadingView()
        if (isRequestApiSuccess && data != null) {
            industryAnalysisDataHolder?.indexSpecialIndicatorDataModel = data
            industryAnalysisDataHolder?.indexSpecialIndicatorStatusError = null
        } else {
            industryAnalysisDataHolder?.indexSpecialIndicatorDataModel = null
            industryAnalysisDataHolder?.indexSpecialIndicatorStatusError = error
            BusinessUtils.showError(error)
        }

    }

    /**
     * vip点击跳转
     */
    private fun vipLockClick() {
        // A user who is not logged in gets the login dialog. A logged-in user goes to the VIP
        // center URL, and nothing happens if that URL is blank.
        if (!XbUserManager.isLogin()) {
            //未登录，先登录
            startActivityInKt {
                loginBottomDialogIntent(it)
            }
        } else {
            val vipCenterH5Url = ServerSettingManager.instance.getVipCenterH5Url()
            if (vipCenterH5Url.isNotBlank()) {
                checkActivityValid {
                    openActionUrl(it, vipCenterH5Url)
                }
            }
        }
    }
    /**
     * 刷新机构评级数据
     */
    fun updateIndustryAnalysisRatingByUserInfoChange() {
        // Only the rating state of the first IndexRatingCard is rebound, and only when its row is
        // currently laid out.
        val stockAnalysisCustomerCard =
            cardList.find { it is IndexRatingCard }
        if (stockAnalysisCustomerCard is IndexRatingCard) {
            val itemIndex = cardList.indexOf(stockAnalysisCustomerCard)
            if (itemIndex >= 0) {
                val viewHolder =
                    recyclerView.findViewHolderForAdapterPosition(itemIndex)
                if (viewHolder is IndexAnalysisRatingCardViewBinder.ViewHolder) {
                    viewHolder.bindRatingState(stockAnalysisCustomerCard)
                }
            }
        }
    }
}
