package com.valvolin.fq.pageui.audiobook.fragment

import android.os.Bundle
import android.view.View
import app.common.navigation.articleDetailIntent as courseDetailIntent
import app.home.vip.feed.HotTabPresenter
import app.audiobook.callback.BookListListener
import app.audiobook.presenter.AudiobookListPresenter
import article.holder.ArticleInfoHolder
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.audiobook.card.AudiobookListViewBinder

class AudiobookListFragment : BaseSmartListFragment<Any, BookListListener, AudiobookListPresenter>(),
    ICardItemClickListener, BookListListener {
    private var mType = 0

    private var mTabName: String? = null

    private var mTabIndex: Int = -1

    companion object {
        @JvmStatic
        fun newInstance(index: Int, tabName: String?, type: Int): AudiobookListFragment {
            val fragment = AudiobookListFragment()
            val bundle = Bundle()
            bundle.putInt("EXTRA_INDEX", index)
            bundle.putInt("EXTRA_TYPE", type)
            bundle.putString("EXTRA_STRING", tabName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initParam() {
        super.initParam()
        mType = arguments?.getInt("EXTRA_TYPE", 0) ?: 0
        // A missing index reads as 0, not the field's initial -1, so it counts as tab 0 in
        // onGetBookList.
        mTabIndex = arguments?.getInt("EXTRA_INDEX", 0) ?: 0
        mTabName = arguments?.getString("EXTRA_STRING")
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Pull-to-refresh is off, and only load more is enabled.
        enablePullRefreshAndLoadMore(false, true)
        enableSmartLayoutAutoLoadMore(true)
        setToggleOnListRemoval(true)
    }

    fun startListRequest(type: HttpRequestType?) {
        this.startRequest(type)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(ArticleInfoHolder::class.java, AudiobookListViewBinder(this))
    }

    override fun assembleCardListWithData(data: List<Any>, isLoadMore: Boolean) {
        // Every element must be an ArticleInfo, because the cast is unchecked and another type
        // fails when the loop reads it.
        for (articleInfo in data as List<ArticleInfo>) {
            cardList.add(ArticleInfoHolder(articleInfo))
        }
    }

    override fun initPresenter(): AudiobookListPresenter {
        return AudiobookListPresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        var maxId = 0L
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            // Load more walks back from the end of the list to the last ArticleInfoHolder and
            // sends its resourceId as the cursor. A refresh, or a list with no such holder, sends
            // 0.
            val listIterator = cardList.listIterator(cardList.size)
            while (listIterator.hasPrevious()) {
                val card = listIterator.previous()
                if (card is ArticleInfoHolder) {
                    maxId = card?.let { it.articleInfo?.resourceId } ?:0
                    break
                }
            }
        }
        // The offset is pageNo * pageSize, e.g. page 2 with size 20 gives 40.
        presenter?.requestBookList(requestType, pageNo * pageSize, maxId, pageSize, mType)
    }

    override fun onCardItemClick(itemPosition: Int, fromWhich: Int, vararg data: Any?) {
        // 212：点击书籍条目，213：点击播放按钮
        if (fromWhich != 212 && fromWhich != 213) return
        val articleInfo = (data.getOrNull(0) as? ArticleInfo) ?: return
        when(fromWhich) {
            CardItemClickWhich.ACTION_LISTEN_BOOK_ITEM_CLICK ->
                StatisticManager.audioBookListMemberAreaBookClick(articleInfo.resourceId, mTabName)
            CardItemClickWhich.ACTION_LISTEN_BOOK_PLAY_CLICK ->
                StatisticManager.audioBookListMemberAreaPlayButtonClick(articleInfo.resourceId, mTabName)
        }
        startActivityInKt {
            courseDetailIntent(
                it, articleInfo.resourceId, articleInfo.courseProductIdString(),
                fromWhich == CardItemClickWhich.ACTION_LISTEN_BOOK_PLAY_CLICK
            )
        }
    }

    override fun onGetBookList(requestType: HttpRequestType?, isSuccess: Boolean, data: MutableList<ArticleInfo>?, error: StatusError?) {
        processDataList(requestType, isSuccess, data)
        if (isSuccess && requestType != HttpRequestType.LIST_LOAD_MORE) {
            if (mTabIndex == 0) {
                // Only a successful non-load-more result on tab index 0 records the first id, both
                // in memory and under this key. An empty or null result stores 0, and load-more
                // pages never overwrite it.
                HotTabPresenter.newestTabFirstId = data?.firstOrNull()?.resourceId ?: 0
                SpUtil.setLongValue("KEY_LISTEN_BOOK_NEWEST_TAB_FIRST_ID", HotTabPresenter.newestTabFirstId)
            }
        }
    }
}
