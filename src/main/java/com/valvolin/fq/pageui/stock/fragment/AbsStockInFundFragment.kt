/*
 * Shows a pull-to-refresh list of funds found by StockInFundSearchPresenter for the search text
 * passed in the "EXTRA_CONTENT" argument, and lets the user add or remove each fund from the watch
 * list. A fetch goes through fetchDataWithCusPresenter to onGetStockInFundResult, which refills
 * stockInFundsHolder, calls checkSortForRefreshData and then processDataList. Follow clicks check
 * login and then call FollowPresenter; its callbacks patch followStatus on the matching
 * StockInFundHolder and on the visible view holder, with no reload. initPresenter creates the
 * follow presenters, and while they are null the safe calls skip follow requests.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.loginIntent
import app.watch.group.FollowPresenter
import app.watch.group.QuoteFollowStatusPresenter
import app.finance.presenter.StockInFundSearchPresenter
import app.fund.stockinfund.StockInFundHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.utils.ResourceUtils
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.WatchListFollowData
import com.valvolin.common.model.SearchStockInFundsDataModel
import com.valvolin.common.model.StockInFundModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.stock.card.stockinfund.StockInFundCardViewBinder
import cn.udesk.R as UdeskR
import deal.watch.callback.FollowResultCallback
import deal.watch.callback.QuoteWatchFollowCallback

/**
 * 抽象的属于基金的重仓股页面
 */
