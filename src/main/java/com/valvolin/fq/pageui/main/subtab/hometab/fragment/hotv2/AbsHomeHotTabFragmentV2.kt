/*
 * Builds the home hot tab: a RecyclerView of cards built from a HomePageHotTabDataHolder in its
 * templateTypeOrder, above a pager of two sub-tab fragments inside an AppBarLayout. Data comes
 * from PageCacheManager when the view is created and from the presenter through
 * onGetHomePageHotTabDataResult. Both paths store the holder and call assembleCardListWithData,
 * which rebuilds cardList, sets up the pager once and may refresh the current sub-tab. cardList is
 * shared with the adapter and the exposure binding, so it is changed in place. Visibility changes
 * go to the current sub-tab through setUserVisibleHint, and tab exposure is reported when the tab
 * strip comes into view.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.fragment.hotv2

import android.graphics.Rect
import android.os.Parcelable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.HomePageHotTabDataHolder
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.behavior.AppBarStateChangeListener
import com.valvolin.common.view.behavior.AppBarStateChangeListenerInterface
import com.valvolin.common.view.behavior.WeakAppBarStateChangeListener
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.card.BannerV2ViewBinder
import com.valvolin.fq.pageui.main.card.LiveCardViewBinder
import com.valvolin.fq.pageui.main.card.TemplateLabelCardViewBinder
import com.valvolin.fq.pageui.main.quotationtab.fragment.QuotationSpecialFragment
import com.valvolin.fq.pageui.main.subtab.hometab.card.hot.StudyMissionCardViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.hot.StudyPlanCardViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.HomeVipAudiobookViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.MissionCardViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipStudyMissionCardViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipStudyPlanCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendFragment
import com.valvolin.fq.util.TabIndicatorUtil
import app.pagecache.CacheCallback
import app.pagecache.PageCacheManager
import app.ui.grid.BannerData
import app.ui.grid.GridCardBinder
import app.ui.grid.GridFunctionCard
import app.ui.grid.HotVideoCard
import app.ui.grid.HotVideoCardViewBinder
import app.ui.grid.LabelCard
import app.ui.grid.LiveSearchResultData
import app.home.topiccards.HomeTopicHotCard
import app.home.topiccards.HotQuestionCardBinder
import app.home.topiccards.QuestionListCard
import app.home.topiccards.TodayStudyPlanCard
import app.home.topiccards.TodayStudyPlanMissionCard
import app.home.topiccards.TopicHotCardBinder
import app.home.vipcards.HomeHotFunctionCard
import app.home.vipcards.AudiobookCardData
import app.home.vipcards.RankCardModel
import app.home.vipcards.VipStudyCardData
import home.hottab.callback.HotTabDataCallback as HomeHotTabView
import app.home.vip.feed.HotTabPresenter as HomeHotTabPresenter
import app.util.BusinessUtils
import androidx.fragment.app.FragmentStatePagerAdapter
import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * @description : 首页热门 tab 页面
 */
