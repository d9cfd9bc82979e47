/*
 * Builds the search landing list from three sources: hot words returned by SearchWordPresenter,
 * the saved history words, and a teacher ranking read from HomeDataCache. These are flattened into
 * one card list that a multi-type RecyclerView adapter displays. initParam creates the adapter
 * over cardList and loads history, initView registers binders and attaches the adapter, and
 * onViewCreatedComplete requests hot keys, whose callback builds the cards. Word clicks are
 * forwarded to the host activity and move the word to the front of history, which is saved after
 * each change. Clearing history asks for confirmation first.
 */
package com.valvolin.fq.pageui.search.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.SearchWord
import com.valvolin.common.model.SearchWordListDataModel
import com.valvolin.common.model.TeacherModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.search.card.SearchTeacherRankCardViewBinder
import com.valvolin.fq.pageui.search.card.SearchWordLabelCardViewBinder
import app.common.navigation.userProfileIntent as getUserHomeIntent
import app.course.presenter.HomeDataCache
import app.search.presenter.SearchWordPresenter
import i.v.c.d.u0.listener.SearchHotKeysResultListener
import i.v.c.d.u0.listener.SearchWordListener
import search.result.card.SearchDeleteAllCard
import search.result.card.SearchEmptyCard
import search.result.card.SearchEmptyCardAdapter
import search.result.card.SearchHistoryAdapter
import search.result.card.SearchHistoryCard
import search.result.card.SearchHotAdapter
import search.result.card.SearchHotCard
import search.result.card.SearchTeacherItem
import kotlinx.android.synthetic.main.fragment_search_init.*

/**
 * 搜索 - 推荐页面
 */
