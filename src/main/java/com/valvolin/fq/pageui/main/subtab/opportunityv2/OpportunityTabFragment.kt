/*
 * Shows a scrolling feed of opportunity cards and handles taps on them. When
 * OpportunityPagePresenter returns data, onGetPageDataResult stores the page data holder.
 * assembleCardListWithData then turns that holder into card models: an operation banner, a
 * grid-function row, live-clip pairs and index-rating items. registMultiType maps each model type
 * to a view binder, and every binder sends taps back to onCardItemClick. That handler opens pages
 * or calls the follow or goods-receive presenter, and their callbacks dismiss the loading view,
 * show toasts and update the tapped card in place. A refresh is requested when the fragment
 * becomes visible, resumes, is asked to seek to the top, or receives a login, logout or
 * user-update event over EventBus.
 */
package com.valvolin.fq.pageui.main.subtab.opportunityv2

import com.badoo.mobile.util.WeakHandler
import android.view.View
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.LandingGoodsTypeEnum
import com.valvolin.common.model.OpportunityOperationModel
import com.valvolin.common.model.OpportunityTabPageDataHolder
import com.valvolin.common.model.ProductLiveClipModel
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbGoodsReceiveResultModel
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.pageui.main.subtab.opportunity.card.OpportunityOperationCardViewBinder
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.LiveClipInterpretCardViewBinder
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityHotLiveLabelCardViewBinder
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityIndexRatingCardViewBinderV2
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityIndexRatingLabelCardViewBinder
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityOneFunctionCardViewBinder
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityThreeFunctionCardViewBinder
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityTwoFunctionCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import app.common.navigation.LoginManager
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleDetailIntent
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.hotClipCollectionIntent
import app.common.navigation.indexRatingIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.util.BusinessUtils
import app.watch.group.FollowPresenter
import app.landing.presenter.GoodsReceivePresenter
import opportunity.presenter2.OpportunityPagePresenter
import opportunity.valuation.model.OpportunityExposureInfo
import opportunity.model.LiveClipPair
import opportunity.model.PlaceholderModel
import opportunity.model.ValuationMemberBundle
import opportunity.model.FillerModel
import opportunity.model.SingleGridFunction
import opportunity.model.TripleGridFunction
import opportunity.model.PairGridFunction
import deal.watch.callback.FollowResultCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpportunityTabFragment : ExposureStatisticExtendSmartFragment<Any, OpportunityPagePresenter.PagePresenterView?, OpportunityPagePresenter>(),
    OpportunityPagePresenter.PagePresenterView, ISeekToScreenTopAndRefresh, FollowResultCallback, GoodsReceivePresenter.GoodsReceiveView,
    ICardItemClickListener {
    /**
     * Runs the delayed refresh that checkDataCacheRefresh posts.
     */
    private val weakHandler = WeakHandler()

    private val TAG :String = OpportunityTabFragment::class.java.simpleName

    /**
     * Holds the latest page data from onGetPageDataResult. Card assembly reads it, the
     * rating-content tap reads it to build the member dialog, and the goods-receive result reads
     * it for toast texts. While it is null, assembleCardListWithData adds no cards.
     */
    private var pageDataHolder: OpportunityTabPageDataHolder? = null

    /**
     * Created in initPresenter, then detached and set to null in onDestroy. Every call goes
     * through ?., so a call made after destroy does nothing.
     */
    private var dealFollowPresenter: FollowPresenter? = null

    private var goodsReceivePresenter:GoodsReceivePresenter? = null

    companion object {

    }

    init {
        // Set in init, so the page name and the page-view flag are already in place when the first
        // lifecycle callback runs.
        xbFragmentPageName = "发现-机会"

        enableStatisticPageView = true
    }

    override fun initPresenter(): OpportunityPagePresenter {
        // Both extra presenters take this fragment as their view, so their results come back to
        // onDealFollowResult, onDealFollowCancelResult and onXbGoodsReceiveResult.
        dealFollowPresenter = FollowPresenter(this)
        goodsReceivePresenter = GoodsReceivePresenter(this)
        return OpportunityPagePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_opportunity_index_v2
    }

    override fun initParam() {
        super.initParam()

    }

    override fun initView(view: View) {
        super.initView(view)

        setRootViewBackground(R.color.xbc_g7)

        // Only the bottom padding changes, to 18dp; the other three sides keep their current
        // values.
        recyclerView.setPadding(recyclerView.paddingStart, recyclerView.paddingTop, recyclerView.paddingEnd, SizeUtils.dp2px(18f))

        enablePullRefreshAndLoadMore(true, false)
    }

    override fun initListener() {
        super.initListener()
        // Paired with the unregister call in onDestroy. Because the subscriber below is sticky, an
        // EventUserUpdate posted before this point is delivered as soon as registration happens,
        // so it can trigger a refresh at once.
        EventBus.getDefault().register(this)
    }

    /**
     * Returns true only when the parent is a MainTabFragment whose pager is showing index 0. A
     * missing parent or a parent of another type gives false.
     */
    fun isViewPagerCurrent():Boolean {
        val parent = parentFragment
        val tab = parent as? MainTabFragment
        if (tab!=null && tab.isViewPagerCurrent(0))
            return true
        return false
    }

    /**
     * A page view is recorded only while this tab is the current page of the parent pager.
     */
    override fun statisticPageView() {
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG,"onInVisible")
    }

    override fun onVisible() {
        XbLog.v(TAG,"onVisible")
        super.onVisible()
        // Runs on every change to visible, so each return to this tab may queue a refresh.
        checkDataCacheRefresh()
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG,"onResume isVisibleInPager=$isVisibleInPager")
        // A resume refreshes only when the base-class flag isFragmentPausedResume is set.
        if (isFragmentPausedResume) {
            checkDataCacheRefresh()
        }
    }

    private fun checkDataCacheRefresh() {
        // Nothing happens when this tab is not the current page or when
        // isFragmentPausedResumeQuick is set. Otherwise a LIST_OTHER_REFRESH request starts after
        // 500 ms. onVisible and onResume each call this, so each call that passes the checks posts
        // its own request.
        if (isViewPagerCurrent() && !isFragmentPausedResumeQuick) {
            XbLog.v(TAG, "checkDataCacheRefresh")
            weakHandler.postDelayed({
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            },500L)
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Every request passes the fixed string "latest" along with the request type.
        presenter?.startGetDataRequest(requestType, "latest")
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {

        // Cards are appended in a fixed order: banner, grid row, clip label with clip pairs, then
        // rating label with rating items. Each block is skipped when its data is absent.
        pageDataHolder?.let { holder ->
            holder.opportunityOperationModel?.let {
                val imageUrl = it.imageUrl
                // The banner is added only when both its image URL and its link are non-blank. Its
                // show statistic is reported only while this tab is current.
                if (!imageUrl.isNullOrBlank() && !it.link.isNullOrBlank()) {

                    if (isViewPagerCurrent()) {
                        StatisticManager.adSpaceAtTheTopOfTheIndexOpportunityPageShow(it.id)
                    }

                    cardList.add(OpportunityExposureInfo(it, getPageViewNameString()))
                }

            }

            // Only the first three entries of kingGridList are used; any further entries are
            // ignored.
            val oneFunction = holder.opportunityPageConfigModel?.kingGridList?.getOrNull(0)
            val twoFunction = holder.opportunityPageConfigModel?.kingGridList?.getOrNull(1)
            val threeFunction = holder.opportunityPageConfigModel?.kingGridList?.getOrNull(2)

            // The card type follows the highest index that is present. For example, a list of two
            // entries gives PairGridFunction(first, second), and a list of one gives
            // SingleGridFunction.
            if (threeFunction!=null) {
                cardList.add(TripleGridFunction(oneFunction, twoFunction, threeFunction))
            } else if (twoFunction!=null) {
                cardList.add(PairGridFunction(oneFunction, twoFunction))
            } else if (oneFunction!=null) {
                cardList.add(SingleGridFunction(oneFunction))
            }

            if (holder.productLiveClipListModel?.items.isNullOrEmpty() == false) {
                cardList.add(
                    PlaceholderModel())
                // Example: 5 clips give (5 + 1) / 2 = 3 cards, holding items (0,1), (2,3) and (4,
                // null).
                var displayItemCount = holder.productLiveClipListModel?.items?.size ?: 0
                // clips are shown two per card; an odd last clip gets a card of its own
                for (index in 0 until (displayItemCount + 1) / 2) {
                    val firstItem = holder.productLiveClipListModel?.items?.getOrNull(2*index)
                    val secondItem = holder.productLiveClipListModel?.items?.getOrNull(2*index + 1)
                    cardList.add(LiveClipPair(firstItem, secondItem))
                }
                // findLast searches the whole card list, so the gradient flag goes only on the
                // final LiveClipPair.
                val lastPairModel = cardList.findLast { it is LiveClipPair }
                if (lastPairModel is LiveClipPair) {
                    lastPairModel.isShowGradient = true
                }
            }

            // A FillerModel label comes first. Then one ValuationMemberBundle is added per
            // opportunity, and every bundle shares the same member info and member guide.
            if (holder.opportunityList.isNullOrEmpty() == false) {
                cardList.add(FillerModel())
                holder.opportunityList?.forEach {
                    cardList.add(ValuationMemberBundle(it, holder.userMemberInfo, holder.opportunityPageConfigModel?.memberGuide))
                }
            }

        }
    }

    /**
     * Every binder receives this fragment as its ICardItemClickListener, which is how taps on any
     * card reach onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(OpportunityExposureInfo::class.java, OpportunityOperationCardViewBinder(this))
        multiTypeAdapter.register(SingleGridFunction::class.java, OpportunityOneFunctionCardViewBinder(this))
        multiTypeAdapter.register(PairGridFunction::class.java, OpportunityTwoFunctionCardViewBinder(this))
        multiTypeAdapter.register(TripleGridFunction::class.java, OpportunityThreeFunctionCardViewBinder(this))
        multiTypeAdapter.register(PlaceholderModel::class.java, OpportunityHotLiveLabelCardViewBinder(this))
        multiTypeAdapter.register(LiveClipPair::class.java, LiveClipInterpretCardViewBinder(this))
        multiTypeAdapter.register(FillerModel::class.java, OpportunityIndexRatingLabelCardViewBinder(this))
        multiTypeAdapter.register(ValuationMemberBundle::class.java, OpportunityIndexRatingCardViewBinderV2(this))
    }

    /**
     * The holder is replaced before processDataList runs, so card assembly reads the new data. On
     * a failed request pageData may be null, which leaves an empty holder. The receive-VIP
     * statistic is logged on every result that reports canReceiveExpVip.
     */
    override fun onGetPageDataResult(requestType: HttpRequestType?, isSuccess: Boolean, pageData: OpportunityTabPageDataHolder?, statusError: StatusError?) {
        pageDataHolder = pageData
        val isShowReceiveVip = pageData?.userMemberInfo?.canReceiveExpVip ?: false
        if (isShowReceiveVip) {
            StatisticManager.indexRatingReceiveVipShow(getPageViewNameString())
        }
        processDataList(requestType, isSuccess, pageData?.opportunityList)
    }

    private fun updateSortByDisplay(isDisplay:Boolean) {
    }

    /**
     * Both parameters are ignored; the list always scrolls to the top and then starts a
     * LIST_REFRESH.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        seekToScreenTop()
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    /**
     * The loading view shown here is dismissed in onXbGoodsReceiveResult, whatever the outcome.
     */
    private fun startReceiveVip() {
        showLoadingView()
        goodsReceivePresenter?.receiveGoods(LandingGoodsTypeEnum.MEMBER.value)
    }

    /**
     * which selects the action, and arg[0] carries the card's model. Each branch uses a safe cast,
     * so a missing or mismatched argument does nothing.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?)  {
        when (which) {
            // index rating card: open detail
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                val detailInfo = arg.firstOrNull() as? StockDailyReportValuationResult
                detailInfo?.let {
                    StatisticManager.indexCardClick(it.symbol, it.simpleName, StringUtils.getString(R.string.opportunity_index_rating_name_value), StringUtils.getString(R.string.opportunity_index_rating_name_value), "详情", getPageViewNameString())
                    if (!it.link.isNullOrBlank()) {
                        // The link is checked for blankness first, and the action runs only
                        // through checkActivityValid, which passes the activity to ActionManager.
                        checkActivityValid {
                            ActionManager(it).processActionLinkOrSchemeUrl(detailInfo.link)
                        }
                    }
                }
            }
            // index rating card: follow
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {
                (arg.firstOrNull() as? StockDailyReportValuationResult)?.let { valuationInfo ->
                    StatisticManager.indexCardClick(valuationInfo.symbol, valuationInfo.simpleName, StringUtils.getString(R.string.opportunity_index_rating_name_value), StringUtils.getString(R.string.opportunity_index_rating_name_value), "自选", getPageViewNameString())
                    checkActivityValid {
                        // isFollow is passed as isCancelFollow, so tapping an already-followed
                        // index sends the cancel request.
                        startPostFollow(valuationInfo.productCode, valuationInfo.productSubType, position, valuationInfo.isFollow)
                    }
                }
            }

            // index rating card: rating content, gated by login and membership
            324 -> {
                (arg.firstOrNull() as? StockDailyReportValuationResult)?.let { valuationInfo ->
                    checkActivityValid { activity ->
                        if (!XbUserManager.isLogin()) {
                            startActivityInKt {
                                loginIntent(it)
                            }
                        } else if (!XbUserManager.isXbVip()) {
                            // For a logged-in user without VIP, the dialog is built only when the
                            // user can receive a trial. Each text comes from the member-guide
                            // config and falls back to a string resource, and confirming calls
                            // startReceiveVip. Otherwise the VIP center page opens. Each branch
                            // reports the content click with a different last argument.
                            if (pageDataHolder?.userMemberInfo?.canReceiveExpVip == true) {
                                StatisticManager.indexRatingContentClick(valuationInfo.rating?.title, valuationInfo.simpleName, valuationInfo.symbol, getPageViewNameString(), null, 3)
                                val dialogModel = pageDataHolder?.opportunityPageConfigModel?.memberGuide?.dialog
                                XbCustomAlertDialog.Builder(activity)
                                    .setDialogContent(dialogModel?.message ?: StringUtils.getString(R.string.receive_vip_dialog_default))
                                    .setCancelable(true)
                                    .setCancelOutside(false)
                                    .setNegativeButton(dialogModel?.cancelButton?.text ?: StringUtils.getString(R.string.cancel))
                                    .setPositiveButton(dialogModel?.confirmButton?.text ?: StringUtils.getString(R.string.btn_confirm)) { _, _ ->
                                        startReceiveVip()
                                    }
                                    .create()
                            } else {
                                StatisticManager.indexRatingContentClick(valuationInfo.rating?.title, valuationInfo.simpleName, valuationInfo.symbol, getPageViewNameString(), null, 2)
                                openActionUrl(activity, ServerSettingManager.getVipCenterH5Url())
                            }
                        } else if ((valuationInfo.rating?.resourceId ?: 0L) != 0L) {
                            StatisticManager.indexRatingContentClick(valuationInfo.rating?.title, valuationInfo.simpleName, valuationInfo.symbol, getPageViewNameString(), null, 1)
                            startActivityInKt {
                                articleDetailIntent(it, valuationInfo.rating?.resourceId ?: 0L)
                            }
                        }
                    }
                }
            }

            // operation banner
            CardItemClickWhich.ACTION_OPERATION_IMAGE_CARD_CLICK -> {
                val dataModel = arg.firstOrNull() as? OpportunityOperationModel
                dataModel?.let {
                    StatisticManager.adSpaceAtTheTopOfTheIndexOpportunityPageClick(it.id)
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(dataModel.link)
                    }
                }
            }

            // grid function icon
            CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK -> {
                val clickItemInfo = arg.getOrNull(0) as? XbGridFunctionInfo
                clickItemInfo?.let {
                    StatisticManager.kingIconClick(getPageViewNameString(), it.title)
                    // Login is checked before phone binding. An item that needs both therefore
                    // goes to login first and passes isNeedBind on to the login intent.
                    if (it.isNeedLogin && !XbUserManager.isLogin()) {
                        startActivityInKt {
                            loginIntent(it, clickItemInfo.isNeedBind)
                        }
                    } else if (it.isNeedBind && !XbUserManager.isBoundMobile()) {
                        startActivityInKt {
                            bindPhoneLoginDialogIntent(it)
                        }
                    } else if(it.link != null) {
                        checkActivityValid {
                            ActionManager(it).processActionLinkOrSchemeUrl(clickItemInfo.link)
                        }
                    }
                }

            }

            // index rating label: look more
            CardItemClickWhich.ACTION_OPPORTUNITY_MORE_CLICK -> {
                startActivityInKt {
                    indexRatingIntent(it)
                }
            }

            // hot live label: look more
            363 -> {
                startActivityInKt {
                    hotClipCollectionIntent(it)
                }
            }

            // live clip card
            CardItemClickWhich.ACTION_OPPORTUNITY_HOT_LIVE_CLICK -> {
                val dataModel = arg.firstOrNull() as? ProductLiveClipModel
                dataModel?.let {
                    StatisticManager.livePlayBackClipClick(getPageViewNameString(), dataModel.clipInfo?.liveStreamStarInfo?.liveSn, dataModel.clipInfo?.liveStreamStarInfo?.liveTitle, dataModel.clipInfo?.clipInfoDetail?.videoClipTitle, dataModel.clipInfo?.clipInfoDetail?.clipId)
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(dataModel.clipInfo?.clipInfoDetail?.replayDetailPageUrl)
                    }
                }
            }
        }
    }

    /**
     * If the user is not logged in, this opens login whatever the follow state. If logged in, a
     * followed item is cancelled and any other is followed.
     */
    private fun startPostFollow(productCode:String? = null, productSubType:Int = 0, position:Int = -1, isCancelFollow: Boolean = false) {
        if (!XbUserManager.isLogin()) {
            startActivityInKt {
                loginIntent(it)
            }
        } else if (!isCancelFollow) {
            showLoadingView()
            dealFollowPresenter?.dealFollow(productCode, productSubType, position)
        } else {
            showLoadingView()
            dealFollowPresenter?.dealFollowCancel(productCode, productSubType, position)
        }

    }

    /**
     * The position comes from the original tap, so the entry there is updated only if it is still
     * a ValuationMemberBundle. findViewHolderForAdapterPosition returns null for a row that is not
     * attached, and then only the model flag changes.
     */
    override fun onDealFollowResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_add_toast)
            cardList.getOrNull(position)?.let {
                if (it is ValuationMemberBundle) {
                    it.valuationInfo.isFollow = true
                    (recyclerView.findViewHolderForAdapterPosition(position) as? OpportunityIndexRatingCardViewBinderV2.ViewHolder)?.updateFollowButton(1)
                }
            }
        }
    }

    /**
     * Mirrors onDealFollowResult: it clears the flag and sets the button state to 0.
     */
    override fun onDealFollowCancelResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_cancel_toast)
            cardList.getOrNull(position)?.let {
                if (it is ValuationMemberBundle) {
                    it.valuationInfo.isFollow = false
                    (recyclerView.findViewHolderForAdapterPosition(position) as? OpportunityIndexRatingCardViewBinderV2.ViewHolder)?.updateFollowButton(0)
                }
            }
        }
    }

    /**
     * isSuccess reports whether the request succeeded, while xbReceiveResultModel.status decides
     * whether the membership was granted. A grant refreshes user info and shows the configured
     * success toast, or the default toast when that text is blank. A refusal shows the fail toast,
     * chosen the same way. A failed request shows the error instead.
     */
    override fun onXbGoodsReceiveResult(
        isSuccess: Boolean,
        goodsType: Int?,
        xbReceiveResultModel: XbGoodsReceiveResultModel?,
        isAutoReceiveMember: Boolean,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess) {
            val dialogModel = pageDataHolder?.opportunityPageConfigModel?.memberGuide?.dialog
            val successToast = dialogModel?.confirmButton?.successToast
            val failToast = dialogModel?.confirmButton?.failToast
            if (xbReceiveResultModel?.status == true) {
                LoginManager.updateUserInfo()
                if (successToast.isNullOrBlank()) {
                    XbToast.normal(R.string.receive_vip_toast)
                } else {
                    XbToast.normal(successToast)
                }
            } else {
                if (failToast.isNullOrBlank()) {
                    XbToast.normal(R.string.receive_fail_vip_toast)
                } else {
                    XbToast.normal(failToast)
                }
            }
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * Undoes initListener and initPresenter. Only the main presenter is left to the base class.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        goodsReceivePresenter?.detachView()
        goodsReceivePresenter = null
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
    }


    /**
     * Sticky delivery on the main thread: the last posted update arrives on register, and only
     * login, user-update and logout types start a refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }

    }
}
