/*
 * Shows a live tab of a main-tab pager as a multi-type card list built from one LiveHomeDataHolder
 * result. LiveHomePresenter loads the data and hands it back through onGetLiveHomeResult, which
 * stores the holder. assembleCardListWithData then turns that holder, plus a watch record kept in
 * SpUtil, into cards drawn by the binders registered in registMultiType. Card clicks return
 * through onCardItemClick and either open another screen or, for a reservation, go through
 * LiveSubscribePresenter, whose result marks the matching preview item in place. An AtomicBoolean
 * keeps one home request in flight, and refreshes on resume or visibility fire only while this tab
 * is the pager's current page.
 */
package com.valvolin.fq.pageui.main.subtab.live.fragment

import android.os.Bundle
import android.view.View
import cn.udesk.R
import com.alibaba.fastjson.JSON
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.LiveFilterOptionsItem
import com.valvolin.common.model.LiveHomeDataHolder
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.VideoHistory
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.main.subtab.live.card.LiveHomePlayBackCardViewBinder
import com.valvolin.fq.pageui.main.subtab.live.card.LiveRecordCardViewBinder
import com.valvolin.fq.pageui.main.subtab.live.card.LivingDoubleCardViewBinder
import com.valvolin.fq.pageui.main.subtab.live.card.LivingSingleCardViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import app.live.card.LiveListCard
import app.live.card.LiveTagCard
import app.live.card.LiveTagBinder
import app.live.card.LivePreviewCard
import app.live.card.LivePreviewBinder
import app.live.card.VideoHistoryCard
import app.live.card.LiveSlotCard
import app.live.card.PlaceholderCard
import app.live.card.PlaceholderBinder
import app.live.card.LiveItemCard
import app.live.home.presenter.LiveHomePresenter
import app.live.home.presenter.LiveHomePresenter.IHomeView as LiveHomeView
import app.course.view.LiveSubscribeView
import app.course.presenter2.LiveSubscribePresenter
import app.util.BusinessUtils
import app.common.navigation.liveScreenIntent
import app.common.navigation.liveScreenIntent
import app.common.navigation.loginIntent
import app.common.navigation.vodVideoIntent
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.utils.ResourceUtils
import java.util.concurrent.atomic.AtomicBoolean

