/*
 * Builds the combined search-results page: a refresh first asks SearchAllPresenter for the grouped
 * sections (stocks, holding funds, funds, users, events, lives), then onGetSearchAllResult stores
 * them and asks SearchFeedPresenter for the first feed page, while load-more asks only for further
 * feed pages. assembleCardListWithData turns the stored grouped data into labelled card groups on
 * refresh, then appends feed cards through FeedCardHelper. New queries, hot-key picks and login,
 * user-update or logout events refresh at once when the page is visible; otherwise they set
 * needRefresh, which onVisible consumes. bindSearchDispatchEventDelegate must run before
 * initListener, or the page is never added as a key listener.
 */
package com.valvolin.fq.pageui.search.fragment

import android.view.View
import androidx.core.content.ContextCompat
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.Blank24dpCard
import com.valvolin.common.base.adapter.binder.Blank24dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank8dpCard
import com.valvolin.common.base.adapter.binder.Blank8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineLR20dpCard
import com.valvolin.common.base.adapter.binder.DividerLineLR20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.SearchEventInfo
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.SearchResultAllListDataModel
import com.valvolin.common.model.SearchResultDealInfo
import com.valvolin.common.model.SearchResultFeedInfo
import com.valvolin.common.model.SearchResultLiveInfo
import com.valvolin.common.model.SearchResultUserInfo
import com.valvolin.common.model.SearchStockInFundsInfo
import com.valvolin.common.model.StockInFundModel
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.main.card.LiveCardViewBinder
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.search.card.SearchDealCardViewBinder
import com.valvolin.fq.pageui.search.card.SearchHotspotCardViewBinder
import com.valvolin.fq.pageui.search.card.SearchResultLabelCardViewBinder
import com.valvolin.fq.pageui.search.card.SearchStockInFundCardViewBinder
import com.valvolin.fq.pageui.search.card.SearchUserCardViewBinder
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import app.common.navigation.stockInFundIntent
import app.exposure.manager.DetailExposureManager
import app.ui.grid.LiveSearchResultData
import app.search.presenter.SearchAllPresenter
import app.search.presenter.SearchFeedPresenter
import app.util.FeedCardHelper
import search.result.card.SearchDealResult
import search.result.card.SearchEventHolder
import search.result.card.SearchStockFundHolder
import search.result.card.SearchTabItem
import search.result.card.SearchUserHolder
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import i.v.c.d.u0.listener.SearchAllResultListener
import i.v.c.d.u0.listener.SearchFeedResultListener
import i.v.c.d.u0.listener.SearchKeyListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbsSearchResultAllFragment : AbsPostFeedVideoFragment<Any, SearchAllResultListener, SearchAllPresenter>(),
   SearchAllResultListener, SearchFeedResultListener, ICardItemClickListener, SearchKeyListener {

   val TAG = "SearchResultAllFragment"
   /**
    * Set through bindSearchDispatchEventDelegate; initListener adds this fragment to it and
    * onDestroyView removes it again.
    */
   var searchDispatchEventDelegate: SearchKeyDispatcher? = null
   /**
    * Replaced on each successful grouped response, which may be null. It is read both when section
    * cards are assembled and when the result statistics are built, so it must be stored before the
    * feed request starts.
    */
   var searchResultAllData: SearchResultAllListDataModel? = null
   /**
    * Created in initPresenter and cleared in onDestroy; after that, startGetSearchFeed's safe call
    * sends no request.
    */
   var searchFeedPresenter: SearchFeedPresenter? = null
   var searchKey: SearchKey? = null
   /**
    * Passed as the page type to FeedCardHelper.buildCardList and to the timeline load statistics.
    */
   val xbPageType: Int = 300
   /**
    * Set when a refresh is asked for while the page is hidden; onVisible or an immediate refresh
    * clears it, so a deferred refresh runs only once.
    */
   var needRefresh = false

   init {
      xbFragmentPageName = "搜索结果-综合页"
      enableStatisticPageView = true
   }

   override fun onStartQuery(startSearchKey: SearchKey?) {
      this.searchKey = startSearchKey
      // A null visibility counts as hidden, so the query is only stored and replayed when the page
      // is next shown.
      if (isVisibleInPager == true) {
         startRequestAutoType()
      } else {
         // 当前页面不可见
         needRefresh = true
      }
   }

   override fun onSelectHotKey(selectSearchKey: SearchKey?) {
      onStartQuery(selectSearchKey)
   }

   fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher? = null) {
      this.searchDispatchEventDelegate = searchDispatchEventDelegate
   }

   /**
    * Reports whether the current keyword produced any result, with the same keyword and keyword
    * type as the click statistics.
    */
   private fun appSearchResultsShow(isHasResult: Boolean = false) {
      StatisticManager.appSearchResultsShow(searchKey?.keyword, isHasResult,
          "综合", this.getPageViewNameString(), searchKey?.searchWordType)
   }

   fun statisticSearchResultClick(contentId: String? = null, searchResultType:String? = null) {
      StatisticManager.appSearchResultsClick(searchKey?.keyword, "综合", this.getPageViewNameString(), searchKey?.searchWordType,
          contentId, searchResultType)
   }

   override fun onKeyClear() {
   }

   override fun initListener() {
      super.initListener()
      // Does nothing if no dispatcher was bound before this runs.
      searchDispatchEventDelegate?.addListener(this)
   }

   override fun initView(view: View) {
      super.initView(view)
      mRootView?.setBackgroundColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, cn.udesk.R.color.xbc_transparent))
      // Pull refresh reloads both the grouped data and the feed, while load more, also triggered
      // automatically by the container, fetches only feed pages.
      enablePullRefreshAndLoadMore(enablePullRefresh = true, enableLoadMore = true)
      enableSmartLayoutAutoLoadMore(enable = true)
   }

   override fun registMultiType() {
      super.registMultiType()
      // Every card class added in assembleCardListWithData needs a binder registered here; the
      // binders that receive this fragment send their clicks to onCardItemClick.
      multiTypeAdapter.register(SearchTabItem::class.java, SearchResultLabelCardViewBinder(this))
      multiTypeAdapter.register(SearchDealResult::class.java, SearchDealCardViewBinder(this))
      multiTypeAdapter.register(SearchStockFundHolder::class.java, SearchStockInFundCardViewBinder(this))
      multiTypeAdapter.register(SearchUserHolder::class.java, SearchUserCardViewBinder(this))
      multiTypeAdapter.register(LiveSearchResultData::class.java, LiveCardViewBinder(this))
      multiTypeAdapter.register(SearchEventHolder::class.java, SearchHotspotCardViewBinder(this))
      FeedCardHelper.registerAllBinders(multiTypeAdapter, this, this, this)
      multiTypeAdapter.register(Blank8dpCard::class.java,  Blank8dpCardViewBinder())
      multiTypeAdapter.register(Blank24dpCard::class.java,  Blank24dpCardViewBinder())
      multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
      multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
      multiTypeAdapter.register(DividerLineLR20dpCard::class.java, DividerLineLR20dpCardViewBinder())
      multiTypeAdapter.register(EmptyCard::class.java,  EmptyCardViewBinder(this))
   }

   override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
      super.customErrorMask(errorMaskView)
      errorMaskView?.setEmptyTextId(2131886510)
   }

   /**
    * Section cards are added only when isLoadMore is false, so they come before the first feed
    * page; load-more calls only append feed cards.
    */
   override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
      if (!isLoadMore) {
         // 刷新时添加Basic Info
         searchResultAllData?.let { data ->
            // 1. 股票
            if (!data.stocks?.result.isNullOrEmpty()) {
               // Each non-empty section follows the same shape: a SearchTabItem label with its
               // index, one card per item, then an 8dp blank and an 8dp divider.
               cardList.add(SearchTabItem(1))
               data.stocks?.result?.forEach { info: SearchResultDealInfo ->
                  cardList.add(SearchDealResult(info, "股票"))
               }
               cardList.add(Blank8dpCard())
               cardList.add(Divider8dpCard())
            }
            // 2. 持仓基金
            if (!data.stockInFunds?.result.isNullOrEmpty()) {
               // Each stockInFunds entry adds its own label, fund cards and trailing spacing. The
               // label title comes from that entry.
               data.stockInFunds?.result?.forEach { info: SearchStockInFundsInfo ->
                  val searchName = info.result?.title
                  // One label per stockInFunds entry, titled from that entry; the label and
                  // spacers are added even when the entry has no funds.
                  cardList.add(SearchTabItem(6, searchName))
                  info.result?.funds?.forEach { model: StockInFundModel ->
                     cardList.add(SearchStockFundHolder(model))
                  }
                  cardList.add(Blank8dpCard())
                  cardList.add(Divider8dpCard())
               }

            }
            // 3. 基金
            if (!data.funds?.result.isNullOrEmpty()) {
               cardList.add(SearchTabItem(2))
               data.funds?.result?.forEach { info: SearchResultDealInfo ->
                  cardList.add(SearchDealResult(info, "基金"))
               }
               cardList.add(Blank8dpCard())
               cardList.add(Divider8dpCard())
            }
            // 4. 用户
            if (!data.users?.result.isNullOrEmpty()) {
               cardList.add(SearchTabItem(3))
               data.users?.result?.forEach { info: SearchResultUserInfo ->
                  cardList.add(SearchUserHolder(info))
               }
               cardList.add(Blank8dpCard())
               cardList.add(Divider8dpCard())
            }

            // 5. 热点
            if (!data.events?.result.isNullOrEmpty()) {
               // The events label is built with showMore false, unlike the other sections.
               cardList.add(SearchTabItem(7, showMore = false))
               data.events?.result?.forEachIndexed { index, info: SearchEventInfo ->
                  cardList.add(SearchEventHolder(info))
                  // Puts a line divider only between events: with 3 events, dividers follow index
                  // 0 and 1 but not index 2.
                  if (index < (data.events?.result?.size ?: 0) - 1 ) {
                     cardList.add(DividerLineLR20dpCard())
                  }
               }
               cardList.add(Blank8dpCard())
               cardList.add(Divider8dpCard())
            }

            // 6. 直播
            if (!data.lives?.result.isNullOrEmpty()) {
               cardList.add(SearchTabItem(4))
               data.lives?.result?.forEach { info: SearchResultLiveInfo ->
                  val liveData = LiveSearchResultData(info.result)
                  // Flags the live card as shown on a search page and attaches the highlight from
                  // the search response.
                  liveData.isSearchResultPage = true
                  liveData.highLights = info.highlight
                  cardList.add(liveData)
               }
               // The live section ends with a 24dp blank instead of the 8dp one used by the other
               // sections.
               cardList.add(Blank24dpCard())
               cardList.add(Divider8dpCard())
            }

         }
      }

      // 7. Feed
      FeedCardHelper.buildCardList(
         list,
         cardList,
         pageType = xbPageType,
         pageName = this.getPageViewNameString(),
         isLoadMore,
         false)
   }

   ///////////////////////////////////////////////////////////////////////////
   // 事件通知
   ///////////////////////////////////////////////////////////////////////////

   @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
   fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
      XbLog.d("SearchResultUserFragment", "onEventUserDataUpdate")
      // Only login, user-update and logout events trigger a reload; other update types are
      // ignored.
      if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
         // 用户登录/注销 更新
         if (isLazyLoaded && isVisibleInPager == true) {
            // 页面可见时立即刷新，否则等可见时再刷新
            needRefresh = false
            // Clearing needRefresh first keeps onVisible from running the same refresh again.
            startRequestAutoType()
         } else {
            needRefresh = true
         }
      }

   }

   ///////////////////////////////////////////////////////////////////////////
   // 加载搜索结果数据
   ///////////////////////////////////////////////////////////////////////////

   private fun startGetSearchFeed(requestType: HttpRequestType?) {
      // Feed paging uses an offset: with smallPageSize 10 and pageNo 2, from is 20 and 10 items
      // are asked for.
      val from = smallPageSize * pageNo
      searchFeedPresenter?.requestSearchFeed(requestType, searchKey?.keyword, from, smallPageSize)
   }

   override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
      // A missing or blank keyword is taken from the hosting SearchActivity, which also covers
      // refreshes that arrive before onStartQuery.
      if (searchKey?.keyword.isNullOrBlank()) {
         searchKey = getSearchKeyString()
      }
      // Init and refresh start with the grouped request, and the feed request is chained from its
      // callback so both results share one searchResultAllData.
      if (requestType != HttpRequestType.LIST_LOAD_MORE) {
         // 1. 请求All搜索数据
         presenter?.requestSearchAll(requestType, searchKey?.keyword)
      } else {
         // 2. 加载更多时只请求Feed搜索数据
         startGetSearchFeed(requestType)
      }
   }

   override fun onGetSearchAllResult(
      requestType: HttpRequestType?,
      isSuccess: Boolean,
      allInfo: SearchResultAllListDataModel?,
      statusError: StatusError?
   ) {
      // On failure no feed request is made and an empty list is passed on, so the page ends up
      // with neither sections nor feed.
      if (isSuccess) {
         // 1. 存储All搜索数据
         searchResultAllData = allInfo
         // 2. 请求Feed搜索数据
         startGetSearchFeed(requestType)

      } else {
         // 数据请求不成功
         processDataList(requestType, false, emptyList())
      }
   }

   override fun onGetSearchFeedResult(
      requestType: HttpRequestType?,
      isSuccess: Boolean,
      feedInfoList: List<SearchResultFeedInfo>?,
      statusError: StatusError?
   ) {
      // 首次搜索结果打点
      if (requestType != HttpRequestType.LIST_LOAD_MORE) {
         // Labels are collected in the same order as the sections are built, plus a discussion
         // label when feed items came back; an empty list marks the search as having no results.
         val tabList = ArrayList<String>()
         if (!searchResultAllData?.stocks?.result.isNullOrEmpty()) {
            tabList.add("股票")
         }
         // Only the first stockInFunds entry's funds decide this label, while the card list adds a
         // group for every entry.
         if (!searchResultAllData?.stockInFunds?.result?.firstOrNull()?.result?.funds.isNullOrEmpty()) {
            tabList.add("持仓基金")
         }
         if (!searchResultAllData?.funds?.result.isNullOrEmpty()) {
            tabList.add("基金")
         }
         if (!searchResultAllData?.users?.result.isNullOrEmpty()) {
            tabList.add("用户")
         }
         if (!searchResultAllData?.events?.result.isNullOrEmpty()) {
            tabList.add("热点")
         }
         if (!searchResultAllData?.lives?.result.isNullOrEmpty()) {
            tabList.add("直播")
         }
         if (!feedInfoList.isNullOrEmpty()) {
            tabList.add("讨论")
         }
         StatisticManager.appSearchFullResultsShow(tabList)
         appSearchResultsShow(tabList.isNotEmpty())
      }

      // 数据处理，加载更多时不需要判断是否是空数据（只有首页请求时才需要判断）
      if (requestType != HttpRequestType.LIST_LOAD_MORE) {
         if (searchResultAllData?.isDataEmpty() == true) {
            // All数据为空，直接展示Feed数据
            processDataList(requestType, isSuccess, feedInfoList)
         } else if (searchResultAllData?.isDataEmpty() == true) {
            processDataList(requestType, isSuccess, feedInfoList)
         } else {
            // All数据非空时，Feed为空则传入占位数据
            if (feedInfoList.isNullOrEmpty()) {
               // When grouped sections exist but the feed is empty, a one-item list is passed
               // instead of an empty one, so the result is handled as non-empty data and the
               // section cards are still assembled.
               processDataList(requestType, isSuccess, listOf(1))
            } else {
               processDataList(requestType, isSuccess, feedInfoList)
            }
         }
      } else {
         // Load-more results are passed on as they are, with no empty-data check.
         processDataList(requestType, isSuccess, feedInfoList)
      }


      // 打点
      if (isSuccess) {
         // A null feed list counts as 0 items; for load more, a size of 0 is also reported as
         // having reached the end.
         val feedSize = feedInfoList?.size ?: 0
         if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            // 上滑
            StatisticManager.fqTimelineLoadHistory(
               feedSize, feedSize == 0, this.xbPageType, this.getFragmentPageName()
            )
         } else {
            StatisticManager.fqTimelineLoadNew(
               "dropDown", feedSize, this.xbPageType, this.getFragmentPageName()
            )
         }
      }
   }


   ///////////////////////////////////////////////////////////////////////////
   // 卡片点击事件
   ///////////////////////////////////////////////////////////////////////////
   
   override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
      when (which) {
         CardItemClickWhich.ACTION_MORE_CLICK -> {
            // For more-clicks the first argument is expected to be the clicked SearchTabItem; any
            // other value or an index of 0 or below is ignored.
            val tabItem = arg.getOrNull(0) as? SearchTabItem
            if (tabItem != null && tabItem.tabIndex > 0) {
               // Index 6 (the holding-funds label) opens a separate activity with the current
               // keyword, and any other index switches the parent tab page to that same index.
               if (tabItem.tabIndex == 6) {
                  // 持仓基金页
                  startActivityInKt {
                     stockInFundIntent(it, searchKey?.keyword)
                  }
               } else if (parentFragment != null && parentFragment is SearchResultTabsFragment) {
                  // 其他Tab需要切换
                  (parentFragment as? SearchResultTabsFragment)?.switchTab(tabItem.tabIndex)
               }
            }
         }
         else -> {
            // All other clicks go to the shared feed click presenter first; clicks whose first
            // argument is a post or an article are then also reported with its id.
            mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
            when (arg.getOrNull(0)) {
               is PostInfo -> {
                  statisticSearchResultClick( (arg.getOrNull(0) as PostInfo).postId.toString(), "讨论")
               }
               is ArticleInfo -> {
                  statisticSearchResultClick( (arg.getOrNull(0) as ArticleInfo).resourceId.toString(), "讨论")
               }
             else -> {}
            }
         }
      }

   }


   ///////////////////////////////////////////////////////////////////////////
   // Lazy Fragment Callback
   ///////////////////////////////////////////////////////////////////////////

   override fun onVisible() {
      // Lazy-load state is read before and after super.onVisible: a pending refresh runs once
      // loading has happened, and otherwise a page that was already loaded before this call
      // reports result exposure again.
      val isFirstVisible = isLazyLoaded
      super.onVisible()
      val currentVisible = isLazyLoaded
      if (currentVisible && needRefresh) {
         needRefresh = false
         startRequestAutoType()
      } else if (isPrepared && isFirstVisible) {
         appSearchResultsShow(!cardList.isNullOrEmpty())
      }
   }

   /**
    * 界面已渲染时滚动到顶部并自动下拉刷新，否则直接发起初始化请求
    */
   private fun startRequestAutoType() {
      // Once the list has rendered, it scrolls to the top and lets the refresh container start a
      // pull refresh; before that, a plain init request is sent.
      if (isUiHasRendered) {
         recyclerView.scrollToPosition(0)
         smartContainer.autoRefresh()
      } else {
         startRequest(HttpRequestType.LIST_INIT)
      }
   }

   fun getSearchKeyString(): SearchKey? {
      // Returns null when the activity is not valid or is not a SearchActivity.
      val searchKey = if (checkActivityValid()) {
         (activity as? SearchActivity)?.searchKeyword
      } else {
         return null
      }
      return searchKey
   }

   override fun onResume() {
      super.onResume()

      // Only a visible page coming back from pause reports exposure again, with whether the card
      // list has content.
      if (isVisibleInPager == true && isFragmentPausedResume) {
         // 从背景返回之后，需要Check是否曝光过
         val soize = cardList?.isNullOrEmpty() == false
         appSearchResultsShow(soize)
      }

   }

   override fun onDestroyView() {
      super.onDestroyView()
      // Mirrors the listener added in initListener, so the dispatcher no longer calls this view
      // after it is gone.
      searchDispatchEventDelegate?.removeListener(this)
   }

   override fun onDestroy() {
      super.onDestroy()
      // Detaching and dropping the feed presenter here means load-more requests made after
      // destruction are skipped.
      searchFeedPresenter?.detachView()
      searchFeedPresenter = null
   }

   override fun initPresenter(): SearchAllPresenter? {
      // 创建分页Feed卡片共用Presenter
      mPostCardClickPresenter = FeedCardClickPresenter(this, xbPageName = getPageViewNameString())
      searchFeedPresenter = SearchFeedPresenter(this)

      return SearchAllPresenter(this)
   }

   /**
    * DetailExposureManager is returned as the object that records card exposure statistics for
    * this page.
    */
   override fun getExposureStaticManager(): AbsExposureStatisticManager? {
      return DetailExposureManager
   }


}
