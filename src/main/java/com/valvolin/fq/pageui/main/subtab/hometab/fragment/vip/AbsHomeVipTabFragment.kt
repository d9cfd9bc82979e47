/*
 * Builds the home screen's VIP tab as a scrolling list of cards that is filled first from a cache
 * and then from a network request. When the view is created, the cached data holder is loaded, and
 * lazy loading then starts an init or refresh request through the presenter, which reports back to
 * onGetHomeVipTabDatListResult. Both paths store the holder in homePageVipTabDataHolder before
 * cards are assembled, because assembleCardListWithData reads that field and not its list
 * argument. Each card class added to cardList has a binder registered in registMultiType, and
 * EventBus registration is paired between initListener and onDestroy.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.fragment.vip

import android.view.View

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank14dpCard
import com.valvolin.common.base.adapter.binder.Blank14dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.HomeVipTabDataHolder
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsContainerVideoScrollFragment
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipCourseViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipLabelViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipLiveViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipUserInfoCardViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipVideoViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipWelfareViewBinder

import app.pagecache.CacheManager
import app.pagecache.CacheCallback
import app.home.vipcards.VipCardPlaceholder
import app.home.vipcards.VipContentHolder
import app.home.vipcards.VipCourseCardData
import app.home.vipcards.VipIntroCardData
import app.home.vipcards.VipLabelCard
import app.home.vipcards.VipServeRollBinder
import app.home.vipcards.VipToolCardBinder
import app.home.vipcards.VipToolCardData
import app.home.vipcards.VipVideoCardData
import app.home.vipcards.VipWelfareCardData
import app.feed.binding.VideoStartListener
import home.vip.callback.HomeVipTabListCallback
import app.home.vip.tab.HomeVipTabPresenter
import app.util.BusinessUtils
import org.greenrobot.eventbus.EventBus

/**
 * 首页-vip tab 页面
 */
