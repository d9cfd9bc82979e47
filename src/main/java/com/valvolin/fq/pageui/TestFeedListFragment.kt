/*
 * Builds a scrolling list of hotspot feed cards from presenter results. The base fragment asks for
 * data through fetchDataWithCusPresenter, which picks one of two presenter requests depending on
 * whether the request is a load-more. The presenter answers through one of two HotspotFeedView
 * callbacks, and both hand their items to processDataList. Items then reach
 * assembleCardListWithData, which turns each FeedDataInfo into a FeedEventCard in cardList. Each
 * card type placed in cardList must have a binder registered in registMultiType.
 */
package com.valvolin.fq.pageui

import android.view.View
import app.topic.card.FeedEventCard
import app.topic.card.SessionCardBinder
import app.topic.card.SessionInfo
import app.topic.card.SortOption
import app.hotspot.presenter.HotspotFeedView
import app.hotspot.presenter.HotspotPresenter
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank8dpCard
import com.valvolin.common.base.adapter.binder.Blank8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.HotspotCategory
import com.valvolin.common.model.HotspotDataHolder
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.abstracts.SimpleFeedListFragment
import com.valvolin.fq.pageui.main.subtab.maintab.card.HotspotFeedCardViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.HotspotSortCardViewBinder

class TestFeedListFragment: SimpleFeedListFragment(), HotspotFeedView {
    /**
     * The presenter gets this fragment as its view, so its results come back through the
     * onGet…Result callbacks below; it is detached in onDestroy.
     */
    private val hotPresenter = HotspotPresenter(this)

    private fun assembleHotspotFeedCard(
        feedItemInfo: FeedDataInfo,
        itemIndex: Int = -1
    ) {
        // A FeedDataInfo with a null event adds nothing, not even the spacer.
        feedItemInfo.event?.let { item ->
            if (itemIndex != 0) {
                cardList.add(Blank8dpCard())
            }
            val newItem = FeedEventCard(item, getPageViewNameString()).apply {
                this.itemIndex = itemIndex
                // cardList.size is read before the add, so it is the index the card will occupy:
                // from an empty list, index 0 gives cardPosition 0, and index 1 adds a spacer at 0
                // and then a card at cardPosition 2.
                cardPosition = cardList.size
            }
            cardList.add(newItem)
        }
    }
    override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean
    ) {
        XbLog.v(TAG,"assembleCardListWithData isLoadMore=${isLoadMore} list.size=${list.size}")
        // On load-more the index continues from the FeedEventCards already shown, so a second
        // page's first card is not treated as index 0 and still gets its spacer.
        var realItemIndex = if (isLoadMore) {
            cardList.filterIsInstance(FeedEventCard::class.java).size
        } else 0
        // 填充实际展示卡片的数据
        list.forEach {
            if (it is FeedDataInfo) {
                // The index advances for every FeedDataInfo, even one whose event is null and adds
                // no card; other item types are skipped without advancing it.
                assembleHotspotFeedCard(it, realItemIndex)
                realItemIndex++
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG,"fetchDataWithCusPresenter isLoadMore=${requestType == HttpRequestType.LIST_LOAD_MORE}")
        // Only LIST_LOAD_MORE uses requestFeedList; any other type, including null, goes through
        // startGetDataRequest with the same arguments.
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            hotPresenter.requestFeedList(
                requestType,
                HotspotCategory(categoryId = 1001),
                0,
                offset = pageNo * smallPageSize,
                size = smallPageSize
            )
        } else {
            hotPresenter.startGetDataRequest(
                requestType,
                HotspotCategory(categoryId = 1001),
                0,
                offset = pageNo * smallPageSize,
                size = smallPageSize
            )
        }
    }

    override fun initParam() {
        super.initParam()
        // Set after super.initParam so this value replaces whatever the base class assigned; logs
        // then share the host activity's tag.
        TAG = TestListActivity.TAG
    }
    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(false, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        hotPresenter.detachView()
    }

    override fun onGetEventFeedDataLoadMoreResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?
    ) {
        XbLog.v(TAG, "onGetEventFeedDataLoadMoreResult")
        // The status error is not used; only the success flag and the items (null if the list is
        // null) are passed on.
        processDataList(requestType, isSuccess, feedDataInfoList?.items)
    }

    override fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataHolder: HotspotDataHolder?,
        statusError: StatusError?
    ) {
        // Items are read from the holder's feed list; a null holder or list passes null.
        processDataList(requestType, isSuccess, dataHolder?.feedDataList?.items)
    }

    override fun registMultiType() {
        // The adapter looks up binders by item class, so a card class added to cardList without a
        // registration here cannot be shown.
        multiTypeAdapter.register(SortOption::class.java, HotspotSortCardViewBinder(this))
        multiTypeAdapter.register(SessionInfo::class.java, SessionCardBinder())
        multiTypeAdapter.register(FeedEventCard::class.java, HotspotFeedCardViewBinder(this))
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank8dpCard::class.java, Blank8dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

}
