/*
 * Shows a hotspot event as a card list and routes every click made inside it. The fragment reads
 * an event id from its arguments and asks EventDetailPresenter to load it. On success it stores
 * the event and its rating model, and assembleCardListWithData builds the cards from those stored
 * fields rather than from its list argument. Card binders report clicks back through
 * onCardItemClick, which opens article, post, login, VIP or product screens or starts follow
 * requests on a second presenter, FollowPresenter. Follow results are written into the rating
 * card's tag model and pushed to its visible view holder, and EventBus user changes trigger a full
 * refresh.
 */
package com.valvolin.fq.pageui.article.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank8dpCard
import com.valvolin.common.base.adapter.binder.Blank8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.EventContentInfo
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.model.ProductTagInfo
import com.valvolin.common.model.BaseDealProductNormalDataInfo
import com.valvolin.common.model.ShareHotspotPosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.ServerStatusCode
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.article.card.hotspot.HotspotArticleMediaCardViewBinder
import com.valvolin.fq.pageui.article.card.hotspot.HotspotContentViewBinder
import com.valvolin.fq.pageui.setting.fragment.FontSizeSettingDialogFragment
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import deal.watch.callback.FollowResultCallback
import com.valvolin.common.utils.DensityUtil
import app.article.callback.HotspotArticleInfoCallback
import app.article.presenter.EventDetailPresenter
import app.watch.group.FollowPresenter
import app.event.card.EventFeedCard
import app.event.card.HotspotRatingCard
import app.event.card.LastCardBinder
import app.event.card.LastCardModel
import app.share.ShareHelper
import app.share.ShareIconActionListener
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleDetailIntent
import app.common.navigation.eventFeedPostPublishIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.common.navigation.postIntent
import app.util.BusinessUtils
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One object plays three callback roles: it receives load results from EventDetailPresenter,
 * follow results from FollowPresenter, and clicks from the card binders registered in
 * registMultiType.
 */
