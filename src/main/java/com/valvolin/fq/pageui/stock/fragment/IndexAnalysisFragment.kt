/*
 * Builds a Fragment screen on top of AbsIndexAnalysisChartFragment that reacts to clicks on its
 * cards and to chart gestures, and routes follow, unfollow and member-voucher requests to two
 * extra presenters. User actions start a request and show a loading view. The presenter then calls
 * back into onDealFollowResult, onDealFollowCancelResult or onXbGoodsReceiveResult, which dismiss
 * the loading view and patch card data and any visible holder. Realtime quotes and period changes
 * are forwarded to the header card and the kline view holder. newInstance packs the arguments that
 * initParam and the base class read back, and user login or logout events trigger a list refresh.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.LandingGoodsTypeEnum
import com.valvolin.common.model.RealTime
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.common.model.XbGoodsReceiveResultModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.recyclerview.TopLinearSmoothScroller
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.subtab.opportunityv2.card.OpportunityIndexRatingCardViewBinderV2
import com.valvolin.fq.pageui.stock.card.indexdetail.StockHeaderCardViewBinder
import com.valvolin.model.QuoteInfo
import app.common.navigation.LoginManager
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleDetailIntent
import app.common.navigation.fullStockIntent as fullChartIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import deal.watch.callback.FollowResultCallback as DealFollowCallback
import app.watch.group.FollowPresenter as DealFollowPresenter
import opportunity.model.ValuationMemberBundle
import app.landing.presenter.GoodsReceivePresenter
import app.stock.card2.QuoteInfoCard
import app.finance.presenter.IndexAnalysisPresenter
import app.util.BusinessUtils
import com.valvolin.common.utils.ResourceUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//指数分析页
class IndexAnalysisFragment : AbsIndexAnalysisChartFragment(),DealFollowCallback,GoodsReceivePresenter.GoodsReceiveView{
    /**
     * Follow presenter created in initPresenter with this fragment as its callback; nulled in
     * onDestroy, after which follow actions through ?. do nothing.
     */
    private var dealFollowPresenter: DealFollowPresenter? = null
    /**
     * Voucher presenter with the same lifecycle as dealFollowPresenter; its result arrives in
     * onXbGoodsReceiveResult.
     */
    private var goodsReceivePresenter: GoodsReceivePresenter? = null
    /**
     * Value of the EXTRA_SEEK argument, read in initParam; only the value "segment" changes
     * behaviour, in assembleCardListWithData.
     */
    private var seekFragment: String? = null

    /**
     * Sends a follow or unfollow request for one card, or opens the login screen instead when the
     * user is not logged in. position is the card's list index; the presenter passes it back so
     * the result callback can find the card again. isCancelFollow receives the card's current
     * isFollow flag, so a followed card is unfollowed and an unfollowed card is followed.
     */
    private fun startPostFollow(
        productCode: String? = null,
        productSubType: Int = 0,
        position: Int = -1,
        isCancelFollow: Boolean = false
    ) {
        if (!XbUserManager.isLogin()) {
            startActivityInKt { activity -> loginIntent(activity) }
        } else {
            if(!isCancelFollow) {
                // The loading view shown here is dismissed by onDealFollowResult or
                // onDealFollowCancelResult.
                showLoadingView()
                dealFollowPresenter?.dealFollow(
                    productCode,
                    productSubType,
                    position
                )
            } else {
                showLoadingView()
                dealFollowPresenter?.dealFollowCancel(
                    productCode,
                    productSubType,
                    position
                )
            }
        }
    }

    /**
     * Requests the member goods type; the loading view is dismissed in onXbGoodsReceiveResult on
     * both success and failure.
     */
    private fun startReceiveVip() {
        showLoadingView()
        goodsReceivePresenter?.receiveGoods(LandingGoodsTypeEnum.MEMBER.value)
    }

    override fun assembleCardListWithData(detailInfo: List<Any>, needIncremental: Boolean) {
        super.assembleCardListWithData(detailInfo, needIncremental)
        // When the screen was opened with seek "segment" and the base class found a segment card
        // (index >= 0), the list is scrolled so that card sits at the top. seekFragment is never
        // cleared, so this repeats on every assembly while both conditions hold.
        if (seekFragment == "segment" && segmentCardPosition >= 0) {
            // The scroll is posted 350 ms later instead of run immediately, so it starts after
            // this call has returned. checkActivityValid skips it if the activity is no longer
            // usable by then.
            weakHandler.postDelayed({
                checkActivityValid { activity ->
                    val smoothScroller = TopLinearSmoothScroller(activity)
                    smoothScroller.targetPosition = segmentCardPosition
                    mLinearLayoutManager.startSmoothScroll(smoothScroller)
                }
            }, 350)
        }
    }

    override fun onFullChartIconClick(mainPeriod: Period?, auxPeriod: Period?) {
        // Opens the full chart for the same symbol, category and group, keeping the current main
        // and auxiliary periods; it is started for a result with request code 1000.
        startActivityForResult(
            fullChartIntent(
                requireContext(), symbol, category, groupId, mainPeriod, auxPeriod, xbReferrer
            ), 1000
        )
    }

    /**
     * Paired with onDetailListReleased: while the detail list is pressed, the refresh container
     * may not steal the touch or start pull-to-refresh, and the kline holder blocks its parent
     * too.
     */
    override fun onDetailListPressed() {
        // The guard avoids touching smartContainer before the base class has initialized it.
        if (isSmartContainerInitialized()) {
            smartContainer.requestDisallowInterceptTouchEvent(true)
            smartContainer.setEnableRefresh(false)
        }
        klineViewHolder()?.disallowParentTouch()
    }

    /**
     * Undoes every change made in onDetailListPressed, in the same order, so scrolling and
     * pull-to-refresh work again.
     */
    override fun onDetailListReleased() {
        if (isSmartContainerInitialized()) {
            smartContainer.requestDisallowInterceptTouchEvent(false)
            smartContainer.setEnableRefresh(true)
        }
        klineViewHolder()?.allowParentTouch()
    }

    /**
     * Both extra presenters are created before the base presenter, so they exist before any card
     * click can reach startPostFollow or startReceiveVip.
     */
    override fun initPresenter(): IndexAnalysisPresenter {
        dealFollowPresenter = DealFollowPresenter(this)
        goodsReceivePresenter = GoodsReceivePresenter(this)
        return super.initPresenter()
    }

    override fun initParam() {
        super.initParam()
        // Reads the key written by newInstance; it is null when the fragment has no arguments.
        seekFragment = arguments?.getString("EXTRA_SEEK")
    }

    override fun onFunctionButtonClick(buttonName: String?) {
        // Safe calls let the event be sent with null name and subtype when indexInfo has not
        // loaded yet.
        StatisticManager.kLineFunctionButtonClick(
            symbol, indexInfo?.quoteResult?.name,
            indexInfo?.quoteResult?.productSubType, buttonName
        )
    }

    override fun onKlineChartButtonClick(buttonName: String?) {
        StatisticManager.kLineButtonClick(
            symbol, indexInfo?.quoteResult?.name,
            indexInfo?.quoteResult?.productSubType, buttonName
        )
    }

    override fun onKlineChartTimeClick(buttonName: String?) {
        StatisticManager.kLineTimeButtonClick(
            symbol, indexInfo?.quoteResult?.name,
            indexInfo?.quoteResult?.productSubType, buttonName
        )
    }

    override fun onLongPress(entry: KlineEntry?, chartPeriod: Period?) {
        // Passes the pressed candle and current period to the kline holder; a null entry is passed
        // through unchanged.
        klineViewHolder()?.updateKlineEntry(indexInfo, entry, chartPeriod)
    }

    override fun onDealFollowResult(
        result: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // Always dismissed first, so the loading view closes even when the request failed.
        dismissLoadingView()
        // On failure, or when the presenter returns a blank code, nothing else happens: no toast
        // and no card change.
        if (result && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_add_toast)
            // getOrNull tolerates a stale position, for example when the list changed while the
            // request was in flight.
            val data = cardList.getOrNull(position)
            if (data is ValuationMemberBundle) {
                // The data flag is set even when the row is off-screen, so a later rebind shows
                // the followed state.
                data.valuationInfo.isFollow = true
                // findViewHolderForAdapterPosition returns null for rows that are not currently
                // laid out; only a visible rating-card holder gets its button redrawn, with 1
                // meaning followed.
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is OpportunityIndexRatingCardViewBinderV2.ViewHolder) {
                    holder.updateFollowButton(1)
                }
            }
        }
    }


    /**
     * Mirror of onDealFollowResult: on success it clears the follow flag and redraws the visible
     * button with 0 instead of 1.
     */
    override fun onDealFollowCancelResult(
        result: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (result && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_cancel_toast)

            val data = cardList.getOrNull(position)
            if (data is ValuationMemberBundle) {
                data.valuationInfo.isFollow = false
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is OpportunityIndexRatingCardViewBinderV2.ViewHolder) {
                    holder.updateFollowButton(0)
                }
            }
        }
    }

    override fun onXbGoodsReceiveResult(
        result: Boolean,
        goodsType: Int?,
        xbGoodsReceiveResultModel: XbGoodsReceiveResultModel?,
        loginCkickReceive: Boolean,
        statusError: StatusError?
    ) {
        // The outer branch tells transport success from error. The inner one uses the model's
        // status to tell whether the goods were actually granted.
        dismissLoadingView()
        if (result) {
            // Toast texts come from the server's member-guide dialog config when loaded; blank or
            // missing texts fall back to string resources.
            val success = indexAnalysisDataHolder?.memberGuide?.dialog?.confirmButton?.successToast
            val fail = indexAnalysisDataHolder?.memberGuide?.dialog?.confirmButton?.failToast
            if (xbGoodsReceiveResultModel?.status == true) {
                // A successful grant changes the user's membership, so user info is reloaded.
                LoginManager.updateUserInfo()
                if (success.isNullOrBlank()) {
                    XbToast.normal(R.string.xbvip_vouchers_receive_success)
                } else {
                    XbToast.normal(success)
                }
            } else {
                if (fail.isNullOrBlank()) {
                    XbToast.normal(R.string.xbvip_vouchers_receive_fail)
                } else {
                    XbToast.normal(fail)
                }
            }
        } else {
            // Request failure shows the error from statusError; no toast from the member-guide
            // config is used here.
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * Dispatches by viewType, and each branch expects its model as the first vararg element. A
     * wrong type makes the safe cast yield null, and then the click is ignored. View types not
     * listed go to the base class.
     */
    override fun onCardItemClick(index: Int, viewType: Int, vararg data: Any?) {
        when (viewType) {
            // Decides where a valuation-rating click leads based on login and VIP state. Not
            // logged in leads to login. A non-VIP who may receive a trial membership gets a
            // confirm dialog (statistics type 3). Other non-VIPs go to the VIP center (type 2).
            // VIPs open the rating article (type 1).
            324 -> {
                val resultBean = data.firstOrNull() as? StockDailyReportValuationResult
                if (resultBean != null) {
                    checkActivityValid { activity ->
                        if (!XbUserManager.isLogin()) {
                            startActivityInKt { loginIntent(it) }
                        } else {
                            if (!XbUserManager.isXbVip()) {
                                if (indexAnalysisDataHolder?.userMemberInfo?.canReceiveExpVip == true) {
                                    //非会员且可领取体验会员 先弹框
                                    //（提示会员弹框）
                                    StatisticManager.indexRatingContentClick(
                                        resultBean.rating?.title,
                                        resultBean.simpleName,
                                        resultBean.symbol,
                                        getPageViewNameString(),
                                        tabName = null,
                                        type = 3
                                    )
                                    // Dialog texts come from the member-guide config with
                                    // string-resource fallbacks. Confirming calls startReceiveVip,
                                    // whose outcome comes back in onXbGoodsReceiveResult.
                                    XbCustomAlertDialog.Builder(activity)
                                        .setDialogContent(
                                            indexAnalysisDataHolder?.memberGuide?.dialog?.message ?: ResourceUtils.getString(R.string.receive_vip_dialog_default
                                        ))
                                        .setCancelable(true)
                                        .setCancelOutside(false)
                                        .setNegativeButton(
                                            indexAnalysisDataHolder?.memberGuide?.dialog?.cancelButton?.text ?: ResourceUtils.getString(
                                            R.string.cancel)
                                        )
                                        .setPositiveButton(
                                            indexAnalysisDataHolder?.memberGuide?.dialog?.confirmButton?.text ?: ResourceUtils.getString(
                                            R.string.btn_confirm
                                        )) { dialog, which ->
                                            startReceiveVip()
                                            // Reports the dialog button click to the Sensors
                                            // analytics SDK after starting the request.
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                                        }
                                        .create()
                                } else {
                                    //（跳会员中心）
                                    StatisticManager.indexRatingContentClick(
                                        resultBean.rating?.title,
                                        resultBean.simpleName,
                                        resultBean.symbol,
                                        getPageViewNameString(),
                                        tabName = null,
                                        type = 2
                                    )
                                    // Non-VIP users who cannot receive a trial are sent to the VIP
                                    // center page from server settings.
                                    openActionUrl(
                                        activity, ServerSettingManager.getVipCenterH5Url()
                                    )
                                }
                            } else {
                                //会员（正常跳文章详情页）
                                resultBean.rating?.let {
                                    // A resourceId of 0 means no article to open, so neither
                                    // statistics nor navigation happen.
                                    if (it.resourceId != 0L) {
                                        StatisticManager.indexRatingContentClick(
                                            it.title,
                                            resultBean.simpleName,
                                            resultBean.symbol,
                                            getPageViewNameString(),
                                            tabName = null,
                                            type = 1
                                        )
                                        startActivityInKt { activity ->
                                            articleDetailIntent(activity, it.resourceId)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Follow button on a rating card: logs the click and toggles the follow state. The
            // card's list index is passed so the result callback can update that card.
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {
                val resultBean = data.firstOrNull() as? StockDailyReportValuationResult
                if (resultBean != null) {
                    StatisticManager.indexCardClick(
                        resultBean.symbol,
                        resultBean.simpleName,
                        tabName = null, moduleName = null, item = "自选",
                        pageName = getPageViewNameString()
                    )
                    // Runs only while the activity is usable; login is still checked inside
                    // startPostFollow.
                    checkActivityValid {
                        startPostFollow(
                            resultBean.productCode,
                            resultBean.productSubType,
                            index,
                            resultBean.isFollow
                        )
                    }
                }
            }
            // A whole-card click opens the card's link through ActionManager, which handles both
            // link and scheme URLs.
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                val resultBean = data.firstOrNull() as? StockDailyReportValuationResult
                if (resultBean != null) {
                    //查看详情（跳转详情链接）
                    StatisticManager.indexCardClick(
                        resultBean.symbol,
                        resultBean.simpleName,
                        tabName = null, moduleName = null, item = "详情",
                        pageName = getPageViewNameString()
                    )
                    // A null or blank link makes the click only report statistics.
                    resultBean.link?.let { url ->
                        if (!url.isNullOrBlank()) {
                            checkActivityValid { activity ->
                                ActionManager(activity).processActionLinkOrSchemeUrl(url)
                            }
                        }
                    }
                }
            }
           // A live-clip click logs the clip and stream details with the item index, then opens
           // the replay detail URL from the clip.
           CardItemClickWhich.ACTION_LIVE_ITEM_CLICK -> {
                val resultBean = data.firstOrNull() as? StockDetailLiveClipModel
                if (resultBean != null) {
                    StatisticManager.stockDetailPageLivePlayBackClipClick(
                        getPageViewNameString(), symbol, indexInfo?.quoteResult?.name, indexInfo?.quoteResult?.productSubType,
                        resultBean.liveStreamStarInfo?.liveSn, resultBean.liveStreamStarInfo?.liveTitle, resultBean.clipInfoDetail?.videoClipTitle, index
                    )

                    checkActivityValid { activity->
                        ActionManager(activity).processActionLinkOrSchemeUrl(resultBean.clipInfoDetail?.replayDetailPageUrl)
                    }

                }
            }
            else -> super.onCardItemClick(index, viewType, *data)
        }
    }
    /**
     * Forwards a period change to the kline holder; if no holder exists, it does nothing.
     */
    fun onPeriodChanged(period: Period?, auxPeriod: Period?) {
        klineViewHolder()?.onPeriodChanged(period, auxPeriod)
    }

    /**
     * 更新实时数据
     */
    fun updateRealTime(quoteInfo: QuoteInfo?, realTime: RealTime?) {
        // Both realtime and quote data are needed, so nothing is updated until the quote has
        // loaded.
        if (realTime != null && quoteInfo?.quoteResult != null) {
            // Only the first QuoteInfoCard in the list is updated; if the list has none, only the
            // kline is refreshed.
            val quoteInfoCardIndex = cardList.indexOfFirst { it is QuoteInfoCard }
            if (quoteInfoCardIndex >= 0) {
                // The header updates only if its row is laid out now. Otherwise its next bind is
                // left to show whatever the card data holds.
                val holder = recyclerView.findViewHolderForAdapterPosition(quoteInfoCardIndex)
                (holder as? StockHeaderCardViewBinder.ViewHolder)?.updateRealTime(
                    quoteInfo,
                    realTime
                )
            }
            // The kline view gets the tick whenever the guard passed, whether or not the header is
            // visible.
            klineViewHolder()?.onRealTimeChanged(quoteInfo, realTime)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenters are detached and cleared after the base teardown, so callbacks and button
        // actions afterwards find null and do nothing.
        goodsReceivePresenter?.detachView()
        goodsReceivePresenter = null
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
    }

    /**
     * As a sticky subscriber, it also receives the last posted EventUserUpdate when it registers,
     * on the main thread. It reloads the list on login, logout or user-info change, so
     * member-dependent cards match the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(event: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        if (event.type == UserUpdateType.LOGIN_TYPE || event.type == UserUpdateType.USER_UPDATE_TYPE || event.type == UserUpdateType.LOGOUT_TYPE) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    /**
     * Creates fragments with their arguments in a Bundle, so the values survive the Fragment being
     * recreated.
     */
    companion object {
        /**
         * Each argument is stored under a fixed key that initParam or the base class reads back.
         */
        fun newInstance(
            symbol: String?,
            category: Int,
            groupId: String?,
            platEntrance: String?,
            mainPeriod: Period?,
            auxPeriod: Period?,
            seek: String?,
        ): IndexAnalysisFragment {
            val fragment = IndexAnalysisFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_SYMBOL", symbol)
            bundle.putInt("EXTRA_CATEGORY", category)
            bundle.putString("EXTRA_GROUP_ID", groupId)
            bundle.putString("EXTRA_STRING", platEntrance)
            // Periods are stored only when non-null, so a missing key tells the reader no period
            // was chosen.
            mainPeriod?.let {
                bundle.putParcelable("EXTRA_MAIN_CHART_PERIOD", mainPeriod)
            }
            auxPeriod?.let {
                bundle.putParcelable("EXTRA_AUX_CHART_PERIOD", auxPeriod)
            }
            // "segment" here makes assembleCardListWithData scroll to the segment card; other
            // values have no effect in this class.
            bundle.putString("EXTRA_SEEK", seek)
            fragment.arguments = bundle
            return fragment
        }
    }
}