abstract class AbsHomeHotTabFragmentV2 : ExposureStatisticExtendFragment<HomeHotTabView, HomeHotTabPresenter>(), HomeHotTabView, ISeekToScreenTopView, AppBarStateChangeListenerInterface, ICardItemClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_vip_layout
    }

    val TAG = "HomeHotTabFragment"
    var recyclerView: RecyclerView? = null
    /**
     * Built in initParam around cardList itself, so any change to that same list shows up after a
     * notify call.
     */
    var multiTypeAdapter: MultiTypeAdapter? = null
    var homePageHotTabDataHolder: HomePageHotTabDataHolder? = null

    /**
     * Single backing list for the adapter and for bindExposureStatisticRecyclerView; it must be
     * cleared and refilled, never reassigned, or both would keep showing the old instance.
     */
    var cardList = mutableListOf<Any>()

    /**
     * Parallel to tabStringList: title i belongs to fragment i, and currentTabIndex indexes both;
     * both are filled once, in initViewPager.
     */
    var tabFragments = mutableListOf<BaseEventFragment>()
    var tabStringList = mutableListOf<String>()
    /**
     * The adapter has to exist before initView hands it to the RecyclerView, or the list would be
     * given a null adapter.
     */
    override fun initParam() {
        super.initParam()
        isAfterAssembleCardReport = false
        multiTypeAdapter = MultiTypeAdapter(cardList)
        // Binders are registered before any card is added, so every class placed in cardList has a
        // binder.
        registMultiType()
    }

    /**
     * 组装好最新卡片后的回调操作
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        // The guide check runs at most once per fragment instance: the flag is cleared first, so
        // later refreshes skip it.
        super.afterAssembleCardListNotify(isLoadMore)
        if (isNeedCheckGuideShowed) {
            isNeedCheckGuideShowed = false
            // Drops any pending guide post, so only the latest 200 ms timer can fire.
            weakHandler.removeCallbacksAndMessages(null)
            weakHandler.postDelayed({
                // Only an XbMainActivity host starts the guide process; other hosts get nothing.
                checkActivityValid {
                    if (it is XbMainActivity) {
                        it.startCheckShowGuideViewProcess()
                    }
                }
            }, 200)
        }
    }

    /**
     * One-shot flag read and cleared by afterAssembleCardListNotify.
     */
    var isNeedCheckGuideShowed = true
    val weakHandler = WeakHandler()
    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_channelGoodsList)
        recyclerView?.setLayoutManager(LinearLayoutManager(requireContext()))
        // The adapter is set from the field filled in initParam; if this ran first, the list would
        // stay without an adapter.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.setAdapter(multiTypeAdapter)
    }

    /**
     * 非延迟加载
     */
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // Cached data is requested as soon as the view exists, so cards can show before any
        // network reply.
        loadCacheData()
    }

    override fun initListener() {
        setNeedCheckViewGlobalVisible(true)
        // Exposure tracking is bound to the same cardList instance that the adapter shows.
        bindExposureStatisticRecyclerView(recyclerView, cardList)
        val swipe_refresh_layout: PullRefreshLayout? = requireView().findViewById(R.id.srl_refreshLayout)
        swipe_refresh_layout?.setOnRefreshListener {
            // A pull refresh always sends LIST_REFRESH, which keeps the current cards and, on
            // success, also refreshes the selected sub-tab.
            fetchDataWithCusPresenter(HttpRequestType.LIST_REFRESH)
        }
        val app_bar: AppBarLayout? = requireView().findViewById(R.id.app_bar)
        //允许 appBarLayout 拖拽
        app_bar?.post {
            val params: CoordinatorLayout.LayoutParams? = (app_bar.getLayoutParams() as? CoordinatorLayout.LayoutParams)
            if (params != null) {
                val behavior: AppBarLayout.Behavior? = (params.behavior as? AppBarLayout.Behavior)
                behavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    // Returning true lets the app bar be dragged directly, not only through the
                    // nested scroll of the content below.
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return true
                    }
                })
            }
        }

        // Adds the weak wrapper, which onDestroy removes again.
        app_bar?.addOnOffsetChangedListener(weakAppBarStateChangeListener)
        val view_pager: HorizontalViewPager? = requireView().findViewById(R.id.view_pager)
        view_pager?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Maps the page to a title index; with 2 titles, position 3 gives 1. Before any
                // titles exist, the raw position is kept.
                currentTabIndex = if (tabStringList.size > 0) {
                    position % tabStringList.size
                } else {
                    position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        requireView().findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.setOnClickListener {
            // Retrying from the error mask sends LIST_INIT when no cards exist and LIST_REFRESH
            // otherwise.
            refreshOrInitRequest()
        }
    }

    /**
     * Holds the last measured visibility of the tab strip, so exposure is reported only when it
     * goes from hidden to visible.
     */
    var isTabViewVisible = false
    /**
     * Example: first call while on screen reports and sets true; a second call while still on
     * screen reports nothing; a call with isResetVisibility true reports again. A call while off
     * screen sets false, so the next call on screen reports.
     */
    fun startReportTabExposure(isResetVisibility: Boolean = false) {
        val layout_tab: ConstraintLayout? = requireView().findViewById(R.id.layout_tab)
        val layoutTabVisibility = layout_tab?.visibility
        // A missing or non-VISIBLE strip returns early and leaves isTabViewVisible as it was.
        if (layout_tab == null || layoutTabVisibility != View.VISIBLE) {
            return
        }
        // true when any part of the strip is on screen, even if it is only partly shown.
        val globalVisibleRect = layout_tab.getGlobalVisibleRect(Rect())
        if (isResetVisibility) {
            isTabViewVisible = false
        }
        XbLog.d(TAG, "startReportTabExposure isVisibility=$globalVisibleRect isTabViewVisible=${isTabViewVisible} isResetVisibility=$isResetVisibility")
        if (globalVisibleRect && !isTabViewVisible) {
            // getOrNull avoids an index error before the titles load, passing null instead.
            StatisticManager.homeFeedExposure(tabStringList.getOrNull(currentTabIndex))
        }
        isTabViewVisible = globalVisibleRect
    }

    /**
     * Asks the presenter for one page starting at pageNo * smallPageSize; with pageNo 2 and
     * smallPageSize 10 it sends offset 20 and count 10.
     */
    private fun fetchDataWithCusPresenter(requestType: HttpRequestType? = null) {
        if (requestType == HttpRequestType.LIST_INIT) {
            // The loading mask is shown only for LIST_INIT, when there are no cards to keep on
            // screen.
            requireView().findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showContent()
            requireView().findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        }
        XbLog.d(TAG, "fetchDataWithCusPresenter requestType=$requestType")
        presenter?.startGetDataRequest(requestType, pageNo * smallPageSize, smallPageSize)
    }

    var isAlreadyHaveData = false

    /**
     * On every reply it stops the pull refresh and shows content. On success it stores the holder
     * and rebuilds the cards. On failure it passes statusError to BusinessUtils.showError, and
     * shows the error mask only when no cards are on screen.
     */
    override fun onGetHomePageHotTabDataResult(requestType: HttpRequestType?, isSucc: Boolean, dataHolder: HomePageHotTabDataHolder?, statusError: StatusError?) {
        val srl = requireView().findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)
        srl?.finishRefresh()
        requireView().findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showContent()
        if (isSucc && dataHolder != null) {
            homePageHotTabDataHolder = dataHolder
            assembleCardListWithData(requestType)
        } else {
            statusError.let(BusinessUtils::showError)
            if (cardList.isEmpty()) {
                // A null or blank server message falls back to the generic network error string.
                if (statusError?.message.isNullOrBlank()) {
                    requireView().findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showError(R.string.net_exception)
                } else {
                    requireView().findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showError(statusError?.message)
                }
            }
        }
    }

    /**
     * Steps run in order: rebuild top cards, create the pager once, refresh the selected sub-tab
     * on LIST_REFRESH, sync the sub-tab's visibility, then run the post-assembly notify. The
     * default LIST_INIT is used by the cache path.
     */
    fun assembleCardListWithData(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        assembleTopRecyclerViewCard(requestType)
        initViewPager()
        // Only the selected sub-tab reloads on pull refresh; the other one keeps its data.
        if (requestType == HttpRequestType.LIST_REFRESH && tabFragments.size > 0) {
            tabFragments.forEachIndexed { index, baseEventFragment ->
                if (index == currentTabIndex) {
                    // StaggeredFragment and QuotationSpecialFragment are the only sub-tab types
                    // given startRequest here.
                    if (baseEventFragment is StaggeredFragment) {
                        baseEventFragment.startRequest(requestType)
                    } else if (baseEventFragment is QuotationSpecialFragment) {
                        baseEventFragment.startRequest(requestType)
                    }
                }
            }
        }
        isAlreadyHaveData = true
        // When this tab is not visible in its pager (false or null), the current sub-tab is hidden
        // too, so a sub-tab set up while off screen does not stay marked visible.
        if (isVisibleInPager != true) {
            val baseEventFragment = tabFragments.getOrNull(currentTabIndex)
            if (baseEventFragment != null && baseEventFragment.isAdded && baseEventFragment is BaseFragment<*, *>) {
                if (baseEventFragment.isVisibleInPager != false) {
                    baseEventFragment.setUserVisibleHint(false)
                }
            }
        }
        // LIST_OTHER_REFRESH comes from startRefreshMissionAndLive and skips the notify, and with
        // it the one-time guide check.
        if (requestType !== HttpRequestType.LIST_OTHER_REFRESH) {
            afterAssembleCardListNotify(false)
        }
    }

    /**
     * 按 templateTypeOrder 的顺序组装顶部卡片
     */
    fun assembleTopRecyclerViewCard(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        val isDataChange = homePageHotTabDataHolder != null
        if (isDataChange) {
            cardList.clear()
        }
        val tabOrderList = homePageHotTabDataHolder?.templateTypeOrder ?: arrayListOf()
        for (tabType in tabOrderList) {
            when (tabType) {
                "BANNER" -> {
                    val bannerList = homePageHotTabDataHolder?.bannerList?.bannerList

                    if (bannerList?.isNotEmpty() == true) {
                        cardList.add(BannerData(bannerList, getPageViewNameString()))
                    }
                }
                "FUNCTION_POSITION" -> {
                    val functionPositionList = homePageHotTabDataHolder?.functionPositionList?.functionPositionList
                    if (functionPositionList?.isNotEmpty() == true) {
                        // The 3 matches the value given to GridCardBinder in registMultiType.
                        val funcCard = GridFunctionCard(getPageViewNameString(), functionPositionList, 3)
                        cardList.add(funcCard)
                    }
                }
                "TODAY_PLAN" -> {
                    val todayStudyDataInfo = homePageHotTabDataHolder?.todayStudyDataInfo
                    // One plan card, then one mission card for each task that passes
                    // isStudyMissionTypeValid, in task order.
                    if (todayStudyDataInfo?.isValid() == true) {
                        cardList.add(TodayStudyPlanCard(todayStudyDataInfo))
                        todayStudyDataInfo.taskList?.let {
                            for (info in it) {
                                if (info.isStudyMissionTypeValid()) {
                                    cardList.add(TodayStudyPlanMissionCard(info))
                                }
                            }
                        }
                    }
                }
                "GREATEST_HIT" -> {
                    val greatestHitsData = homePageHotTabDataHolder?.greatestHits
                    // A non-empty hit list adds three cards: label, videos and a 12dp blank.
                    if (greatestHitsData?.greatestHits?.isNullOrEmpty() == false) {
                        val labelCard = LabelCard(greatestHitsData.title, null, getString(R.string.more), greatestHitsData.redirectUrl, 4)
                        labelCard.itemIndex = cardList.size
                        labelCard.cardPosition = cardList.size
                        cardList.add(labelCard)
                        cardList.add(HotVideoCard(greatestHitsData.greatestHits))
                        cardList.add(Blank12dpCard())
                    }
                }
                "AUDIOBOOK" -> {
                    val audiobook = homePageHotTabDataHolder?.audiobookList
                    // Same label, content, blank pattern as GREATEST_HIT, with AudiobookCardData
                    // holding the list.
                    if (audiobook?.audiobookList?.isNullOrEmpty() == false) {
                        val labelCard = LabelCard(audiobook.title, null, getString(R.string.more), audiobook.redirectUrl, 2)
                        labelCard.itemIndex = cardList.size
                        labelCard.cardPosition = cardList.size
                        cardList.add(labelCard)
                        cardList.add(AudiobookCardData(audiobook.title, null, audiobook.redirectUrl, audiobook.audiobookList))
                        cardList.add(Blank12dpCard())
                    }
                }
                "PLAN" -> {
                    val studyDataInfo = homePageHotTabDataHolder?.studyDataInfo
                    val mStudyDays = studyDataInfo?.memberStudyCalendarModule
                    // The whole PLAN block depends on isVipStudyMissionDaysValid; if it is false,
                    // none of its cards are added and no images are preloaded.
                    if (mStudyDays?.isVipStudyMissionDaysValid == true) {
                        // The stored flag defaults to true and is set to false just after, so the
                        // gift image flag is true only the first time a valid PLAN is built; the
                        // value is stored on the device and kept across launches.
                        val studyPlanCard = HomeHotFunctionCard(homePageHotTabDataHolder?.studyDataInfo, SpUtil.getBooleanValue("KEY_STUDY_GIFT_IMAGE_SHOW", true))
                        studyPlanCard.itemIndex = cardList.size
                        studyPlanCard.cardPosition = cardList.size
                        cardList.add(studyPlanCard)
                        SpUtil.setBooleanValue("KEY_STUDY_GIFT_IMAGE_SHOW", false)
                        //学习日历为空时重新组装
                        if (mStudyDays.studyDayInfoList.isNullOrEmpty()) {
                            mStudyDays.assembleStudyDayInfoList()
                        }
                        // Checked again after the rebuild, so the calendar card is added only when
                        // the list is non-empty.
                        if (mStudyDays.studyDayInfoList.isNullOrEmpty() == false) {
                            cardList.add(VipStudyCardData(homePageHotTabDataHolder?.studyDataInfo))
                        }
                        mStudyDays.memberStudyCalendarMissionList?.let {
                            for (info in it) {
                                // One RankCardModel per mission that passes
                                // isVipStudyMissionTypeValid, each sharing the same mStudyDays.
                                if (info.isVipStudyMissionTypeValid()) {
                                    cardList.add(RankCardModel(mStudyDays, info))
                                }
                            }
                        }
                        cardList.add(Blank12dpCard())
                        // Both dialog images are preloaded into Glide's disk cache as decoded
                        // resources, so they can be shown later without waiting for the network.
                        checkActivityValid { activity ->
                            mStudyDays.missionDialogImageUrl?.let { missionDialogImageUrl ->
                                Glide.with(activity).load(getImageThumbUrl(missionDialogImageUrl))
                                    .dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload()
                            }
                            mStudyDays.missionHelpDialogImageUrl?.let { missionDialogImageUrl ->
                                Glide.with(activity).load(getImageThumbUrl(missionDialogImageUrl))
                                    .dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload()
                            }
                        }
                    }
                }
                "LIVE" -> {
                    val liveData = homePageHotTabDataHolder?.liveModule
                    // A label followed by one LiveSearchResultData per banner entry, so the number
                    // of live rows equals the banner count.
                    if (liveData?.liveModule?.bannerList?.isNullOrEmpty() == false) {
                        val labelCard = LabelCard(liveData.title, null, getString(R.string.more), liveData.redirectUrl, 1)
                        labelCard.itemIndex = cardList.size
                        labelCard.cardPosition = cardList.size
                        cardList.add(labelCard)
                        liveData.liveModule?.bannerList?.forEach {
                            cardList.add(LiveSearchResultData(it))
                        }
                        cardList.add(Blank12dpCard())
                    }
                }
                "FAQ" -> {
                    val faqData = homePageHotTabDataHolder?.faqList
                    if (faqData?.faqList?.isNullOrEmpty() == false) {
                        // The only label built with a subtitle; the others pass null.
                        val labelCard = LabelCard(faqData.title, faqData.subTitle, getString(R.string.more), faqData.redirectUrl, 3)
                        labelCard.itemIndex = cardList.size
                        labelCard.cardPosition = cardList.size
                        cardList.add(labelCard)
                        cardList.add(QuestionListCard(faqData.faqList))
                        cardList.add(Blank12dpCard())
                    }
                }
                "HOT_TOPIC" -> {
                    val hotTopicData = homePageHotTabDataHolder?.hotTopicList
                    if (hotTopicData?.hotTopicList?.isNullOrEmpty() == false) {
                        // A single card carries the whole topic data, followed by a blank spacer.
                        cardList.add(HomeTopicHotCard(hotTopicData))
                        cardList.add(Blank12dpCard())
                    }
                }
            }
        }
        // Notifies the whole list, because cards of every section may have moved.
        multiTypeAdapter?.notifyDataSetChanged()
    }

    override fun onLazyLoadData() {
        XbLog.d(TAG, "onLazyLoadData refreshOrInitRequest")
        // Lazy load goes through refreshOrInitRequest, so it sends LIST_INIT or LIST_REFRESH
        // depending on whether cards exist.
        refreshOrInitRequest()
    }


    override fun startReportStatistic() {
        super.startReportStatistic()
        // Adds the tab strip check to the card exposure report, without resetting, so a strip that
        // is still visible is not counted twice.
        startReportTabExposure()
    }

    override fun onScrollStateIDLE() {
        XbLog.d(TAG, "AppBarLayout onScrollStateIDLE startReportStatistic")
        // Runs the exposure report once the app bar scroll has come to rest.
        startReportStatistic()
    }

    override fun startClearAndReportStatistic() {
        super.startClearAndReportStatistic()
        // Resets the strip state along with the card state, so a visible strip is counted again.
        startReportTabExposure(true)
    }

    /**
     * With no cards, LIST_INIT shows the loading mask; with cards, LIST_REFRESH keeps them on
     * screen while loading.
     */
    fun refreshOrInitRequest() {
        XbLog.d(TAG, "refreshOrInitRequest cardList.isNotEmpty=${cardList.isNotEmpty()}")
        if (cardList.isNotEmpty()) {
            fetchDataWithCusPresenter(HttpRequestType.LIST_REFRESH)
        } else {
            fetchDataWithCusPresenter(HttpRequestType.LIST_INIT)
        }
    }

    override fun initPresenter(): HomeHotTabPresenter {
        return HomeHotTabPresenter(this)
    }

    /**
     * The current sub-tab is made visible only when it is attached and not already visible (false
     * or null).
     */
    open override fun onVisible() {
        XbLog.d(TAG, "onVisible")
        super.onVisible()
        val baseEventFragment = tabFragments.getOrNull(currentTabIndex)
        if (baseEventFragment != null && baseEventFragment.isAdded && baseEventFragment is BaseFragment<*, *>) {
            if (baseEventFragment.isVisibleInPager != true) {
                baseEventFragment.setUserVisibleHint(true)
            }
        }
    }

    /**
     * Mirror of onVisible: hides the attached current sub-tab unless it is already marked false.
     */
    open override fun onInVisible() {
        super.onInVisible()
        XbLog.d(TAG, "onInVisible")
        val baseEventFragment = tabFragments.getOrNull(currentTabIndex)
        if (baseEventFragment != null && baseEventFragment.isAdded && baseEventFragment is BaseFragment<*, *>) {
            if (baseEventFragment.isVisibleInPager != false) {
                baseEventFragment.setUserVisibleHint(false)
            }
        }
    }

    /**
     * Every card class that assembleTopRecyclerViewCard adds must be registered here;
     * MultiTypeAdapter throws when it meets an item type it has no binder for. Clickable binders
     * all report to this fragment.
     */
    private fun registMultiType() {
        val onClickListener = this
        multiTypeAdapter?.register(GridFunctionCard::class.java, GridCardBinder(onClickListener, 3))
        multiTypeAdapter?.register(BannerData::class.java, BannerV2ViewBinder(onClickListener))
        multiTypeAdapter?.register(LabelCard::class.java, TemplateLabelCardViewBinder())
        multiTypeAdapter?.register(HomeHotFunctionCard::class.java, VipStudyPlanCardViewBinder(onClickListener))
        multiTypeAdapter?.register(VipStudyCardData::class.java, VipStudyMissionCardViewBinder(onClickListener))
        multiTypeAdapter?.register(RankCardModel::class.java, MissionCardViewBinder(onClickListener))
        multiTypeAdapter?.register(TodayStudyPlanCard::class.java, StudyPlanCardViewBinder(onClickListener))
        multiTypeAdapter?.register(TodayStudyPlanMissionCard::class.java, StudyMissionCardViewBinder(onClickListener))

        multiTypeAdapter?.register(HomeTopicHotCard::class.java, TopicHotCardBinder(onClickListener))
        multiTypeAdapter?.register(LiveSearchResultData::class.java, LiveCardViewBinder(onClickListener))
        multiTypeAdapter?.register(AudiobookCardData::class.java, HomeVipAudiobookViewBinder())
        multiTypeAdapter?.register(QuestionListCard::class.java, HotQuestionCardBinder(onClickListener))
        multiTypeAdapter?.register(HotVideoCard::class.java, HotVideoCardViewBinder(onClickListener))
        multiTypeAdapter?.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter?.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter?.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter?.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter?.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The wrapper is torn down before being removed; view may be null by now, so requireView
        // is avoided.
        weakAppBarStateChangeListener.onDestroy()
        val app_bar: AppBarLayout? = view?.findViewById(R.id.app_bar)
        app_bar?.removeOnOffsetChangedListener(weakAppBarStateChangeListener)
    }


    /**
     * 滑动到顶部
     */
    override fun seekToScreenTop() {
        // Each list-type sub-tab scrolls to its top, and the app bar is expanded without animation
        // so the header is fully shown.
        XbLog.d(TAG, "seekToScreenTop")
        if (tabFragments.isNotEmpty()) {
            for (fragment in tabFragments) {
                if (fragment is BaseSmartListFragment<*, *, *>) {
                    fragment.seekToScreenTop()
                }
            }
        }
        val app_bar: AppBarLayout? = requireView().findViewById(R.id.app_bar)
        app_bar?.setExpanded(true, false)
    }

    /**
     * 滑动到顶部并刷新
     */
    fun seekToScreenTopAndRefresh(refreshType: Int = 1) {
        XbLog.d(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        if (tabFragments.isNotEmpty()) {
            for (fragment in tabFragments) {
                if (fragment is BaseSmartListFragment<*, *, *>) {
                    fragment.seekToScreenTop()
                }
            }
        }
        val app_bar: AppBarLayout? = requireView().findViewById(R.id.app_bar)
        app_bar?.setExpanded(true, false)
        val swipe_refresh_layout: PullRefreshLayout? = requireView().findViewById(R.id.srl_refreshLayout)
        swipe_refresh_layout?.autoRefresh()
    }

    /**
     * 刷新任务和直播
     */
    fun startRefreshMissionAndLive() {
        XbLog.d(TAG, "startRefreshMissionAndLive")
        // LIST_OTHER_REFRESH lets the result path rebuild cards without running the post-assembly
        // notify.
        presenter?.startRefreshMissionAndLive(HttpRequestType.LIST_OTHER_REFRESH)
    }

    /**
     * Guarded so the fragments, adapter and indicator are made only once, even though every
     * assembly calls this.
     */
    private fun initViewPager() {
        if (isViewPagerInit) {
            return
        }
        isViewPagerInit = true
        val itemView: ConstraintLayout? = requireView().findViewById(R.id.layout_tab)
        // Reports the strip once 500 ms have passed, giving the pager and indicator time to lay
        // out.
        itemView?.postDelayed({
            checkActivityValid {
                startReportTabExposure()
            }
        }, 500)
        tabFragments.clear()
        tabFragments.add(StaggeredFragment())
        tabFragments.add(QuotationSpecialFragment.newInstance(arguments))
        tabStringList.clear()
        // Titles come from a string array resource and must match tabFragments in count and order
        // for the indicator and exposure to line up.
        val titles = StringUtils.getStringArray(R.array.home_hot_sub_tab)
        tabStringList.addAll(titles)
        requireView().findViewById<HorizontalViewPager>(R.id.view_pager)?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments[position]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }

            // Returning null means the pager saves no page state, so sub-tab fragments are not
            // restored from it.
            override fun saveState(): Parcelable? {
                return null
            }

        }

        val indicator: MagicIndicator = requireView().findViewById(R.id.tab_bar)
        TabIndicatorUtil.initGravityLeftTabIndicator(
            context, tabStringList.toTypedArray(), tabFragments.toTypedArray(),
            indicator, requireView().findViewById(R.id.view_pager), 20f
        ) { index ->
            if (index >= 0 && tabStringList.size > index) {
                tabStringList[index].let {
                    StatisticManager.feedTabClick(it)
                }
                startReportTabExposure(true)
            }
        }
    }

    /**
     * Index of the selected sub-tab, updated by onPageSelected; it starts at 0 before any page
     * event.
     */
    var currentTabIndex = 0
    /**
     * Set by initViewPager on its first run and never cleared here.
     */
    var isViewPagerInit = false

    override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
    }

    /**
     * Wraps this fragment so the app bar listener holds it only weakly; added in initListener and
     * removed in onDestroy.
     */
    val weakAppBarStateChangeListener: WeakAppBarStateChangeListener = WeakAppBarStateChangeListener(this)

    /**
     * Only a HomePageHotTabDataHolder result is used; null or other types are ignored, and
     * exceptions while building are caught and logged. The cache path builds with the default
     * LIST_INIT, so no sub-tab request is made and the guide check can run.
     */
    private fun loadCacheData() {
        XbLog.d(TAG, "loadCacheData")
        val startTime = System.currentTimeMillis()
        PageCacheManager.loadCache(object : CacheCallback {
            override fun onResult(data: Any?) {
                data?.let {
                    try {
                        XbLog.d(TAG, "loadData cost time is : ==== ${(System.currentTimeMillis() - startTime)}ms")
                        val holder = it as? HomePageHotTabDataHolder
                        if (holder != null) {
                            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
                            homePageHotTabDataHolder = holder
                            assembleCardListWithData()
                        }
                    } catch (e: Exception) {
                        XbLog.d(TAG, e.toString())
                    }
                }

            }
        })
        // Called right after loadCache returns, whatever the callback has done by then.
        isLazyLoadData()
    }

}
