/*
 * Shows a paged feed of live sessions and articles, groups its cards under date labels, and sends
 * taps to a detail page, either directly or after a live-unlock check. Feed replies arrive in
 * onGetVipFeedListResult and go to the inherited processDataList. assembleCardListWithData turns
 * each FeedDataInfo into an optional date label, a content card and blank spacer cards. Tapping a
 * live card stores it in clickLiveFeedCard, and both unlock replies later act on that stored card.
 * All three presenters are created in initPresenter, and only the two unlock presenters are
 * detached in onDestroy.
 */
package com.valvolin.fq.pageui.vip.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank18dpCard
import com.valvolin.common.base.adapter.binder.Blank18dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ContentUnlockedModel
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedSessionInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.vip.card.VipFeedCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import app.common.navigation.articleDetailIntent
import com.valvolin.fq.pageui.vip.card.c1.LabelCardAdapter
import com.valvolin.fq.pageui.vip.card.c1.LiveArticleExposure
import com.valvolin.fq.pageui.vip.card.c1.SessionInfo
import app.vip.presenter.ContentUnlockedPresenter
import app.vip.presenter.PostContentUnlockPresenter
import app.vip.presenter.VipFeedListPresenter
import app.vip.view.ContentUnlockedView
import app.vip.view.PostContentUnlockView
import com.blankj.utilcode.util.StringUtils

/**
 * Serves as the view for three presenters at once: the feed list, the unlock-status query and the
 * unlock post.
 */