class HotspotArticleFragment : ExposureStatisticExtendSmartFragment<Any,
        HotspotArticleInfoCallback,
        EventDetailPresenter>(),
    HotspotArticleInfoCallback, FollowResultCallback, ICardItemClickListener {

    private val TAG: String = HotspotArticleFragment::class.java.simpleName
    /**
     * Created in initPresenter and detached and nulled in onDestroy; the safe calls skip any
     * follow request made after that.
     */
    private var dealFollowPresenter: FollowPresenter? = null
    /**
     * Stays null until a load succeeds, and is not cleared by a later failed load; while it is
     * null, sharing does nothing and assembleCardListWithData adds no cards.
     */
    private var hotspotArticleInfo: EventFeedDataInfo? = null
    private var ratingDataModel: IndexRatingModel? = null
    /**
     * Zero means the argument was missing; initParam then shows an error and finishes the
     * activity.
     */
    private var eventId = 0L
    /**
     * Set when a product tag or rating link opens another screen, and consumed once by
     * checkProductTagResetFollowStatus when the fragment comes back in onResume.
     */
    private var isNeedCheckProductFollowStatus = false

    companion object {
        /**
         * 生成当前需要的Fragment实例
         */
        fun newInstance(bundle: Bundle?): HotspotArticleFragment {
            // The bundle should carry "EXTRA_LONG_ID"; a null bundle leaves eventId at 0, so
            // initParam closes the page.
            val fragment = HotspotArticleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 检测行情标签 刷新关注状态
     */
    private fun checkProductTagResetFollowStatus() {
        // The flag is cleared before the lookup, so each outbound navigation causes at most one
        // re-query, even when no view holder is found.
        if (isNeedCheckProductFollowStatus) {
            //重置检测状态
            isNeedCheckProductFollowStatus = false

            // The card's index in cardList is used directly as the adapter position for the lookup
            // below.
            val ratingCardIndex = cardList.indexOfFirst {
                it is HotspotRatingCard
            }
            if (ratingCardIndex >= 0) {
                // RecyclerView returns null here when the row is not laid out, such as when it is
                // scrolled off screen, and in that case no re-query happens.
                val hotspotContentViewHolder =
                    recyclerView.findViewHolderForAdapterPosition(
                        ratingCardIndex
                    )

                if (hotspotContentViewHolder is HotspotContentViewBinder.ViewHolder) {
                    hotspotContentViewHolder.requestFollowStatus()
                }
            }
        }
    }

    /**
     * 字体大小设置
     */
    private fun onFontSettingClick() {
        val fontSizeSettingDialogFragment = FontSizeSettingDialogFragment()
        // The dialog is shown in the child fragment manager and tagged with this page's view name.
        fontSizeSettingDialogFragment.display(childFragmentManager, getPageViewNameString())
    }

    /**
     * 点击评级点击结果
     */
    private fun onRatingCardClick(ratingProductTagInfo: ProductTagInfo? = null) {
        // The flag is set before navigating, so the follow state on the rating card is re-checked
        // when the user returns.
        checkActivityValid {
            //行情点击统计
            StatisticManager.marketInfoClick(hotspotArticleInfo, ratingProductTagInfo)
            //标记需要检测跟随状态
            isNeedCheckProductFollowStatus = true
            //URL事件通用处理
            val actionManager = ActionManager(it)
            // The redirect URL goes through BusinessUtils.setUrlFragment with "seekRating" before
            // ActionManager resolves it as a link or scheme.
            actionManager.processActionLinkOrSchemeUrl(
                BusinessUtils.setUrlFragment(
                    ratingProductTagInfo?.redirectUrl,
                    "seekRating"
                )
            )
        }
    }

    /**
     * 点击分享回调结果
     */
    private fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {

        // Only site id 14 is acted on, opening the post editor for this event; every other id
        // falls through with no action.
        when (thirdAccountSiteId) {
            14 -> {
                //点击我要发帖的操作
                startHotspotToPost(eventId)
            }
        }
    }

    /**
     * 分享热点文章
     */
    private fun shareHotspotArticleResource() {
        // Sharing needs the loaded event for the title, description, thumbnail and poster, so the
        // share icon does nothing before the first successful load.
        if (hotspotArticleInfo == null) {
            return
        }
        checkActivityValid {
            val eventShareUrl = ShareHelper.getEventUrl(eventId)
            //分享缩略图
            val mediaUrl =
                hotspotArticleInfo?.mainContent?.getSingleImageThumbUrl()

            // The sheet gets a ShareActionListener, which holds this fragment only through a
            // WeakReference.
            val shareBottomSheet = ShareBottomSheet().setShareActionListener(
                ShareActionListener(this)
            )
            //生成海报
            val posterInfo = SharePosterInfo(
                hotspotPosterShareModel = ShareHotspotPosterModel(
                    hotspotArticleInfo?.assembleSimpleEventData()
                ),
                shareUrl = eventShareUrl
            )

            // The event id is also passed as a string in shareExt, beside the URL built from it.
            shareBottomSheet.display(
                getChildFragmentManager(),
                hotspotArticleInfo?.eventTitle,
                hotspotArticleInfo?.eventDesc,
                eventShareUrl,
                mediaUrl,
                22,
                posterInfo = posterInfo,
                shareExt = eventId.toString()
            );
        }
    }

    /**
     * 网络热点文章转跳我要发帖页面
     * @param eventId Long 话题Id
     */
    private fun startHotspotToPost(eventId: Long = 0) {
        startActivityInKt {
            // The editor intent is built from the stored event, not from the id argument.
            eventFeedPostPublishIntent(it, hotspotArticleInfo)
        }
    }

    /**
     * 关注按钮点击请求
     */
    private fun startQuoteFollowRequest(
        productTagInfo: BaseDealProductNormalDataInfo? = null,
        position: Int = -1
    ) {
        // A missing tag aborts silently; the login check comes next, so a logged-out user is sent
        // to login and no follow is attempted.
        if (productTagInfo == null) {
            return
        }
        //关注请求 进入关注登录状态判断
        if (!XbUserManager.isLogin()) {
            startActivityInKt {
                loginIntent(it)
            }
        } else {
            // Tags flagged as having no follow-status data skip the network call and go straight
            // to onDealFollowResult with success, which marks the tag followed if its product code
            // is not blank.
            if (productTagInfo.isNoFollowStatusData()) {
                onDealFollowResult(true, productTagInfo.productCode, position)
            } else {
                //无效的 或者取消关注状态的 都执行关注请求
                if (productTagInfo.followStatus != 1) {
                    // The loading view shown here is dismissed by whichever follow result callback
                    // returns.
                    showLoadingView()
                    dealFollowPresenter?.dealFollow(
                        productTagInfo.productCode,
                        productTagInfo.productSubType,
                        position
                    )
                }
            }
        }
    }

    /**
     * 更新行情标签关注状态,并更新UI
     */
    private fun updateProductTagFollow(position: Int, followStatus: Int) {
        //关注成功 调整订阅标记，布局也要及时显示状态
        val ratingArticleCard =
            cardList.firstOrNull {
                it is HotspotRatingCard
            }
        // Position selects a slot of the rating card: 0 is left, 1 is right and 2 is the rated
        // tag; any other value leaves this null, and nothing is updated or counted.
        var productTagInfo: ProductTagInfo? = null
        if (ratingArticleCard != null && ratingArticleCard is HotspotRatingCard) {
            when (position) {
                0 -> {
                    productTagInfo = ratingArticleCard.tagInfoLeft
                }
                1 -> {
                    productTagInfo = ratingArticleCard.tagInfoRight
                }
                2 -> {
                    productTagInfo = ratingArticleCard.ratingProductTagInfo
                }
            }

            if (productTagInfo != null) {
                // The tag object in the card model is changed in place, so the card list keeps the
                // new status without a reload.
                productTagInfo.followStatus = followStatus

                //关注请求成功后的统计数据
                StatisticManager.marketInfoPutinClick(
                    getPageViewNameString(),
                    productTagInfo
                )

                //刷新关注UI状态
                val ratingCardIndex = cardList.indexOfFirst {
                    it is HotspotRatingCard
                }
                // Only a laid-out rating row gets its button redrawn here; otherwise only the
                // model carries the new status.
                if (ratingCardIndex >= 0) {
                    val hotspotContentViewHolder =
                        recyclerView.findViewHolderForAdapterPosition(
                            ratingCardIndex
                        )

                    if (hotspotContentViewHolder is HotspotContentViewBinder.ViewHolder) {
                        //额外UI处理
                        when (position) {
                            0 -> {
                                hotspotContentViewHolder.updateLeftFollowButton(
                                    productTagInfo.followStatus
                                )
                            }
                            1 -> {
                                hotspotContentViewHolder.updateRightFollowButton(
                                    productTagInfo.followStatus
                                )
                            }
                            2 -> {
                                hotspotContentViewHolder.updateRatingFollowButton(
                                    productTagInfo.followStatus
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Vip拦截转跳处理
     */
    private fun vipLockClick() {
        // A logged-out user is sent to login first; a logged-in user is sent to the VIP center
        // page.
        if (!XbUserManager.isLogin()) {
            //如果当前处于未登录状态，跳转到未登录页面，请进行登录
            startActivityInKt {
                loginIntent(it)
            }
        } else {
            val vipCenterH5Url = ServerSettingManager.instance.getVipCenterH5Url()
            // A blank VIP center URL from ServerSettingManager means nothing is opened.
            if (vipCenterH5Url.isNotBlank()) {
                //开通会员H5路径
                checkActivityValid {
                    openActionUrl(it, vipCenterH5Url)
                }
            }
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // The list and isLoadMore arguments are not read; all cards come from the stored event and
        // rating model.
        if (hotspotArticleInfo != null) {
            //加载行情，标数据
            val tagInfoLeft =
                hotspotArticleInfo?.mainContent?.getMarketInfoList()?.firstOrNull { tag ->
                    tag.hasRate != true
                }
            // Right is the next unrated tag with a different product code. For tags [A, A, B,
            // C(rated)] this gives left A, right B and rating C; with only one distinct unrated
            // code, right is null.
            val tagInfoRight =
                hotspotArticleInfo?.mainContent?.getMarketInfoList()?.firstOrNull { tag ->
                    tag.hasRate != true && tag.productCode != tagInfoLeft?.productCode
                }
            // The rating slot is the first tag whose hasRate is exactly true; without one it is
            // null.
            val ratingProductTagInfo = hotspotArticleInfo?.mainContent?.getMarketInfoList()?.firstOrNull {
                    tag -> tag.hasRate == true
            }

            // The rating card always comes first and also carries the rating model, which may be
            // null.
            cardList.add(
                HotspotRatingCard(
                    hotspotInfo = hotspotArticleInfo!!,
                    tagInfoLeft = tagInfoLeft,
                    tagInfoRight = tagInfoRight,
                    ratingProductTagInfo = ratingProductTagInfo, ratingDataModel = ratingDataModel
                )
            )

            // The flags for each feed card are computed from this total. With 5 contents, middle
            // is 2, so only the third card is marked; with 4, middle is also 2; with 1, middle is
            // 0, so the single card is both first and middle.
            val total = hotspotArticleInfo?.eventContents?.size ?: 0
            val middle = total / 2
            // The first boolean is false only for the first content; the second is true only for
            // the content at the middle index.
            hotspotArticleInfo?.eventContents?.forEachIndexed { index, eventContentInfo ->
                cardList.add(
                    EventFeedCard(
                        hotspotArticleInfo!!,
                        eventContentInfo,
                        index != 0,
                        index == middle
                    )
                )
            }

            // Whenever an event is loaded, the closing card always ends the list.
            cardList.add(
                LastCardModel()
            )
        }
    }

    /**
     * The request type is passed through so the result callback can hand it back to
     * processDataList.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        //拉取热点文章详情
        presenter?.loadEventDetail(requestType, eventId)
    }

    override fun initListener() {
        super.initListener()

        val eventBus = EventBus.getDefault()
        // Registration here is paired with unregister in onDestroy. Because the subscriber is
        // sticky, a user-update event posted before registration is delivered right away and can
        // start a refresh.
        eventBus.register(this)
    }

    override fun initParam() {
        super.initParam()
        // Missing arguments or a missing key both give 0.
        eventId = arguments?.getLong("EXTRA_LONG_ID", 0L) ?: 0L
        if (eventId == 0L) {
            //参数错误，提示URL参数！
            XbToast.error(R.string.param_exception)
            finishActivity()
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        mTitleBar?.setVisibility(View.VISIBLE)
        //init titleBar
        mTitleBar?.setMiddleText(R.string.eventDetailText)
        mTitleBar?.setHasDivider(false)
        // The share icon uses the second right-hand slot and the font-size icon the first.
        mTitleBar?.setRightImageRes2(R.drawable.icon_titlebar_share) {
            shareHotspotArticleResource()
        }
        mTitleBar?.setRightImageRes2Margin(35f, 8f)
        mTitleBar?.setRightImageRes(R.drawable.icon_title_bar_font_setting) {
            onFontSettingClick()
        }
        setRootViewBackground(R.color.xbc_g7)
        //设置列表底部额外增加24
        recyclerView.setPadding(0, 0, 0, DensityUtil.dp2px(24f))
        //设置支持下拉
        enablePullRefreshAndLoadMore(true, false)

        //设置回收
        setRecycleChildrenOnDetach()
        //设置进入自动加载数据
        setViewCreatedDataLoading(true)
    }

    /**
     * Each branch reads its payload from the first vararg element and casts it. A missing or
     * wrongly typed payload ends that branch without navigating, and codes with no branch are
     * ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {

        when (which) {
            CardItemClickWhich.ACTION_ARTICLE_RESOURCE_ORIGINAL_URL_CLICK -> {
                //全文
                StatisticManager.eventDetailAllClick(hotspotArticleInfo)
                startActivityInKt {
                    // A missing article falls back to resource id 0.
                    articleDetailIntent(
                        it,
                        hotspotArticleInfo?.mainContent?.article?.resourceId ?: 0L,
                        hotspotArticleInfo?.mainContent?.article?.courseProductIdString(),
                    )
                }
            }
            CardItemClickWhich.ACTION_HOTSPOT_ARTICLE_MEDIA_CLICK -> {
                //媒体相关文章点击
                val eventContentInfo = arg.getOrNull(0) as? EventContentInfo
                if (eventContentInfo != null) {
                    //热点事件关联统计
                    StatisticManager.hotEventsMediaClick(
                        eventId.toString(),
                        eventContentInfo
                    )

                    // A content that is neither an article nor a post is still counted above, but
                    // nothing is opened.
                    if (eventContentInfo.isArticleType()) {
                        //文章卡片 转跳文章详情
                        startActivityInKt {
                            articleDetailIntent(it, eventContentInfo.article?.resourceId ?: 0L, eventContentInfo.article?.courseProductIdString())
                        }
                    } else if (eventContentInfo.isPostType()) {
                        //帖子卡片 转跳帖子详情
                        startActivityInKt {
                            postIntent(
                                it,
                                eventContentInfo.post?.postId ?: 0L
                            )
                        }
                    }
                }
            }

            CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK -> {
                //行情标签点击
                val productTagInfo = arg.getOrNull(0) as? ProductTagInfo
                if (productTagInfo == null) {
                    return
                }

                //产品标签点击统计
                StatisticManager.marketInfoClick(hotspotArticleInfo, productTagInfo)
                //标记需要检测跟随状态
                isNeedCheckProductFollowStatus = true

                checkActivityValid {
                    //URL事件通用处理
                    val actionManager = ActionManager(it)
                    actionManager.processActionLinkOrSchemeUrl(productTagInfo.redirectUrl)
                }
            }

            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {
                //关注点击
                val tagProductInfo = arg.firstOrNull() as? ProductTagInfo?: return
                startQuoteFollowRequest(tagProductInfo, position)
            }

            // Both codes carry the HotspotRatingCard itself as payload; only its rated tag is
            // used, and a card without one ends the branch.
            342, 343 -> {
                //评级标签关注操作
                val hotspotRatingCard = arg.firstOrNull() as? HotspotRatingCard?
                val ratingProductTagInfo = hotspotRatingCard?.ratingProductTagInfo
                if (ratingProductTagInfo == null) {
                    return
                }

                // Code 343 is gated: login is checked before VIP status, so a logged-out user
                // always goes to login. Code 342 opens the rating link directly.
                if (which == 343) {
                    //vip操作 转跳逻辑
                    val xbUserManager = XbUserManager
                    val hitXbVip = xbUserManager.isXbVip()
                    if (!xbUserManager.isLogin()) {
                        startActivityInKt {
                            loginIntent(it)
                        }
                    } else {
                        if (!hitXbVip) {
                            vipLockClick()
                        } else {
                            onRatingCardClick(ratingProductTagInfo)
                        }
                    }
                } else {
                    onRatingCardClick(ratingProductTagInfo)
                }
            }
        }
    }

    /**
     * A failed cancel only dismisses the loading view; statusError is not shown. A success resets
     * the slot to status 0.
     */
    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            //取消订阅成功
            XbToast.success(R.string.deal_follow_cancel_toast)
            updateProductTagFollow(position, 0)
        }
    }

    /**
     * Also reached without a request for tags that have no follow-status data. A failure shows
     * nothing beyond dismissing the loading view.
     */
    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            //添加订阅成功操作
            //订阅成功操作
            XbToast.success(R.string.deal_follow_add_toast)
            updateProductTagFollow(position, 1)
        }
    }

    /**
     * Unregistering here matches the register call in initListener, so no user events reach a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()

        val eventBus = EventBus.getDefault()
        eventBus.unregister(this)

        //presenter
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
    }

    /**
     * 依据用户数据变化拉取服务期接口数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE ||
            userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE ||
            userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            //登陆成功，自动刷新；用户信息变化，自动刷新一次；登出成功，自动刷新数据
            startRequest(HttpRequestType.LIST_REFRESH)
        }
    }

    /**
     * There are three outcomes: a full success, an offline event shown as an empty but successful
     * load, and any other failure passed to processDataList as a failure.
     */
    override fun onGetHotspotArticleInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        hotspotArticleInfo: EventFeedDataInfo?,
        ratingDataModel: IndexRatingModel?,
        statusError: StatusError?
    ) {
        if (isSuccess && hotspotArticleInfo != null) {
            this.hotspotArticleInfo = hotspotArticleInfo
            this.ratingDataModel = ratingDataModel
            StatisticManager.eventDetailPageView(hotspotArticleInfo)
            // The one-item list only signals that data exists; the cards themselves come from the
            // fields stored above.
            processDataList(requestType, true, listOf(1))
        } else {
            // For an offline event, the server message replaces the empty-state text when it is
            // not blank.
            if (statusError?.code == ServerStatusCode.HOTSPOT_ARTICLE_OFFLINE) {
                if (!statusError?.message.isNullOrBlank()) {
                    mErrorMaskView?.setEmptyText(statusError?.message)
                }
                processDataList(requestType, true, emptyList())
            } else {
                // For any other error, the server message becomes the error-mask text, and
                // BusinessUtils.showError also gets the raw error.
                if (!statusError?.message.isNullOrBlank()) {
                    mErrorMaskView?.setErrorText(statusError?.message)
                }
                //统一处理错误码
                BusinessUtils.showError(statusError)
                processDataList(requestType, false, null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The follow re-check runs only when the base-class flags say the fragment is resuming
        // after a pause, is visible in its pager and has already loaded lazily.
        if (isFragmentPausedResume && isVisibleInPager == true && isLazyLoaded) {
            checkProductTagResetFollowStatus()
        }
    }

    override fun registMultiType() {
        super.registMultiType()

        // The three content binders get this fragment as their ICardItemClickListener, which is
        // how their clicks reach onCardItemClick.
        multiTypeAdapter.register(HotspotRatingCard::class.java, HotspotContentViewBinder(this))
        multiTypeAdapter.register(EventFeedCard::class.java, HotspotArticleMediaCardViewBinder(this))
        multiTypeAdapter.register(LastCardModel::class.java, LastCardBinder())

        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(Blank8dpCard::class.java, Blank8dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    override fun initPresenter(): EventDetailPresenter? {
        // Both presenters are built here with this fragment as their callback; only the event
        // presenter is returned to the base class.
        dealFollowPresenter = FollowPresenter(this)
        return EventDetailPresenter(this)
    }

    /**
     * Declared as a nested class rather than an inner one, so it has no implicit link to the
     * fragment.
     */
    class ShareActionListener(reference: HotspotArticleFragment) :
        ShareIconActionListener {
        private val fragmentRef: WeakReference<HotspotArticleFragment> = WeakReference(reference)

        override fun onShareIconActionClick(
            thirdAccountSiteId: Int,
            vararg objects: Any?
        ) {
            // If the fragment has already been collected, the click is dropped; otherwise the
            // varargs are spread through unchanged.
            fragmentRef.get()?.onShareIconActionClick(thirdAccountSiteId, *objects)
        }
    }
}
