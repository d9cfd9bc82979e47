/*
 * Shows a searchable list of valuation cards, with the rating content on each card gated by
 * membership. OpportunityPagePresenter loads a page holder, which is cached in pageDataHolder.
 * filterDataList keeps the entries whose name or code contains the current search keyword, and
 * assembleCardListWithData turns them into ValuationMemberBundle cards with a trailing blank card.
 * A new keyword is applied to the cached list when the page is visible, or deferred through
 * needRefresh until it becomes visible. Card clicks lead to links, follow requests via
 * FollowPresenter, login, claiming a trial membership via GoodsReceivePresenter, or rating detail,
 * and each presenter reports back through its view callback.
 */
package com.valvolin.fq.pageui.rating

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import app.landing.presenter.GoodsReceivePresenter
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import deal.watch.callback.FollowResultCallback
import app.watch.group.FollowPresenter
import opportunity.model.ValuationMemberBundle
import opportunity.presenter2.OpportunityPagePresenter
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import i.v.c.d.u0.listener.SearchKeyListener
import app.common.navigation.LoginManager
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleDetailIntent as createContentDetailIntent
import app.common.navigation.loginIntent as createLoginIntent
import app.common.navigation.openActionUrl
import app.util.BusinessUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.LandingGoodsTypeEnum
import com.valvolin.common.model.OpportunityTabPageDataHolder
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbGoodsReceiveResultModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityIndexRatingCardViewBinderV2
import com.valvolin.fq.pageui.search.SearchActivity
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.badoo.mobile.util.WeakHandler

/**
 * Acts as the page view for all three presenters and also receives search-key changes and card
 * clicks, so every asynchronous result comes back to this fragment.
 */
