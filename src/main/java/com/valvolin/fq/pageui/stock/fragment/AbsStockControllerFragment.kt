/*
 * Drives the bottom area of a quote detail page: the follow, feed, share, simulated-trading and
 * trade buttons, plus a collapsible bottom sheet that hosts a feed list fragment. When one of the
 * four quote-info result overrides fires, initComponents queries the follow status, sets up the
 * buttons from the quote info and asks the feed presenter for the feed count. Three presenters are
 * created in initPresenter and detached in onDestroy, and their callbacks land back here.
 * followStatus is shared by the click handlers, presenter results and EventBus subscribers: -1
 * means unknown, 1 followed and 0 not followed.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchListFollowData
import com.valvolin.common.model.EventBusDealFollowChange
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.feed.FeedsInStockPageFragment
import com.valvolin.fq.pageui.feed.widget.FeedsBottomSheetBehavior
import com.valvolin.fq.pageui.feedcomponent.view.FeedBottomComponentView
import com.valvolin.fq.pageui.main.dialog.PublishMenuDialogFragment
import com.valvolin.fq.pageui.stock.TradeMenuDialogFragment
import com.valvolin.model.BondInfo
import com.valvolin.model.FundInfo
import com.valvolin.model.IndexInfo
import com.valvolin.model.StockInfo
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.course.callback.FeedListResultListener
import app.course.presenter.FeedListPresenter
import app.collapse.state.CollapseListener
import app.watch.group.FollowPresenter
import app.watch.group.QuoteFollowStatusPresenter
import app.finance.presenter.StockPresenter
import app.search.state.SearchState
import com.valvolin.fq.pageui.feedcomponent.FeedComponentBottomSheetDialogFragment
import deal.watch.callback.FollowResultCallback
import deal.watch.callback.QuoteWatchFollowCallback
import com.blankj.utilcode.util.SizeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 详情页控制器基类，负责底部按钮事件、自选状态以及底部feed组件的交互
 */