class VipFeedFragment : ExposureStatisticExtendSmartFragment<Any, VipFeedListPresenter.VipFeedListView, VipFeedListPresenter>(),
    VipFeedListPresenter.VipFeedListView, ContentUnlockedView, PostContentUnlockView,
    ISeekToScreenTopAndRefresh, ICardItemClickListener {
    private val TAG = "VipFeedFragment"
    private var contentUnlockedPresenter: ContentUnlockedPresenter? = null
    private var contentUnlockPresenter: PostContentUnlockPresenter? = null
    /**
     * Holds the most recently tapped live card, and the asynchronous unlock replies read its
     * liveSn and redirectUrl, so a newer tap replaces the card those replies act on.
     */
    private var clickLiveFeedCard: LiveArticleExposure? = null
    /**
     * Keeps the date labels already added to cardList across load-more pages, so the same
     * displayTime never gets a second label.
     */
    private val sessionTypeList = mutableListOf<FeedSessionInfo>()

    companion object {
        // The bundle is set as arguments unchanged, and a null bundle leaves arguments null.
        fun newInstance(bundle: Bundle?): VipFeedFragment {
            return VipFeedFragment().also {
                it.arguments = bundle
            }
        }
    }

    /** 显示直播解锁二次确认弹窗 */
    private fun showLiveUnlockConfirmDialog() {
        // The lambda argument is the dialog's context. Cancel only records a statistic, and
        // confirm also starts the unlock post.
        checkActivityValid {
            StatisticManager.vipContentUnlockDoubleCheckBulletShow("直播")
            XbCustomAlertDialog.Builder(it)
                .setDialogContent(R.string.appoint_dialog_vip_unlock_confirm_dialog_content)
                .setNegativeButton { _, _ ->
                    StatisticManager.vipContentUnlockDoubleCheckBulletClick(
                        StringUtils.getString(cn.udesk.R.string.cancel), "直播")
                }
                .setPositiveButton { _, _ ->
                    StatisticManager.vipContentUnlockDoubleCheckBulletClick(
                        StringUtils.getString(
                            cn.udesk.R.string.btn_sure), "直播")
                    // This second confirmation is the only path that posts an unlock request.
                    startPostLiveUnlock()
                }.create()
        }
    }

    /** 跳转到直播详情页面 */
    private fun startJumpLiveDetailPage() {
        XbLog.d(TAG, "startJumpLiveDetailPage")
        // Uses the stored card's redirectUrl. If no card was stored, null is passed to
        // processActionLinkOrSchemeUrl.
        checkActivityValid { context ->
            ActionManager(context).processActionLinkOrSchemeUrl(clickLiveFeedCard?.redirectUrl)
        }
    }

    /** 开始执行直播内容解锁 */
    private fun startPostLiveUnlock() {
        // The loading view shown here is dismissed in onPostContentUnlockResult.
        showLoadingView()
        // Uses the same content type, 6, that the unlock-status query sends for the same liveSn.
        contentUnlockPresenter?.requestPostContentUnlock(clickLiveFeedCard?.liveItem?.liveSn,
            6)
    }

    /** 开始请求检查直播内容是否解锁 */
    private fun startQueryLiveUnlocked(liveItemInfo: LiveArticleExposure? = null) {
        checkActivityValid {
            // Runs only inside checkActivityValid. The loading view is dismissed in
            // onGetContentUnlockedResult.
            showLoadingView()
            contentUnlockedPresenter?.loadContentUnlocked(
                contentId = liveItemInfo?.liveItem?.liveSn, contentType = 6)
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Numbers content cards across pages. On load more it continues from the count of
        // LiveArticleExposure cards already in cardList, so 20 existing cards make the first new
        // card index 20.
        var liveCardIndex = 0
        if (isLoadMore) {
            liveCardIndex = cardList.filterIsInstance<LiveArticleExposure>().size
        } else {
            // A fresh load forgets earlier labels, so the first label of the new data gets no
            // leading spacer.
            sessionTypeList.clear()
        }

        // The cast assumes the presenter delivers FeedDataInfo items only.
        @Suppress("UNCHECKED_CAST")
        (list as List<FeedDataInfo>).forEach {
            val sessionInfo = it.contentTime
            // A label is added only for a displayTime not seen yet, and items without contentTime
            // get no label. Times A, A, B give: label A, card, blank18, card, blank18, blank10,
            // label B, card, blank18.
            if (sessionInfo != null && sessionTypeList.none { session ->
                    session.displayTime == sessionInfo.displayTime
                }) {
                // The 10dp blank separates a new label from the previous group. It is skipped
                // before the first label.
                if (sessionTypeList.isNotEmpty()) {
                    cardList.add(Blank10dpCard())
                }
                cardList.add(SessionInfo(sessionInfo.displayTime))
                sessionTypeList.add(sessionInfo)
            }

            val liveItem = LiveArticleExposure(it.live, it.article).apply {
                this.itemIndex = liveCardIndex
                this.xbPageName = getPageViewNameString()
            }
            // Read before the add, so cardPosition equals the index the card will occupy.
            liveItem.cardPosition = cardList.size
            cardList.add(liveItem)
            cardList.add(Blank18dpCard())

            liveCardIndex++
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as VipFeedListPresenter?)?.loadVipFeedList(requestType, 1,
            (pageNo * pageSize), pageSize)
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.setVisible()
        mTitleBar?.setMiddleText("投资内参页")
        // Double-tapping the title bar scrolls the list back to the top.
        mTitleBar?.doubleClick {
            seekToScreenTop()
        }
        enablePullRefreshAndLoadMore(enablePullRefresh = true, enableLoadMore = true)
        isToggleOnListRemoval = true
        setAutoPreloadMore(true)
        viewCreatedDataLoading = true
    }

    override fun onCardItemClick(position: Int, clickType: Int, vararg arg: Any?) {
        // Only ACTION_VIP_FEED_CLICK is handled, and every other click type is ignored.
        when (clickType) {
            //点击跳转逻辑
            CardItemClickWhich.ACTION_VIP_FEED_CLICK -> {
                // Ignores clicks whose first argument is missing or is not a LiveArticleExposure.
                if (arg.getOrNull(0) !is LiveArticleExposure) return

                val cardInfo = arg.getOrNull(0) as LiveArticleExposure
                //文章点击数据打点
                if (cardInfo.hasArticleInfo) {
                    StatisticManager.articleClick(cardInfo.articleInfo,
                        getPageViewNameString(),
                        elementName = "内容本身")
                }
                val url = cardInfo.redirectUrl
                // Checked in order: live item first; then an article with a blank URL and a
                // nonzero resourceId, such as resourceId 5, opens article detail; any other card
                // goes through ActionManager with its URL.
                if (cardInfo.hasLiveItem) {
                    clickLiveFeedCard = cardInfo
                    // Only an explicit true starts the unlock query. Null or false jumps straight
                    // to the detail page.
                    if (cardInfo.liveItem?.isUnlockEnableTrue == true) {
                        //执行请求
                        startQueryLiveUnlocked(cardInfo)
                    } else {
                        //直接跳转详情页
                        startJumpLiveDetailPage()
                    }
                } else if (url.isNullOrBlank() && cardInfo.hasArticleInfo && (cardInfo.articleInfo?.resourceId ?: 0L) != 0L) {
                    startActivityInKt {
                        articleDetailIntent(it,
                            cardInfo.articleInfo?.resourceId ?: 0L)
                    }
                } else {
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(url)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the two unlock presenters created in initPresenter and clears their references.
        contentUnlockedPresenter?.detachView()
        contentUnlockedPresenter = null
        contentUnlockPresenter?.detachView()
        contentUnlockPresenter = null
    }

    override fun onGetContentUnlockedResult(
        type: HttpRequestType?,
        isSuccess: Boolean,
        unlockedInfo: ContentUnlockedModel?,
        errorInfo: StatusError?
    ) {
        // The loading view is dismissed for every reply. A failed reply or a null model does
        // nothing more, so the user stays on the list.
        dismissLoadingView()
        if (isSuccess && unlockedInfo != null) {
            checkActivityValid {
                // Prompts only when the content is not unlocked and remaining unlocks are
                // available. Cancel still opens the detail page, and confirm leads to a second
                // confirmation; every other case opens the detail page directly.
                if (unlockedInfo.unlocked != true && unlockedInfo.isUnlocksRemainingEnable()) {
                    //解锁提示弹窗
                    XbCustomAlertDialog.Builder(it)
                        .setDialogContent(R.string.appoint_dialog_vip_unlock_invest_content)
                        .setDialogCornerTip(StringUtils.getString(
                            R.string.appoint_dialog_vip_unlock_invest_corner_tip,
                            unlockedInfo.freeUnlock?.unlocksRemaining ?: 0))
                        .setCloseButton(true)
                        .setNegativeButton(R.string.appoint_dialog_unlock_cancel_text) { _, _ ->
                            startJumpLiveDetailPage()
                        }
                        .setPositiveButton(cn.udesk.R.string.video_float_request_permission_dialog_confirm_button_text) { _, _ ->
                            showLiveUnlockConfirmDialog()
                        }.create()
                } else {
                    startJumpLiveDetailPage()
                }
            }
        }
    }

    override fun onGetVipFeedListResult(
        type: HttpRequestType?,
        isSuccess: Boolean,
        cardList: List<FeedDataInfo>?,
        errorInfo: StatusError?
    ) {
        processDataList(type, isSuccess, cardList)
        // Saves the time of the last successful refresh or first load, and load-more results never
        // update it.
        if (isSuccess && type != HttpRequestType.LIST_LOAD_MORE) {
            SpUtil.setLongValue("KEY_VIP_PAGE_DATA_TIME",
                System.currentTimeMillis())
        }
    }

    override fun onPostContentUnlockResult(
        contentId: String?,
        position: Int,
        isSuccess: Boolean,
        errorInfo: StatusError?
    ) {
        dismissLoadingView()
        // A failed post only removes the loading view, with no jump.
        if (isSuccess) {
            startJumpLiveDetailPage()
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        // Registers a binder for every card type that assembleCardListWithData emits, which are
        // SessionInfo, LiveArticleExposure, Blank10dpCard and Blank18dpCard, plus a few extra
        // spacer types.
        this.multiTypeAdapter.register(SessionInfo::class.java, LabelCardAdapter())
        VipFeedCardViewBinder(this).apply {
            // The binder receives this fragment, and its taps reach onCardItemClick.
            this@VipFeedFragment.multiTypeAdapter.register(LiveArticleExposure::class.java, this)
        }
        this.multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())

        //分割线适配器
        this.multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        this.multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        this.multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        this.multiTypeAdapter.register(Blank18dpCard::class.java, Blank18dpCardViewBinder())
    }

    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        // Ignores both parameters and always requests LIST_REFRESH.
        seekToScreenTop()
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    override fun initPresenter(): VipFeedListPresenter? {
        // The unlock presenters are null until this runs. Before then, the safe-call requests in
        // startPostLiveUnlock and startQueryLiveUnlocked do nothing.
        contentUnlockedPresenter = ContentUnlockedPresenter(this)
        contentUnlockPresenter = PostContentUnlockPresenter(this)
        return VipFeedListPresenter(this)
    }
}