class IndexRatingListFragment : BaseSmartListFragment<Any, OpportunityPagePresenter.PagePresenterView?, OpportunityPagePresenter>(), OpportunityPagePresenter.PagePresenterView,
    SearchKeyListener, ISeekToScreenTopAndRefresh, FollowResultCallback, GoodsReceivePresenter.GoodsReceiveView,
    ICardItemClickListener {

    /**
     * Runs the delayed refresh in checkDataCacheRefresh; it is a WeakHandler rather than a plain
     * Handler.
     */
    private val weakHandler = WeakHandler()

    private val TAG = "MarketValuationFragment"
    /**
     * The last page result, kept even when the request failed. Local re-filtering, card building
     * and the membership dialog texts all read from it.
     */
    private var pageDataHolder: OpportunityTabPageDataHolder? = null
    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null
    private var searchKey: SearchKey? = null
    /**
     * Set when a query arrives while the page is not visible in the pager; onVisible consumes it.
     */
    private var needRefresh = false
    private var dealFollowPresenter: FollowPresenter? = null
    private var goodsReceivePresenter: GoodsReceivePresenter? = null

    companion object {
        /**
         * The dispatcher is kept in a field, not in the arguments Bundle, and it is only
         * subscribed to later in initListener.
         */
        fun newInstance(dispatchEventDelegate: SearchKeyDispatcher?): IndexRatingListFragment {
            val fragment = IndexRatingListFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.bindSearchDispatchEventDelegate(dispatchEventDelegate)
            return fragment
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setRootViewBackground(R.color.xbc_g7)
        // Adds 18dp of bottom padding while keeping the other three paddings, so the last card is
        // not flush with the bottom edge.
        recyclerView.setPadding(
            recyclerView.paddingStart,
            recyclerView.paddingTop,
            recyclerView.paddingEnd,
            SizeUtils.dp2px(18f)
        )
        // Only pull-to-refresh is switched on; the whole list arrives in a single presenter
        // result.
        enablePullRefreshAndLoadMore(true, false)
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume isVisibleInPager=${isVisibleInPager}")
        // Only a resume after a pause checks for stale data; the first resume is left to the lazy
        // load.
        if (isFragmentPausedResume) {
            checkDataCacheRefresh()
        }
    }

    override fun onVisible() {
        // Read before super.onVisible(), because the base call may perform the first lazy load.
        // Comparing before and after tells whether this is a later visit.
        val wasLazyLoaded = isLazyLoaded
        super.onVisible()
        val prepared = isLazyLoaded
        // A query that was deferred while hidden is applied now, once, and the flag is cleared
        // first so it cannot run twice.
        if (prepared && needRefresh) {
            needRefresh = false
            startRequestAutoType()
        } else if (isPrepared && wasLazyLoaded) {
            appSearchResultsShow(cardList.isNullOrEmpty() == false)
        }
    }

    override fun statisticPageView() {
        // isViewPagerCurrent currently returns true, so the page view is always reported.
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")
    }

    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher? = null) {
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_opportunity_rating_list_layout
    }

    override fun initListener() {
        super.initListener()
        // Paired with the unregister in onDestroy, and the search listener with its removal in
        // onDestroyView.
        EventBus.getDefault().register(this)
        searchDispatchEventDelegate?.addListener(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        // 估值卡片
        multiTypeAdapter.register(ValuationMemberBundle::class.java, OpportunityIndexRatingCardViewBinderV2(this))
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Every fetch asks the presenter for the "all" data set, whatever the request type.
        presenter?.startGetDataRequest(requestType, "all")
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // With no keyword of its own, the fragment takes the keyword shown by a hosting
        // SearchActivity, if there is one.
        if (searchKey?.keyword.isNullOrBlank()) {
            searchKey = getSearchKeyString()
        }
        // Cards are built from the cached holder, not from the list argument, and they use the
        // same keyword rule as filterDataList. When a holder exists, the blank card is added even
        // if nothing matches, so the list then holds one blank card.
        if (pageDataHolder != null) {
            pageDataHolder?.opportunityList?.forEach {
                if (searchKey?.keyword.isNullOrBlank() || it.simpleName?.contains(searchKey?.keyword!!) ?: false || it.code?.contains(searchKey?.keyword!!) ?: false) {
                    // Each card bundles the entry with the shared member info and member-guide
                    // config, so a card can render its locked or unlocked rating state by itself.
                    cardList.add(ValuationMemberBundle(it, pageDataHolder?.userMemberInfo, pageDataHolder?.opportunityPageConfigModel?.memberGuide))
                }
            }
            cardList.add(Blank32dpCard())
        }
    }

    override fun initPresenter(): OpportunityPagePresenter? {
        dealFollowPresenter = FollowPresenter(this)
        goodsReceivePresenter = GoodsReceivePresenter(this)
        return OpportunityPagePresenter(this)
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(R.string.opportunity_rating_empty_tip)
    }

    fun isViewPagerCurrent(): Boolean {
        return true
    }

    private fun checkDataCacheRefresh() {
        // Skips the refresh when the pause-resume was quick, as reported by the base class.
        if (!isViewPagerCurrent() || isFragmentPausedResumeQuick) {
            return;
        }
        XbLog.v(TAG, "checkDataCacheRefresh")
        // Refreshes 500 ms after resume, using the refresh type that does not force the list to
        // the top.
        weakHandler.postDelayed({
            startRequest(HttpRequestType.LIST_OTHER_REFRESH);
        }, 500)
    }

    /**
     * Because the subscription is sticky, the last EventUserUpdate posted before registration is
     * delivered as soon as the fragment registers, so a login state change made elsewhere still
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(
            TAG,
            "onEventUserDataUpdate startRequest"
        )
        // Login, logout and profile updates all change what the cards may show, since rating
        // access depends on membership, so each of them reloads the page.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE ||
            userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE ||
            userDataUpdate.type == UserUpdateType.LOGOUT_TYPE
        ) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    private fun appSearchResultsShow(isHasResult: Boolean = false) {
    }

    override fun onKeyClear() {
    }

    override fun onSelectHotKey(selectSearchKey: SearchKey?) {
        onStartQuery(selectSearchKey)
    }

    /**
     * Both a typed query and a hot-key selection arrive here. A hidden page only records that it
     * needs a refresh, which avoids work for a page the user cannot see.
     */
    override fun onStartQuery(startSearchKey: SearchKey?) {
        searchKey = startSearchKey
        if (isVisibleInPager == true) {
            startRequestAutoType()
        } else {
            needRefresh = true
        }
    }

    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        // Both arguments are ignored; it always scrolls to the top and then runs a LIST_REFRESH.
        seekToScreenTop()
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    override fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        pageData: OpportunityTabPageDataHolder?,
        statusError: StatusError?
    ) {
        // Replaces the cache with whatever arrived, including null on failure, so later local
        // filtering works on the latest result.
        pageDataHolder = pageData
        // Reports a trial-membership exposure whenever the loaded member info says a trial can be
        // claimed.
        if (pageData?.userMemberInfo?.canReceiveExpVip == true) {
            StatisticManager.indexRatingReceiveVipShow(getPageViewNameString())
        }
        filterDataList(requestType, isSuccess, pageData?.opportunityList)
    }

    private fun filterDataList(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        valuationList: List<StockDailyReportValuationResult>?
    ) {
        val listData = mutableListOf<StockDailyReportValuationResult>()
        valuationList?.forEach {
            // Keeps an entry when the keyword is blank, or when the name or code contains the
            // keyword, compared case-sensitively. Example: keyword "AB" keeps an entry with code
            // "XAB1" but drops one with "xab1". An entry whose name and code are both null is
            // dropped unless the keyword is blank.
            if (searchKey?.keyword.isNullOrBlank() ||
                it.simpleName?.contains(searchKey?.keyword!!) ?: false ||
                it.code?.contains(searchKey?.keyword!!) ?: false
            ) {
                listData.add(it)
            }
        }
        // The filtered list goes to the base class together with the original request type and
        // success flag.
        processDataList(requestType, isSuccess, listData)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the presenters and clearing the fields means a late result has no view to
        // report to.
        EventBus.getDefault().unregister(this)
        goodsReceivePresenter?.detachView()
        goodsReceivePresenter = null
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed here rather than in onDestroy, matching its registration in initListener, which
        // runs per view.
        searchDispatchEventDelegate?.removeListener(this)
    }


    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 点击跳转
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                // In every branch the clicked entry is the first vararg; a missing or mistyped
                // argument makes that branch do nothing.
                val bean = arg.firstOrNull() as? StockDailyReportValuationResult
                if (bean != null) {
                    StatisticManager.indexCardClick(
                        bean.symbol,
                        bean.simpleName,
                        null,
                        null,
                        "详情",
                        getPageViewNameString()
                    )
                    // A blank link still records the click statistic, but nothing is opened.
                    if (!bean.link.isNullOrBlank()) {
                        checkActivityValid {
                            ActionManager(it).processActionLinkOrSchemeUrl(bean.link)
                        }
                    }
                }
            }
            // 关注
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {
                val bean = arg.firstOrNull() as? StockDailyReportValuationResult
                if (bean != null) {
                    StatisticManager.indexCardClick(
                        bean.symbol,
                        bean.simpleName,
                        null,
                        null,
                        "自选",
                        getPageViewNameString()
                    )
                    checkActivityValid {
                        // The card's current isFollow decides the direction of the request, and
                        // position travels with it so the result can update this same row.
                        startPostFollow(
                            bean.productCode,
                            bean.productSubType,
                            position,
                            bean.isFollow
                        )
                    }
                }
            }
            // 评级内容：登录、领取体验会员、开通会员或查看详情
            324 -> {
                val bean = arg.firstOrNull() as? StockDailyReportValuationResult
                if (bean != null) {
                    checkActivityValid { activity ->
                        if (!XbUserManager.isLogin()) {
                            startActivityInKt {
                                createLoginIntent(it)
                            }
                        } else if (!XbUserManager.isXbVip()) {
                            if (pageDataHolder?.userMemberInfo?.canReceiveExpVip == true) {
                                StatisticManager.indexRatingContentClick(
                                    bean.rating?.title,
                                    bean.simpleName,
                                    bean.symbol,
                                    getPageViewNameString(),
                                    null,
                                    3
                                )
                                // 领取体验会员
                                XbCustomAlertDialog.Builder(activity)
                                    .setDialogContent(pageDataHolder?.opportunityPageConfigModel?.memberGuide?.dialog?.message ?: StringUtils.getString(R.string.receive_vip_dialog_default))
                                    .setCancelable(true)
                                    .setCancelOutside(false)
                                    .setNegativeButton(
                                        pageDataHolder?.opportunityPageConfigModel?.memberGuide?.dialog?.cancelButton?.text
                                        ?: StringUtils.getString(R.string.cancel)
                                    )
                                    .setPositiveButton(pageDataHolder?.opportunityPageConfigModel?.memberGuide?.dialog?.confirmButton?.text ?: StringUtils.getString(R.string.btn_confirm)) { d: DialogInterface?, w: Int ->
                                        startReceiveVip()
                                        SensorsDataAutoTrackHelper.trackDialog(d, w)
                                    }.create()
                            } else {
                                StatisticManager.indexRatingContentClick(
                                    bean.rating?.title,
                                    bean.simpleName,
                                    bean.symbol,
                                    getPageViewNameString(),
                                    null,
                                    2
                                )
                                // 开通会员
                                openActionUrl(activity, ServerSettingManager.getVipCenterH5Url())
                            }
                        } else {
                            // 点击跳转内容详情
                            val selectRatingBean = bean.rating
                            // A rating whose resourceId is missing or 0 opens nothing and sends no
                            // statistic.
                            if ((selectRatingBean?.resourceId ?: 0L) != 0L) {
                                StatisticManager.indexRatingContentClick(
                                    selectRatingBean?.title,
                                    bean.simpleName,
                                    bean.symbol,
                                    getPageViewNameString(),
                                    null,
                                    1
                                )
                                startActivityInKt {
                                    createContentDetailIntent(it, selectRatingBean?.resourceId ?: 0L)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun startPostFollow(productCode: String? = null, productSubType: Int = 0, position: Int = -1, isCancelFollow: Boolean = false) {
        // Without a login, the user goes to the login page and no loading view is shown, so there
        // is nothing that needs dismissing later.
        if (!XbUserManager.isLogin()) {
            // 进入登录页
            startActivityInKt {
                createLoginIntent(it)
            }
            return
        }
        // An already followed item (isFollow arrives as isCancelFollow) sends the cancel request.
        if (!isCancelFollow) {
            // The loading view shown here is dismissed in onDealFollowResult or
            // onDealFollowCancelResult, which is why both dismiss it before checking success.
            showLoadingView()
            dealFollowPresenter?.dealFollow(productCode, productSubType, position)
        } else {
            showLoadingView()
            dealFollowPresenter?.dealFollowCancel(productCode, productSubType, position)
        }
    }

    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        // Failures, and results without a product code, only end the loading state; the card is
        // left unchanged.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_add_toast)
            // getOrNull together with the type check skips the update when position is out of
            // range or points at the blank card.
            val bean = cardList.getOrNull(position)
            if (bean is ValuationMemberBundle) {
                // The model flag is set so the row shows the new state when it is bound again. The
                // visible holder is updated directly because the adapter is not notified; an
                // off-screen row only gets the flag.
                bean.valuationInfo.isFollow = true
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                if (viewHolder is OpportunityIndexRatingCardViewBinderV2.ViewHolder) {
                    viewHolder.updateFollowButton(1)
                }
            }
        }
    }

    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_cancel_toast)
            val bean = cardList.getOrNull(position)
            if (bean is ValuationMemberBundle) {
                // Mirrors the follow result: the flag is cleared and a visible row is given 0.
                bean.valuationInfo.isFollow = false
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                if (viewHolder is OpportunityIndexRatingCardViewBinderV2.ViewHolder) {
                    viewHolder.updateFollowButton(0)
                }
            }
        }
    }

    /**
     * 领取会员
     */
    private fun startReceiveVip() {
        // The loading view is dismissed in onXbGoodsReceiveResult whatever the outcome.
        showLoadingView()
        goodsReceivePresenter?.receiveGoods(LandingGoodsTypeEnum.MEMBER.value)
    }

    override fun onXbGoodsReceiveResult(
        isSuccess: Boolean,
        goodsType: Int?,
        xbReceiveResultModel: XbGoodsReceiveResultModel?,
        isAutoReceiveMember: Boolean,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        // isSuccess reports the request itself; status tells whether the membership was actually
        // granted. So a completed request can still end with the fail toast.
        if (isSuccess) {
            val successTip = pageDataHolder?.opportunityPageConfigModel?.memberGuide?.dialog?.confirmButton?.successToast
            val errorTip = pageDataHolder?.opportunityPageConfigModel?.memberGuide?.dialog?.confirmButton?.failToast
            if (xbReceiveResultModel?.status == true) {
                // 手动刷新用户数据
                LoginManager.updateUserInfo()
                if (successTip.isNullOrBlank()) {
                    XbToast.normal(R.string.vip_receive_success_tip)
                } else {
                    XbToast.normal(successTip)
                }
            } else {
                if (errorTip.isNullOrBlank()) {
                    XbToast.normal(R.string.vip_receive_fail_tip)
                } else {
                    XbToast.normal(errorTip)
                }
            }
        } else {
            // Only a failed request shows the status error; a refused claim uses the fail toast
            // above.
            BusinessUtils.showError(statusError)
        }
    }

    private fun startRequestAutoType() {
        // When cached entries exist, a new keyword is applied locally, with the list scrolled to
        // the top and success assumed, and no request is sent. Only an empty or missing cache
        // triggers a LIST_INIT request.
        if (!pageDataHolder?.opportunityList.isNullOrEmpty()) {
            recyclerView.scrollToPosition(0)
            filterDataList(HttpRequestType.LIST_OTHER_REFRESH, true, pageDataHolder?.opportunityList)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    fun getSearchKeyString(): SearchKey? {
        // Returns a keyword only when the fragment is attached to a valid SearchActivity; in any
        // other host it returns null.
        if (checkActivityValid()) {
            val currentActivity = activity
            if (currentActivity is SearchActivity) {
                return currentActivity.searchKeyword
            }
        }
        return null
    }
}