abstract class AbsStockInFundFragment : BaseSmartListFragment<StockInFundModel, StockInFundSearchPresenter.StockInFundView, StockInFundSearchPresenter>(),
    StockInFundSearchPresenter.StockInFundView, FollowResultCallback, QuoteWatchFollowCallback, ICardItemClickListener {

    private val TAG = "StockInFundFragment"

    /**
     * Created in initPresenter and released in onDestroy; while null, startPostFollow shows the
     * loading view but sends nothing.
     */
    private var dealFollowPresenter: FollowPresenter? = null
    private var quoteWatchFollowQueryPresenter: QuoteFollowStatusPresenter? = null

    /**
     * Reused for every response: cleared and refilled in onGetStockInFundResult, so it holds only
     * the newest result.
     */
    var stockInFundsHolder: MutableList<StockInFundModel> = mutableListOf()

    /**
     * Stays null when the argument is absent, and is then passed as null to each search and to the
     * label format.
     */
    var content: String? = null

    /**
     * 保存点击过的可自选产品的index,仅作为标志，在onResume处使用
     */
    private var currentClickProductPosition: Int = -1

    /**
     * 保存点击过的可自选产品的信息，仅作为标志，在onResume处使用
     */
    private var currentClickStockInFundInfo: StockInFundModel? = null

    /**
     * Called after stockInFundsHolder is refilled and before processDataList, so a subclass sees
     * the fresh list before it is shown.
     */
    abstract fun checkSortForRefreshData()

    /**
     * 自选和取消自选的接口请求
     */
    private fun startPostFollow(productCode: String? = null, productSubType: Int = 0, position: Int = -1, isCancelFollow: Boolean = false) {
        // The request is not kept while the user logs in, so they must tap the button again
        // afterwards.
        if (!XbUserManager.isLogin()) { //未登录，跳转到登录页面
            startActivityInKt {  loginIntent(it) }
        } else {
            // The loading view shown here is dismissed in onDealFollowResult or
            // onDealFollowCancelResult, and position is passed through so those callbacks can find
            // the card.
            if (isCancelFollow) {
                showLoadingView()
                dealFollowPresenter?.dealFollowCancel(productCode, productSubType, position)
            } else {
                showLoadingView()
                dealFollowPresenter?.dealFollow(productCode, productSubType, position)
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.searchStockInFunds(requestType, content)
    }


    override fun getLayoutId(): Int = 2131558671


    override fun initParam() {
        super.initParam()
        content = arguments?.getString("EXTRA_CONTENT")
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<AppCompatTextView>(R.id.tv_label)?.text = ResourceUtils.formatString(2131887767, content)
        enablePullRefreshAndLoadMore(true, false)
        setViewCreatedDataLoading(true)
        //允许界面在resume时自动刷新
        setAutoRefreshOnResume(true)
    }

    /**
     * The first vararg must be a StockInFundModel; any other value or an empty arg makes the click
     * do nothing.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_SEARCH_RESULT_STOCK_IN_FUND_CLICK -> {
                (arg.getOrNull(0) as? StockInFundModel)?.let {
                    //保存点击的产品信息，供onResume时检测自选状态使用
                    if (it.isEnableFollow) {
                        // The position is remembered only for funds that allow following, for the
                        // follow-status check in onResume.
                        currentClickProductPosition = position
                        currentClickStockInFundInfo = it
                    }
                    checkActivityValid { fragmentActivity ->
                        ActionManager(fragmentActivity).processActionLinkOrSchemeUrl(it.link)
                    }
                }
            }
            // isFollowed chooses the request: a followed fund sends a cancel, an unfollowed one a
            // follow.
            CardItemClickWhich.ACTION_SEARCH_RESULT_STOCK_IN_FUND_FOLLOW_CLICK -> {
                //自选取消自选
                (arg.getOrNull(0) as? StockInFundModel)?.let {
                    // The click is recorded before the login check, so it is counted even when the
                    // user is sent to log in.
                    StatisticManager.addToOptionalButtonClick(getPageViewNameString(), if (it.isFollowed) "已关注" else "加自选", searchDealResultInfo = null, searchStockInFundInfo = it)
                    checkActivityValid { _ ->
                        startPostFollow(
                            productCode = it.productCode,
                            productSubType = it.productSubType,
                            position = position,
                            isCancelFollow = it.isFollowed,
                        )
                    }
                }
            }
        }
    }

    override fun onDealFollowResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        // A failure or a blank productCode only dismisses the loading view, with no toast and no
        // change to the card.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(UdeskR.string.deal_follow_add_toast)
            (cardList.getOrNull(position) as? StockInFundHolder)?.let {
                it.stockInFundModel?.followStatus = 1
                // The result is null when the row is off screen; only the model is updated then,
                // and that row shows the new status when it is bound again.
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is StockInFundCardViewBinder.ViewHolder) {
                    holder.updateFollowButton(1)
                }
            }
        }
    }

    /**
     * Mirrors onDealFollowResult, setting followStatus to 0 instead of 1.
     */
    override fun onDealFollowCancelResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(UdeskR.string.deal_follow_cancel_toast)
            (cardList.getOrNull(position) as? StockInFundHolder)?.let {
                it.stockInFundModel?.followStatus = 0
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is StockInFundCardViewBinder.ViewHolder) {
                    holder.updateFollowButton(0)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
        quoteWatchFollowQueryPresenter?.detachView()
        quoteWatchFollowQueryPresenter = null
    }

    /**
     * Only the first result entry is read, and sortBy stores the server order, so funds A, B, C
     * get sortBy 0, 1 and 2; a null anywhere in the chain gives an empty list.
     */
    override fun onGetStockInFundResult(requestType: HttpRequestType?, isSuccess: Boolean, stockInFunds: SearchStockInFundsDataModel?, statusError: StatusError?) {
        stockInFundsHolder.clear()
        stockInFunds?.result?.firstOrNull()?.result?.funds?.forEachIndexed { index, info ->
            info.sortBy = index
            stockInFundsHolder.add(info)
        }
        checkSortForRefreshData()
        processDataList(requestType, isSuccess, stockInFundsHolder)
    }

    /**
     * A negative position is ignored. A null watchFollow counts as not followed: a fund with
     * isFollowed true and isFollowing false, or with a null watchFollow, gets followStatus 0.
     */
    override fun onQueryQuoteWatchFollowResult(requestType: HttpRequestType?, isSuccess: Boolean, watchFollow: WatchListFollowData?, position: Int, statusError: StatusError?) {
        if (isSuccess) {
            if (position >= 0) {
                (cardList.getOrNull(position) as? StockInFundHolder)?.let {
                    it.stockInFundModel?.run {
                        if (watchFollow == null || this.isFollowed != watchFollow.isFollowing) {
                            this.followStatus = if (watchFollow?.isFollowing == true) 1 else 0
                            val holder = recyclerView.findViewHolderForAdapterPosition(position)
                            if (holder is StockInFundCardViewBinder.ViewHolder) {
                                //刷新数据
                                holder.updateFollowButton(this.followStatus)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A quick pause-resume is skipped. The saved click is cleared on every resume anyway, so
        // each click is checked at most once.
        if (isFragmentPausedResume && !isFragmentPausedResumeQuick) {
            //页面从暂停状态恢复时才检测自选状态是否需要刷新
            checkRefreshDealProductFollowStatus(currentClickProductPosition, currentClickStockInFundInfo)
        }
        currentClickProductPosition = -1
        currentClickStockInFundInfo = null
    }


    override fun registMultiType() {
        super.registMultiType()
        // The binder gets this fragment as its click listener, so card clicks reach
        // onCardItemClick.
        multiTypeAdapter.register(StockInFundHolder::class.java, StockInFundCardViewBinder(this))
    }

    override fun initPresenter(): StockInFundSearchPresenter {
        dealFollowPresenter = FollowPresenter(this)
        quoteWatchFollowQueryPresenter = QuoteFollowStatusPresenter(this)
        return StockInFundSearchPresenter(this)
    }

    private fun checkRefreshDealProductFollowStatus(checkPosition: Int = -1, checkStockInFundInfo: StockInFundModel? = null) {
    }

}