class SearchRecommendFragment : BaseSimpleFragment(), SearchHotKeysResultListener, SearchWordListener,
    ICardItemClickListener {

    // Runs at construction, so the statistics page name and page-view reporting are set before any
    // lifecycle callback.
    init {
        xbFragmentPageName = "搜索桥页"
        enableStatisticPageView = true
    }

    // Stays null until initParam, so registerMultiType and notifyDataSetChanged do nothing before
    // that.
    private var multiTypeAdapter: MultiTypeAdapter? = null

    // The adapter is given this exact list, so every rebuild mutates it in place rather than
    // replacing it.
    private val cardList: MutableList<Any> = mutableListOf()

    private val hotWordList: MutableList<SearchWord> = mutableListOf()

    private val historyWordList: MutableList<SearchWord> = mutableListOf()
    // Caps history only when a new word is added; moving an existing word to the front keeps the
    // count unchanged.
    private val HISTORY_CACHE_LIMIT = 10


    // Rebuilds all cards in a fixed order. The hot section (label and words) appears only when hot
    // words exist. The history label always appears, flagged with whether history has items,
    // followed by either the history card or the empty card. The teacher block appears when the
    // cache holds a list, and a 32dp spacer always comes last. With no hot words, no history and
    // no teachers, this gives three cards.
    private fun assembleCardList() {
        cardList.clear()
        if (hotWordList.isNotEmpty()) {
            cardList.add(SearchDeleteAllCard(1))
            cardList.add(SearchHotCard(hotWordList))
        }

        /*当历史列表为空时显示空状态部分，但是依然显示标题布局*/
        cardList.add(SearchDeleteAllCard(2, historyWordList.isNotEmpty()))
        if (historyWordList.isNotEmpty()) {
            cardList.add(SearchHistoryCard(historyWordList))
        } else {
            cardList.add(SearchEmptyCard())
        }

        /*老师排行榜*/
        val teacherList = HomeDataCache.teacherListData
        // An empty items list still adds the teacher label and the 12dp spacer, just with no
        // teacher rows.
        teacherList?.items?.let {
            cardList.add(SearchDeleteAllCard(4))
            cardList.add(Blank12dpCard())
            it.forEachIndexed { index: Int, teacherModel: TeacherModel ->
                cardList.add(SearchTeacherItem(teacherModel, index))
            }
        }

        /*占位条目*/
        cardList.add(Blank32dpCard())

        // A full refresh is used because the whole list was rebuilt.
        multiTypeAdapter?.notifyDataSetChanged()
    }

    // The local list is cleared and the cards rebuilt before the presenter clears stored history.
    private fun deleteAllHistory() {
        historyWordList.clear()
        assembleCardList()
        SearchWordPresenter.clearHistory()
    }


    // Every class placed in cardList by assembleCardList has a binder here. The binders that get
    // this fragment call back into it as their listener.
    private fun registerMultiType() {
        multiTypeAdapter?.run {
            register(SearchDeleteAllCard::class.java, SearchWordLabelCardViewBinder(this@SearchRecommendFragment))
            register(SearchHotCard::class.java, SearchHotAdapter(this@SearchRecommendFragment))
            register(SearchHistoryCard::class.java, SearchHistoryAdapter(this@SearchRecommendFragment))
            register(SearchEmptyCard::class.java, SearchEmptyCardAdapter())
            register(SearchTeacherItem::class.java, SearchTeacherRankCardViewBinder(this@SearchRecommendFragment))
            register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
            register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        }
    }

    // Depends on initParam having created the adapter first; otherwise nothing is registered and a
    // null adapter is set.
    override fun initView(view: View) {
        registerMultiType()
        recycler_view?.layoutManager = LinearLayoutManager(context)
        recycler_view?.adapter = multiTypeAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_init
    }

    // History is loaded here, but no cards exist until the hot-keys callback calls
    // assembleCardList.
    override fun initParam() {
        super.initParam()
        multiTypeAdapter = MultiTypeAdapter(cardList)
        SearchWordPresenter.loadHistory()?.let { historyWordList.addAll(it) }
    }

    override fun initListener() {

    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        SearchWordPresenter.loadHotKeys(this, true)
    }

    // Only teacher clicks are handled, and the first vararg must be a TeacherModel. The click is
    // logged first, then the profile opens if the activity is still valid.
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_TEACHER_CLICK -> {
                (arg.firstOrNull() as? TeacherModel)?.let { teacher ->
                    StatisticManager.rankingListTeacherClick(teacher.userInfo?.userIdString, getPageViewNameString())
                    checkActivityValid { activity ->
                        startActivity(getUserHomeIntent(activity, teacher.userInfo))
                    }
                }
            }
        }
    }

    // The dialog is not cancelable, even by tapping outside, and only its positive button clears
    // history.
    override fun onClickDeleteAllHistory() {
        checkActivityValid() {
            XbCustomAlertDialog.Builder(it)
                .setCancelable(false)
                .setCancelOutside(false)
                .setDialogContent(R.string.delete_history_records_tip)
                .setPositiveButton { dialog, which ->
                    deleteAllHistory()
                    // Reports the dialog click to the Sensors Data auto-track SDK after the
                    // deletion.
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.create()
        }
    }

    // Cards are rebuilt even on failure or an empty result, so history and teachers still show.
    // Hot words are appended to the existing list, and the first recommended word updates the hint
    // only when the host is a SearchActivity.
    override fun onGetSearchHotKeysResult(requestType: HttpRequestType?, isSuccess: Boolean, searchWordListDataModel: SearchWordListDataModel?, statusError: StatusError?) {
        if (isSuccess) {
            searchWordListDataModel?.hotWords?.let {
                if (it.isNotEmpty()) {
                    hotWordList.addAll(it)
                    searchWordListDataModel.searchRecommend?.firstOrNull()?.let { word ->
                        checkActivityValid {
                            (it as? SearchActivity)?.updateSearchHint(word)
                        }
                    }

                }
            }
        }
        assembleCardList()
    }

    // A type of 1 is logged as a hot word and any other value as history. Blank words are ignored,
    // and the host is cast directly to SearchActivity.
    override fun onSearchWordClick(position: Int, searchWord: SearchWord?, type: Int) {
        searchWord?.word?.let { word ->
            if (word.isNotBlank()) {
                StatisticManager.appSearchHotWordsClick(searchWord?.word, if (type == 1) "热词" else "历史记录")
                checkActivityValid { (it as SearchActivity).onSelectSearchWord(searchWord, type) }
                /*点击历史搜索或热词后插入历史记录*/
                addHistory(searchWord?.word, searchWord?.redirectUrl)
            }
        }
    }



    // Blank keys are ignored, and words match on text alone. For history [a,b,c], adding b gives
    // [b,a,c] and adding d gives [d,a,b,c]. With ten entries, a new word drops the last one.
    fun addHistory(key: String?, redirectUrl: String? = null) {
        if (key.isNullOrBlank()) return
        val inserted: SearchWord = SearchWord(key, redirectUrl)
        val cardListSize = cardList.size

        // The first entry triggers a full rebuild because the history card must replace the empty
        // card.
        if (historyWordList.size == 0) {
            historyWordList.add(inserted)
            assembleCardList()
        } else {
            val current = historyWordList.indexOfFirst { it.word == key }
            /*已在首位，无需调整*/
            if (0 == current) {
                // Returns before saving, since the order is unchanged.
                return
            } else if (current > -1) {
                historyWordList.removeAt(current)
                // The old entry is replaced with a new object, so the latest redirectUrl is kept.
                historyWordList.add(0, inserted)
            } else {
                historyWordList.add(0, inserted)
                if (historyWordList.size > HISTORY_CACHE_LIMIT) {
                    /*超出上限时移除最后一条*/
                    historyWordList.removeAt(historyWordList.size - 1)
                }
            }

            /*只刷新 historyCard*/

            var idx: Int = -1
            // Instead of rebuilding, this finds the history card's position and updates only its
            // bound holder. If that row is not currently laid out, nothing is redrawn here.
            for ((index, elm) in cardList.withIndex()) {
                if (elm is SearchHistoryCard) {
                    idx = index;break
                }
            }

            if (idx >= 0) {
                val viewHolder = recycler_view?.findViewHolderForAdapterPosition(idx)
                if (viewHolder is SearchHistoryAdapter.ViewHolder) {
                    viewHolder.updateWords(historyWordList)
                }
            }
        }
        /*保存*/
        SearchWordPresenter.saveHistory(historyWordList)
    }


    companion object {

        const val TAG = "SearchRecommendFragment"

        /**
         * Always returns a new instance, never null, even though the type is nullable.
         */
        fun newInstance(bundle: Bundle?): SearchRecommendFragment? {
            return SearchRecommendFragment().apply {
                arguments = bundle
            }
        }
    }
}