abstract class AbsHomeVipTabFragment : AbsContainerVideoScrollFragment<Any, HomeVipTabListCallback, HomeVipTabPresenter>(), ICardItemClickListener,
    HomeVipTabListCallback, VideoStartListener {

    // layout resource id
    override fun getLayoutId(): Int = 2131558679


    override var TAG = "HomeVipTabFragment"
    val XB_PAGE_TYPE = 178
    var homePageVipTabDataHolder: HomeVipTabDataHolder? = null

    /**
     * The holder is stored before assembleCardListWithData runs because the assembler reads the
     * field. If the cache yields nothing usable, the list falls back to the placeholder card
     * alone. Either way the error mask is hidden, and any exception inside the callback is only
     * logged. AbsMainActivity.resetTabState is called as soon as the load starts, not from inside
     * the callback.
     */
    private fun loadCacheData() {
        XbLog.d(TAG, "loadCacheData")
        val startTime = System.currentTimeMillis()
        // startTime is captured in this closure, so the logged cost is the time from the load call
        // to the callback.
        val cacheCallback = CacheCallback { data ->
            try {
                XbLog.d(TAG, "loadData cost time is : ==== ${System.currentTimeMillis() - startTime}ms")
                if (data != null && data is HomeVipTabDataHolder) {
                    this.homePageVipTabDataHolder = data
                    assembleCardListWithData(listOf(data), false)
                    multiTypeAdapter.notifyDataSetChanged()
                    mViewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_HIDE_MASK)
                } else {
                    XbLog.d(TAG, "loadCacheData assembleDefaultCard")
                    assembleDefaultCard()
                    mViewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_HIDE_MASK)
                }
            } catch (e: Exception) {
                XbLog.d(TAG, e.message)
            }
        }
        CacheManager.load(cacheCallback)
        AbsMainActivity.resetTabState()
    }

    /**
     * Appends cards to cardList in the order given by templateTypeOrder. It ignores both list and
     * the cached data passed to it and reads only homePageVipTabDataHolder, so that field must be
     * set first. The placeholder header always comes first. A module is skipped without consuming
     * the divider flag when its data is null or empty, and unknown type strings add nothing.
     * Example: order VIDEO, COURSE with a valid video and two courses gives placeholder, video,
     * Divider10dp, label, Blank10dp, course, course, Blank20dp, and one more Blank20dp when not
     * loading more.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        var isNeedHideDivider = true
        // The first module that passes validation gets no divider, and every later one is preceded
        // by a Divider10dpCard. The check runs only after validation, so skipped modules never use
        // up the flag.
        fun checkNeedHideDivider() {
            if(isNeedHideDivider){
                isNeedHideDivider = false
            }else{
                cardList.add(Divider10dpCard())
            }
        }
        cardList.add(VipCardPlaceholder())
        // A null holder or a null order list adds nothing beyond the placeholder and the trailing
        // blank.
        homePageVipTabDataHolder?.templateTypeOrder?.forEach {
            when (it) {
                //直播介绍
                "LIVE_INTRODUCTION" -> {
                    val liveIntroductionModule = homePageVipTabDataHolder?.vipPageCommonDataModel?.liveIntroduction ?: return@forEach
                    if(liveIntroductionModule.liveIntroductionList.isNullOrEmpty()){
                        return@forEach
                    }
                    checkNeedHideDivider()
                    val label = VipLabelCard(
                        labelText = liveIntroductionModule.title,
                        subLabelText = liveIntroductionModule.subTitle,
                        labelIconUrl = liveIntroductionModule.titleImgUrl,
                        type = 1
                    ).apply {
                        // The size is read before the add, so itemIndex and cardPosition equal the
                        // index this label will occupy in cardList.
                        itemIndex = cardList.size
                        cardPosition = cardList.size
                    }
                    cardList.add(label)
                    cardList.add(Blank10dpCard())
                    // Each entry becomes its own card, while the welfare and tool modules below
                    // are passed whole as a single card.
                    for (vipIntroduction in liveIntroductionModule.liveIntroductionList.orEmpty()){
                        cardList.add(VipIntroCardData(vipIntroduction))
                    }
                    cardList.add(Blank14dpCard())
                }

                //权益介绍
                "WELFARE_INTRODUCTION" -> {
                    val welfareIntroductionModule = homePageVipTabDataHolder?.vipPageCommonDataModel?.welfareIntroduction ?: return@forEach
                    if(welfareIntroductionModule.welfareIntroductionList.isNullOrEmpty()){
                        return@forEach
                    }
                    checkNeedHideDivider()
                    // Each module passes its own type value to VipLabelCard, so the label binder
                    // can tell the modules apart.
                    val label = VipLabelCard(
                        labelText = welfareIntroductionModule.title,
                        subLabelText = welfareIntroductionModule.subTitle,
                        labelIconUrl = welfareIntroductionModule.titleImgUrl,
                        type = 3
                    ).apply {
                        itemIndex = cardList.size
                        cardPosition = cardList.size
                    }
                    cardList.add(label)

                    cardList.add(VipWelfareCardData(welfareIntroductionModule))
                }

                //视频
                "VIDEO" -> {
                    val videoModule = homePageVipTabDataHolder?.vipPageCommonDataModel?.videoModule ?: return@forEach
                    // The video module is validated through isValid rather than a list check, and
                    // it adds no label or spacer cards.
                    if(!videoModule.isValid()){
                        return@forEach
                    }
                    checkNeedHideDivider()
                    cardList.add(VipVideoCardData(videoModule))
                }

                //工具
                "TOOLS_INTRODUCTION" -> {
                    val toolsIntroductionModule = homePageVipTabDataHolder?.vipPageCommonDataModel?.toolsIntroduction ?: return@forEach
                    if(toolsIntroductionModule.toolsIntroductionList.isNullOrEmpty()){
                        return@forEach
                    }
                    checkNeedHideDivider()
                    val label = VipLabelCard(
                        labelText = toolsIntroductionModule.title,
                        subLabelText = toolsIntroductionModule.subTitle,
                        labelIconUrl = toolsIntroductionModule.titleImgUrl,
                        type = 2
                    ).apply {
                        itemIndex = cardList.size
                        cardPosition = cardList.size
                    }
                    cardList.add(label)

                    cardList.add(VipToolCardData(toolsIntroductionModule))
                    cardList.add(Blank10dpCard())
                }

                //课程
                "COURSE" -> {
                    val vipCourseModule = homePageVipTabDataHolder?.vipPageVipCourseInfo ?: return@forEach
                    // A null courseInfoModule counts as empty because the safe call yields null,
                    // which isNullOrEmpty treats as true.
                    if(vipCourseModule.courseInfoModule?.courseInfoList.isNullOrEmpty()){
                        return@forEach
                    }
                    checkNeedHideDivider()
                    val label = VipLabelCard(
                        labelText = vipCourseModule.title,
                        subLabelText = vipCourseModule.subTitle,
                        labelIconUrl = vipCourseModule.titleImgUrl,
                        type = 5
                    ).apply {
                        itemIndex = cardList.size
                        cardPosition = cardList.size
                    }
                    cardList.add(label)
                    cardList.add(Blank10dpCard())
                    vipCourseModule.courseInfoModule?.courseInfoList?.forEach {
                        val vipCourseCardData = VipCourseCardData(it)
                        cardList.add(vipCourseCardData)
                    }
                    cardList.add(Blank20dpCard())
                }

                //服务团队
                "SERVICE_TEAM" -> {
                    val vipServeRollData = homePageVipTabDataHolder?.vipPageServiceInfo ?: return@forEach
                    if(vipServeRollData.superServiceTeamModule?.superServiceTeamList.isNullOrEmpty()){
                        return@forEach
                    }
                    checkNeedHideDivider()
                    // Only this label also receives the whole service data object, passed
                    // positionally after type.
                    val label = VipLabelCard(
                        labelText = vipServeRollData.title,
                        subLabelText = vipServeRollData.subTitle,
                        labelIconUrl = vipServeRollData.titleImgUrl,
                        type = 4,
                        vipServeRollData
                    ).apply {
                        itemIndex = cardList.size
                        cardPosition = cardList.size
                    }
                    cardList.add(label)
                    cardList.add(VipContentHolder(vipServeRollData))
                    cardList.add(Blank20dpCard())
                }

            }
        }
        // The bottom spacer is added only for a fresh load, so load-more appends do not stack
        // extra spacers.
        if(!isLoadMore){
            cardList.add(Blank20dpCard())
        }

    }

    /**
     * Clears cardList first, so the list holds exactly the placeholder card after this call.
     */
    fun assembleDefaultCard() {
        cardList.clear()
        cardList.add(VipCardPlaceholder())
        multiTypeAdapter.notifyDataSetChanged()
    }

    /**
     * The presenter was built with this fragment as its callback, so results arrive in
     * onGetHomeVipTabDatListResult.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.startGetDataRequest(requestType)
    }

    override fun initPresenter(): HomeVipTabPresenter {
        return HomeVipTabPresenter(this)
    }

    override fun initListener() {
        super.initListener()
        EventBus.getDefault().register(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        clearRootViewBackground()
        enableScrollOverScrollDrag(false)
        // Pull-to-refresh is enabled and load-more is disabled, since the page is delivered as one
        // holder.
        enablePullRefreshAndLoadMore(true, false)
        setAutoRefreshOnResume(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * On success the holder is stored before processDataList so that assembly sees the new data.
     * On failure processDataList is called and the error is shown only when cards are already
     * displayed. With an empty list a failure does nothing here.
     */
    override fun onGetHomeVipTabDatListResult(requestType: HttpRequestType?, isSuccess: Boolean, homeVipTabDataHolder: HomeVipTabDataHolder?, statusError: StatusError?) {
        XbLog.d(TAG, "onGetHomeVipTabDatListResult isSuccess=$isSuccess")
        if (isSuccess && homeVipTabDataHolder != null) {
            homePageVipTabDataHolder = homeVipTabDataHolder
            processDataList(requestType, true, listOf(homeVipTabDataHolder))
        } else {
            if (!cardList.isNullOrEmpty()) {
                processDataList(requestType, false, null);
                BusinessUtils.showError(statusError)
            }
        }
    }

    override fun onLazyLoadData() {
        XbLog.d(TAG, "onLazyLoadData refreshOrInitRequest")
        refreshOrInitRequest()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        this.loadCacheData()
    }

    fun refreshOrInitRequest() {
        XbLog.d(TAG, "refreshOrInitRequest cardList.isNotEmpty=${cardList.isNotEmpty()}")
        // Any card already in the list, even the lone placeholder from assembleDefaultCard, makes
        // this a LIST_REFRESH instead of a LIST_INIT.
        if (cardList.isNotEmpty()) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    /**
     * Every card class that this file adds to cardList is mapped here to its binder, so a new card
     * type needs a matching register call.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(VipLabelCard::class.java, VipLabelViewBinder(this))
        multiTypeAdapter.register(VipCardPlaceholder::class.java, VipUserInfoCardViewBinder(this))
        // The fragment is passed twice, which lets the video binder reach this fragment both as
        // the click listener and as the VideoStartListener.
        multiTypeAdapter.register(VipVideoCardData::class.java, VipVideoViewBinder(this, this))
        multiTypeAdapter.register(VipIntroCardData::class.java, VipLiveViewBinder(this))
        multiTypeAdapter.register(VipToolCardData::class.java, VipToolCardBinder(this))
        multiTypeAdapter.register(VipWelfareCardData::class.java, VipWelfareViewBinder(this))
        multiTypeAdapter.register(VipContentHolder::class.java, VipServeRollBinder())
        multiTypeAdapter.register(VipCourseCardData::class.java, VipCourseViewBinder(this))
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank14dpCard::class.java, Blank14dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
    }

    /**
     * Subclasses must supply the video start behaviour that VideoStartListener requires.
     */
    abstract override fun clickStartVideoPlay()

    /**
     * The view!! call throws if this runs before the view is created or after it is destroyed. A
     * missing refresh layout just skips the automatic refresh, but the scroll to the top still
     * happens.
     */
    fun seekToScreenTopAndRefresh(refreshType: Int = 1) {
        seekToScreenTop()
        val refreshLayout: SmartRefreshLayout? = view!!.findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)
        if (refreshLayout != null) {
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Switches the refresh header style and shows the VIP background view only in VIP style. As
     * above, this may only be called while the view exists.
     */
    fun setSmartRefreshVipStyle(isVipStyle: Boolean = false) {
        smartContainer?.setSmartRefreshVipStyle(isVipStyle)
        val bgVipView = view!!.findViewById<View>(R.id.view_bg_vip_color)
        bgVipView?.visibility = if (isVipStyle) View.VISIBLE else View.GONE
    }


}