class LiveHomeFragment: ExposureStatisticExtendSmartFragment<Any, LiveHomeView, LiveHomePresenter>(), LiveHomeView,
    LiveSubscribeView, ISeekToScreenTopAndRefresh, ICardItemClickListener {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): LiveHomeFragment {
            // The bundle becomes the fragment's arguments unchanged; a null bundle leaves the
            // arguments null.
            val fragment = LiveHomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val TAG = "LiveHomeFragment"

    private var liveSubscribePresenter: LiveSubscribePresenter? = null

    private var dataHolder: LiveHomeDataHolder? = null

    /**
     * Set when a home request starts and cleared only in onGetLiveHomeResult, so fetch calls made
     * in between are ignored.
     */
    private var fetchDataBool = AtomicBoolean(false)

    override fun initPresenter(): LiveHomePresenter? {
        // The subscribe presenter is kept in its own field and is detached and nulled in
        // onDestroy; after that, the safe call makes reservation clicks send nothing.
        liveSubscribePresenter = LiveSubscribePresenter(this)
        return LiveHomePresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        liveSubscribePresenter?.detachView()
        liveSubscribePresenter = null
    }

    init {
        xbFragmentPageName = "发现-直播"
        enableStatisticPageView = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_or_order_home

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // compareAndSet flips false to true atomically, so two fetch calls made before a result
        // arrives produce a single startGetDataRequest.
        if (fetchDataBool.compareAndSet(false, true)) {
            presenter?.startGetDataRequest(requestType)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        startRequest(HttpRequestType.LIST_INIT)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Each branch reads its payload from arg[0] with a safe cast, so a missing argument or one
        // of the wrong type ends the click silently.
        when (which) {
            // 关闭观看记录
            CardItemClickWhich.ACTION_CLOSE_CLICK -> {
                closeLiveRecord()
            }

            // 继续播放
            CardItemClickWhich.ACTION_LIVE_RECORD_CLICK -> {
                // The click ends unless arg[0] is a VideoHistory whose l is non-empty; only then
                // is a VodVideoInfo built from l and cp.
                with(arg.getOrNull(0) as? VideoHistory) {
                    if (this?.l.isNullOrEmpty()) {
                        return
                    }
                    startActivityInKt {
                        vodVideoIntent(it, VodVideoInfo(videoUrl = this!!.l, videoCover = this!!.cp))
                    }
                }
            }

            // 筛选项
            334 -> {
                with(arg.getOrNull(0) as? LiveFilterOptionsItem) {
                    if (this == null) {
                        return
                    }
                    StatisticManager.fqLiveListPlayBackAreaBubbleClick(this.optionName, getPageViewNameString())
                    // Items with isXbMoreType open liveScreenIntent with no option, while any
                    // other item is passed to liveScreenIntent itself.
                    if (this.isXbMoreType) {
                        startActivityInKt { liveScreenIntent(it) }
                    } else {
                        // 选项卡
                        startActivityInKt { liveScreenIntent(it, this) }
                    }
                }
            }

            // 全部回放
            CardItemClickWhich.ACTION_MORE_CLICK -> {
                StatisticManager.fqLiveListPlayBackAreaBubbleClick(ResourceUtils.getString(R.string.live_playback_all_text), getPageViewNameString())
                startActivityInKt { liveScreenIntent(it) }
            }

            // 预约直播
            CardItemClickWhich.ACTION_LIVE_SUBSCRIBE_CLICK -> {
                with(arg.getOrNull(0) as? LiveListItemDataModel) {
                    if (this == null) {
                        return
                    }

                    StatisticManager.fqLiveReserveButtonClick(this.liveSn, this.liveTitle)

                    // Logged-out users are sent to login and nothing is reserved. The loading view
                    // shown here is dismissed in onPostLiveSubscribeResult, and position travels
                    // with the request so the result can refresh that item.
                    if (XbUserManager.isLogin()) {
                        showLoadingView()
                        // 预约
                        liveSubscribePresenter?.postLiveSubscribe(this.liveSn, position)
                    } else {
                        // 跳登录
                        startActivityInKt {
                            loginIntent(it)
                        }
                    }
                }
            }

        }
    }

    private fun closeLiveRecord() {
        // Both keys are cleared so that assembleCardListWithData, which needs the stored user id
        // to match the current user, does not rebuild the record card on later refreshes.
        SpUtil.removeKey("KEY_VIDEO_SINGLE_RECORD")
        SpUtil.removeKey("KEY_VIDEO_SINGLE_RECORD_USERID")

        // 移除历史卡片
        var index = cardList.indexOfFirst { it is VideoHistoryCard }
        if (index >= 0) {
            cardList.removeAt(index)
            // The range-changed call rebinds every card after the removed one so they pick up
            // their new positions; e.g. with 6 cards and the record at 0, one item is removed and
            // 5 are rebound from index 0.
            multiTypeAdapter.notifyItemRangeRemoved(index, 1)
            multiTypeAdapter.notifyItemRangeChanged(index, cardList.size - index)
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(VideoHistoryCard::class.java, LiveRecordCardViewBinder(this))
        multiTypeAdapter.register(PlaceholderCard::class.java, PlaceholderBinder())
        multiTypeAdapter.register(LiveItemCard::class.java, LivingSingleCardViewBinder(this))
        multiTypeAdapter.register(LiveSlotCard::class.java, LivingDoubleCardViewBinder(this))
        multiTypeAdapter.register(LivePreviewCard::class.java, LivePreviewBinder(this))
        multiTypeAdapter.register(LiveTagCard::class.java, LiveTagBinder(this))
        multiTypeAdapter.register(LiveListCard::class.java, LiveHomePlayBackCardViewBinder(this))
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume")
        checkPageRefresh()
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible")
        checkPageRefresh()
    }

    override fun statisticPageView() {
        // Page-view statistics are sent only while this tab is the pager's current page, the same
        // test used by checkPageRefresh.
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    private fun checkPageRefresh() {
        XbLog.v(TAG, "checkPageRefresh")
        // Both onResume and onVisible call this method. It skips the refresh when another tab is
        // current or when isFragmentPausedResumeQuick is set.
        if (!isViewPagerCurrent() || isFragmentPausedResumeQuick) {
            return
        }
        XbLog.v(TAG, "checkRefreshLiveAndOrder startLiveAndOrder")
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    private fun isViewPagerCurrent(): Boolean {
        val parentFragment = parentFragment as? MainTabFragment
        // Tab index 1 of MainTabFragment counts as this page. If the parent is not a
        // MainTabFragment the result is false, which blocks both the refresh and the page-view
        // statistic.
        return parentFragment?.isViewPagerCurrent(1) == true
    }

    override fun onGetLiveHomeResult(requestType: HttpRequestType?, isSuccess: Boolean, dataHolder: LiveHomeDataHolder?, statusError: StatusError?) {
        if (isSuccess) {
            // On failure the previous holder is kept, so the list is rebuilt from the last data
            // that loaded.
            this.dataHolder = dataHolder
        } else {
            BusinessUtils.showError(statusError)
        }
        XbLog.v("TESTTEMPLLL", "onGetLiveHomeResult requestType=$requestType")
        // assembleCardListWithData ignores its list argument and reads the stored dataHolder
        // instead, so this one-element list carries no data.
        processDataList(requestType, isSuccess, listOf(1))
        // Cleared only after the result is processed, which lets fetchDataWithCusPresenter start
        // the next request.
        fetchDataBool.set(false)
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        val recordUserId = SpUtil.getStringValue("KEY_VIDEO_SINGLE_RECORD_USERID")
        // The watch record is shown only to a logged-in user whose id equals the id stored with
        // the record.
        if (XbUserManager.isLogin() && XbUserManager.getUserIdString() == recordUserId) {
            val recordInfo = SpUtil.getStringValue("KEY_VIDEO_SINGLE_RECORD")
            if (!recordInfo.isNullOrEmpty()) {
                try {
                    val record = JSON.parseObject(recordInfo, VideoHistory::class.java)
                    // The card is added only when t is positive and h/t is below 0.9; e.g. h=30,
                    // t=100 gives 0.3 and shows it, while h=95, t=100 gives 0.95 and hides it. A
                    // parse error just means no card.
                    if (record != null && record.t >0 && record.h * 1.0f/record.t < 0.9f) {
                        cardList.add(VideoHistoryCard(record))
                    }
                } catch (e: Exception) {
                }
            }
        }
        
        // Sections are appended in a fixed order: record, live items, previews, filter tags,
        // playback. A null or empty list skips its section.
        dataHolder?.livingList?.let {
            if (it.isNotEmpty()) {
                // 占位
                cardList.add(PlaceholderCard())
                
                // 1 全部正常双卡片 ；2 如果是偶数都正常，如果是奇数前面加单份 ；3 如果只有一个，上单
                val actualListSize = it.size
                
                // A single item gets one full-width LiveItemCard, and even counts are paired in
                // order; e.g. 4 items give slots (0,1) and (2,3).
                if (actualListSize<=1) {
                    // 上单
                    cardList.add(LiveItemCard(it.firstOrNull()))
                } else if (actualListSize % 2 == 0) {
                    for (i in 0 until actualListSize / 2) {
                        cardList.add(LiveSlotCard(it.getOrNull(i * 2), it.getOrNull(i * 2 + 1)))
                    }
                } else {
                    // 奇数上单，后面都是双
                    // 加上第一个
                    cardList.add(LiveItemCard(it.firstOrNull()))
                    // For an odd count, item 0 is shown single and the rest are paired from index
                    // 1; e.g. 5 items give a single card for 0, then slots (1,2) and (3,4).
                    for (i in 0 until (actualListSize - 1) / 2) {
                        cardList.add(LiveSlotCard(it.getOrNull(i * 2 + 1), it.getOrNull(i * 2 + 2)))
                    }
                }
            }
        }
        dataHolder?.livePreviewList?.let {
            if (it.isNotEmpty()) {
                cardList.add(LivePreviewCard(it))
            }
        }
        dataHolder?.filterOptions?.defaultOptions?.let {
            if (it.isNotEmpty()) {
                cardList.add(LiveTagCard(it))
            }
        }
        dataHolder?.playbackSelection?.let {
            if (it.isNotEmpty()) {
                cardList.add(LiveListCard(it))
            }
        }
    }

    /**
     * 预约
     */
    override fun onPostLiveSubscribeResult(isSuccess: Boolean, liveSn: String?, position: Int, statusError: StatusError?) {
        this.dismissLoadingView()
        if (isSuccess) {
            updateLiveSubscribe(liveSn, position)
        }
    }

    private fun updateLiveSubscribe(liveSn: String? = null, position: Int = -1) {
        // 更新直播预约的状态
        val index = cardList.indexOfFirst { it is LivePreviewCard }
        if (index < 0) {
            return
        }
        if (cardList.getOrNull(index) is LivePreviewCard) {
            val cardList = (cardList.getOrNull(index) as LivePreviewCard).livePreviewList ?: return
            val liveDataModel = cardList.firstOrNull { it.liveSn == liveSn }
            // The model is changed in place, so any later rebind of the preview card also shows it
            // as reserved.
            liveDataModel?.subscribeStatus = 1
            // The holder is null when the card is off screen; in that case only the model change
            // above takes effect.
            val recyclerView = recyclerView.findViewHolderForAdapterPosition(index)
            if (liveDataModel != null && recyclerView is LivePreviewBinder.LivePreviewViewHolder) {
                recyclerView.refreshItem(liveDataModel, position)
            }
        }
    }

    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.d(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        // requestType and refreshType are only logged; every call scrolls to the top and starts
        // the auto refresh.
        seekToScreenTop()
        startAutoRefresh()
    }
}