abstract class AbsStockControllerFragment :
    AbsStockScrollFragment(),
    QuoteWatchFollowCallback,
    FollowResultCallback,
    FeedListResultListener,
    FeedBottomComponentView.Listener,
    CollapseListener {
    /**
     * Follow toggle; updateFollowStatus sets its selected state, text and top drawable. Each
     * button field stays null until initView finds it, and every use goes through a safe call, so
     * a layout without that button simply skips it.
     */
    var btn_follow: TextView? = null

    var btn_feed: TextView? = null
    var btn_share: TextView? = null

    var btn_simulated: TextView? = null

    var btn_trade: TextView? = null


    /**
     * Feed list fragment shown inside the bottom sheet. initBottomFeedsWidget returns early when
     * this is non-null, so a second initView call does not add a second copy.
     */
    private var statusFragment: FeedsInStockPageFragment? = null
    private var statusContainer: LinearLayout? = null
    /**
     * Behavior attached to statusContainer. It stays null when the container is missing, and then
     * collapse, expand, bindRecycle and onCollapseTitleClick do nothing.
     */
    private var statusBehavior: FeedsBottomSheetBehavior<View>? = null
    private var feedDataListPresenter: FeedListPresenter? = null
    var quoteWatchFollowQueryPresenter: QuoteFollowStatusPresenter? = null
    var dealFollowPresenter: FollowPresenter? = null


    /**
     * -1 until a status query succeeds, then 1 or 0. It is also set from EventBusDealFollowChange
     * and reset to -1 on login or logout.
     */
    var followStatus = -1

    /**
     * Last slide offset passed to the feed fragment; onSlide compares against it to drop repeated
     * offsets.
     */
    private var slideOffset = 0f
    private var isChanged = false

    private var isStatusFragmentInit = false

    /**
     * The simulated button shows only when its link is non-blank and enable is true; a blank link
     * with enable true stays hidden. Its text is set in every case.
     */
    private fun initBottomButtons() {
        btn_simulated?.let {
            val show =
                getQuoteInfo()?.tradingSimulatorButton?.link?.isNotBlank() == true && getQuoteInfo()?.tradingSimulatorButton?.enable == true
            it.setVisible(show)
        }
        btn_simulated?.text = getQuoteInfo()?.tradingSimulatorButton?.content
        btn_trade?.let {
            // The trade button shows whenever a tradeButton object exists, but it is enabled only
            // when that object's enable flag is true, so it can be visible yet disabled.
            val show = getQuoteInfo()?.tradeButton != null
            it.setVisible(show)
        }
        btn_trade?.isEnabled = getQuoteInfo()?.tradeButton?.enable == true
    }

    private fun initBottomFeedsWidget() {
        if (statusFragment != null) return
        // bizType comes from SearchState.toStatusIndex(category), the same value the feed button
        // and the feed count request use.
        statusFragment =
            FeedsInStockPageFragment.newInstance(
                SearchState.toStatusIndex(
                    category
                ),
                symbol,
                bizPageName = getPageViewNameString(),
                topicId = 0
            )
        // Lets the feed fragment call back into this controller, for example through the
        // FeedBottomComponentView.Listener methods.
        statusFragment?.feedInteractionBridge = this
        isStatusFragmentInit = true
        // The fragment goes into the fl_status container through the child fragment manager, and
        // commit() applies the change asynchronously.
        val trans = childFragmentManager.beginTransaction()
        trans.add(R.id.fl_status, statusFragment!!)
        trans.commit()

        statusContainer?.let {
            statusBehavior = FeedsBottomSheetBehavior.from(it)
            // Only a 54dp strip of the sheet stays visible while it is collapsed.
            statusBehavior?.peekHeight = SizeUtils.dp2px(54f)
            // 4: collapsed
            if (statusBehavior?.state != 4) {
                statusBehavior?.state = 4
            }

            statusBehavior?.addBottomSheetCallback(object : FeedsBottomSheetBehavior.BottomSheetCallback {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Drops state changes that arrive after the fragment has left its activity;
                    // all others are forwarded to the feed fragment.
                    if(activity==null){
                        return
                    }
                    statusFragment?.onStateChanged(bottomSheet, newState)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float, isDraging: Boolean) {
                    // Only a new offset is stored and forwarded. isChanged is cleared when the
                    // offset reaches exactly 1.0f and is set on any other new offset.
                    if (slideOffset != this@AbsStockControllerFragment.slideOffset) {
                        this@AbsStockControllerFragment.slideOffset = slideOffset
                        statusFragment?.onDoSlide(bottomSheet, slideOffset, isDraging)

                        if (slideOffset == 1.0f) {
                            isChanged = false
                        } else if (!isChanged) {
                            isChanged = true
                        }
                    }
                }
            })
        }

    }

    /**
     * Hands the sheet behavior to an analysis list fragment; does nothing if the sheet was never
     * set up.
     */
    override fun bindRecycle(recyclerFragment: StockAnalysisExposureFragment<*, *, *>) {
        statusBehavior?.let {
            recyclerFragment.bindRecycle(it)
        }
    }

    /** The feed button: the stock's feeds in a bottom sheet. */
    private fun onFeedClick(bizType: Int, bizCode: String?, pageName: String?) {
        FeedComponentBottomSheetDialogFragment().display(childFragmentManager, bizType, bizCode, pageName = pageName)
    }

    fun collapse() {
        // 4: collapsed
        statusBehavior?.state = 4
    }

    override fun expand() {
        // 3: expanded
        statusBehavior?.state = 3

    }

    /**
     * 初始化一些逻辑加载
     */
    private fun initComponents(isQuoteInfoSuccess: Boolean) {
        // The page view is reported even when the quote request failed. Only the follow query, the
        // button setup and the feed count request depend on success. Every info callback runs this
        // again, and the -1 guard in startGetFollowStatus stops repeat follow queries.
        if (isQuoteInfoSuccess) {
            startGetFollowStatus()
            initBottomButtons()
            startRequestGetFeedComponentByLiveDetailPage()
        }
        // 上报详情页pv
        StatisticManager.stockDetailPageView(
            symbol = symbol,
            stockName = getQuoteInfo()?.quoteResult?.name,
            stockType = getProductInfo()?.productSubType,
            xbReferrer = xbReferrer
        )
    }



    /**
     * 获取关注信息
     */
    private fun startGetFollowStatus(isShowLoadingView: Boolean = false) {
        // Once the status is known, this returns at once. The login and logout handlers reset it to
        // -1 first.
        if (followStatus != -1) {
            return
        }
        // Without product info, nothing is requested and no loading view is shown.
        val productInfo = getProductInfo()
        if (productInfo != null) {
            if (isShowLoadingView) {
                showLoadingView()
            }
            quoteWatchFollowQueryPresenter?.queryQuoteWatchFollowStatus(
                productCode = productInfo.productCode,
                productType = productInfo.productType,
                productSubType = productInfo.productSubType
            )
        }
    }

    /**
     * 请求添加或取消添加自选
     */
    private fun startPostFollow(
        productCode: String? = null,
        productSubType: Int = 0,
        position: Int = -1,
        isCancelFollow: Boolean = false
    ) {
        // Checks run in order: login first, then an unknown status. When the status is unknown, a
        // query is sent with a loading view instead of a follow request, so the tap does not
        // follow or unfollow. Both follow branches show a loading view that the matching result
        // callback dismisses.
        when {
            !XbUserManager.isLogin() -> startActivityInKt {
                loginIntent(it)
            }
            followStatus == -1 -> startGetFollowStatus(true)
            isCancelFollow -> {
                showLoadingView()
                dealFollowPresenter?.dealFollowCancel(
                    productCode, productSubType, position
                )
            }
            else -> {
                showLoadingView()
                dealFollowPresenter?.dealFollow(productCode, productSubType, position)
            }
        }
    }

    /**
     * 获取详情页底部feed评论的流
     */
    private fun startRequestGetFeedComponentByLiveDetailPage() {
        feedDataListPresenter?.loadComponents(
            bizCode = symbol,
            bizType = SearchState.toStatusIndex(category)
        )
    }


    /** 更新底部feed数量 */
    @SuppressLint("SetTextI18n")
    fun updateFeedComponentCount(count: Int = 0) {
        // Does nothing until the feed fragment exists.
        XbLog.v(TAG, "updateFeedComponentCount count=$count")
        statusFragment?.onStatusCountLoaded(count)
    }

    private fun updateFollowStatus(followStatus: Int = 0) {
        // Only 1 gives the followed look. Any other value, including -1, shows the unfollowed text
        // and icon.
        if (followStatus == 1) {
            btn_follow?.isSelected = true
            btn_follow?.setText(cn.udesk.R.string.deal_search_type_follow_cancel_btn)
            btn_follow?.setCompoundDrawablesWithIntrinsicBounds(
                0, cn.udesk.R.drawable.icon_stock_page_followed, 0,
                0
            )
        } else {
            btn_follow?.isSelected = false
            btn_follow?.setText(cn.udesk.R.string.deal_search_type_follow_btn)
            btn_follow?.setCompoundDrawablesWithIntrinsicBounds(
                0, cn.udesk.R.drawable.icon_stock_page_un_follow, 0,
                0
            )
        }
    }

    override fun onGetIndexInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexInfo: IndexInfo?,
        statusError: StatusError?
    ) {
        // Each of the four info overrides calls super first and then initComponents, which reads
        // getQuoteInfo and getProductInfo.
        super.onGetIndexInfoResult(requestType, isSuccess, indexInfo, statusError)
        initComponents(isSuccess)
    }

    override fun onGetStockInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean, stockInfo: StockInfo?, statusError: StatusError?
    ) {
        super.onGetStockInfoResult(requestType, isSuccess, stockInfo, statusError)
        initComponents(isSuccess)
    }

    override fun onGetBondInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        bondInfo: BondInfo?,
        statusError: StatusError?
    ) {
        super.onGetBondInfoResult(requestType, isSuccess, bondInfo, statusError)
        initComponents(isSuccess)
    }

    override fun onGetFundInfoResult(
        requestType: HttpRequestType?, isSuccess: Boolean, fundInfo: FundInfo?, statusError: StatusError?
    ) {
        super.onGetFundInfoResult(requestType, isSuccess, fundInfo, statusError)
        initComponents(isSuccess)
    }

    override fun onTabChanged(afterPosition: Int) {
        super.onTabChanged(afterPosition)
        // Tab 0 leaves the sheet as it is; switching to any other tab collapses it.
        when (afterPosition) {
            0 -> {}
            else -> {
                collapse()
            }
        }
    }

    override fun onGetFeedDataListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataList: FeedDataInfoList?,
        sortType: Int,
        statusError: StatusError?
    ) {
        // isSuccess is not checked. A null list, such as from a failed request, sets the count to
        // 0.
        checkActivityValid {
            updateFeedComponentCount(feedDataList?.total ?: 0)
        }
    }

    override fun onQueryQuoteWatchFollowResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        watchFollow: WatchListFollowData?,
        position: Int,
        statusError: StatusError?
    ) {
        // The loading view is dismissed on success and failure alike. A failure leaves
        // followStatus unchanged, so it stays -1 if it was never loaded. A null watchFollow counts
        // as not followed.
        dismissLoadingView()
        if (isSuccess) {
            followStatus = if (watchFollow != null && watchFollow.isFollowing) 1 else 0
            updateFollowStatus(followStatus)
        }
    }

    override fun onDealFollowResult(
        isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?
    ) {
        // followStatus is not set here. The posted event reaches onEventBusDealFollowChange in
        // this fragment and in any other subscriber, and that handler updates the state and the
        // button. A blank productCode gives no toast and no event.
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(cn.udesk.R.string.deal_follow_add_toast)
            EventBus.getDefault().post(EventBusDealFollowChange(1))
        }
    }

    override fun onDealFollowCancelResult(
        isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(cn.udesk.R.string.deal_follow_cancel_toast)
            EventBus.getDefault().post(EventBusDealFollowChange(0))
        }
    }

    /**
     * Only records a statistic; any publish action happens elsewhere.
     */
    override fun onPublishClick(bizType: Int, bizCode: String?, topicId: Long, pageName: String?) {
        checkActivityValid {
            StatisticManager.stockDetailPageSubmitButtonClick(
                symbol = symbol,
                stockName = getQuoteInfo()?.quoteResult?.name,
                stockType = getProductInfo()?.productSubType
            )
        }
    }

    override fun onContainerClick(bizType: Int, bizCode: String?, topicId: Long, pageName: String?) {
        checkActivityValid {
            // The submit-button statistic needs a non-blank symbol; the community click statistic
            // is always sent.
            if (!symbol.isNullOrBlank()) {
                StatisticManager.stockDetailPageSubmitButtonClick(
                    symbol, getQuoteInfo()?.quoteResult?.name, getProductInfo()?.productSubType
                )
            }
            StatisticManager.communityModulePostClick(bizType, bizCode, pageName)
            when {
                !XbUserManager.isLogin() -> startActivity(loginIntent(it))
                // A user without publish rights gets a toast. A null user counts as allowed here,
                // but the login check above runs first.
                !(XbUserManager.getUser()?.isAuthorityPublishPost ?: true) -> {
                    XbToast.normal(2131887164)
                }
                else -> {
                    val dialog = PublishMenuDialogFragment()
                    dialog.display(
                        childFragmentManager,
                        407,
                        publishBizType = bizType,
                        publishBizCode = bizCode,
                        publishBizTopicId = topicId,
                        pageName = getPageViewNameString()
                    )
                }
            }
        }
    }

    /**
     * 收缩事件
     */
    override fun onCollapseTitleClick() {
        // Toggles only between state 4 (collapsed) and state 3 (expanded); any other state is
        // ignored.
        statusBehavior?.let {
            when {
                it.state == 4 -> expand()
                it.state == 3 -> collapse()
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        btn_follow = view.findViewById(R.id.btn_follow)
        btn_feed = view.findViewById(R.id.btn_feed)
        btn_share = view.findViewById(R.id.btn_share)

        btn_simulated = view.findViewById(R.id.btn_simulated)

        btn_trade = view.findViewById(R.id.btn_trade)

        // statusContainer must be assigned before initBottomFeedsWidget, or the sheet behavior is
        // never created.
        statusContainer = view.findViewById(R.id.fl_status)

        initBottomFeedsWidget()
    }

    override fun initListener() {
        super.initListener()
        btn_follow?.click {
            getProductInfo()?.let {
                // The current followStatus picks the action: 1 sends a cancel and anything else
                // sends a follow. A null subtype becomes 0.
                startPostFollow(it.productCode, it.productSubType ?: 0, -1, followStatus == 1)
            }
        }
        btn_feed?.click {
            onFeedClick(SearchState.toStatusIndex(category), symbol, pageName = getPageViewNameString())
        }
        btn_share?.click {
            StatisticManager.stockDetailPageModuleClick(symbol = symbol,
                stockName = getQuoteInfo()?.quoteResult?.name,
                stockType = getProductInfo()?.productSubType,
               moduleName = btn_share?.text?.toString()
            )
            shareStockPage()
        }

        btn_simulated?.click {
            StatisticManager.stockDetailPageModuleClick(symbol = symbol,
                stockName = getQuoteInfo()?.quoteResult?.name,
                stockType = getProductInfo()?.productSubType,
                moduleName = btn_simulated?.text?.toString()
            )
            // The button is only visible when this link is non-blank, so the link is normally
            // present when tapped.
            ActionManager(requireContext()).processActionLinkOrSchemeUrl(
                getQuoteInfo()?.tradingSimulatorButton?.link
            )

        }

        btn_trade?.click {
            StatisticManager.stockDetailPageModuleClick(symbol = symbol,
                stockName = getQuoteInfo()?.quoteResult?.name,
                stockType = getProductInfo()?.productSubType,
                moduleName = btn_trade?.text?.toString()
            )
            // A guest is sent to login. A logged-in user with a bound mobile gets the trade menu.
            // Anyone else is sent to bind a phone.
            when {
                !XbUserManager.isLogin() -> startActivityInKt {
                    loginIntent(
                        it,
                        true
                    )
                }

                XbUserManager.isBoundMobile() -> {
                    TradeMenuDialogFragment().display(
                        childFragmentManager,
                        symbol,
                        getQuoteInfo()?.quoteResult?.name,
                        getProductInfo()?.productSubType
                        ,getQuoteInfo()?.tradeButton
                    )
                }
                else -> startActivityInKt { bindPhoneLoginDialogIntent(it) }
            }

        }
    }

    override fun initPresenter(): StockPresenter {
        // Each presenter gets this fragment as its callback, which is why the class implements
        // their result interfaces.
        quoteWatchFollowQueryPresenter = QuoteFollowStatusPresenter(this)
        dealFollowPresenter = FollowPresenter(this)
        feedDataListPresenter = FeedListPresenter(this)
        return super.initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy so their later results no longer reach this fragment.
        quoteWatchFollowQueryPresenter?.detachView()
        dealFollowPresenter?.detachView()
        feedDataListPresenter?.detachView()
    }

    /** 用户数据更新通知 */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.v(TAG, "onEventUserDataUpdate")
        // Sticky subscription: the last posted EventUserUpdate is delivered on registration, on
        // the main thread. Types other than login and logout are ignored.
        when (userDataUpdate.type) {
            UserUpdateType.LOGIN_TYPE -> {
                // A login or logout marks the status unknown, so startGetFollowStatus queries again.
                followStatus = -1
                startGetFollowStatus(true)
            }
            UserUpdateType.LOGOUT_TYPE -> {
                followStatus = -1
                startGetFollowStatus(true)
            }
            else -> {
            }
        }
    }

    /** 自选状态变化通知 */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusDealFollowChange(dealFollowChange: EventBusDealFollowChange?) {
        XbLog.v(TAG, "onEventBusDealFollowChange")
        // Only 0 and 1 are accepted; other values and null are ignored. Because the subscription
        // is sticky, a change posted earlier, including one from another page, is applied when
        // this fragment registers.
        if (dealFollowChange != null
            && (dealFollowChange.followStatus == 1
                    || dealFollowChange.followStatus == 0)
        ) {
            followStatus = dealFollowChange.followStatus
            updateFollowStatus(dealFollowChange.followStatus)
        }
    }
}
