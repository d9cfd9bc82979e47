/*
 * Shows a list of topics in one of two modes chosen by the page-from argument. In browsing mode,
 * tapping a topic opens its topic page. In picking mode, the tap records the position and id and
 * finishes the activity with them as the result. Items come either from category items passed in
 * the arguments, used without a request, or from TopicListPresenter through onGetTopicListResult.
 * Both paths feed processDataList, and assembleCardListWithData wraps each TopicDetailInfo in a
 * TopicInfoCard. The registered TopicInfoCardViewBinder draws each card and reports taps to
 * onCardItemClick.
 */
package com.valvolin.fq.pageui.topic.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.TopicListData
import com.valvolin.fq.pageui.topic.card.TopicInfoCardViewBinder

import app.common.navigation.topicIntent
import app.course.card.TopicInfoCard
import app.topic.callback.TopicListCallback
import app.topic.presenter.TopicListPresenter
import app.util.BusinessUtils

class TopicListFragment : BaseSmartListFragment<Any, TopicListCallback, TopicListPresenter>(), TopicListCallback, ICardItemClickListener {

    private val TAG: String = "TopicListFragment"

    private var isSelectTopicFrom: Boolean = false
    private var categoryItems: List<TopicDetailInfo>? = null
    /**
     * A value of -1 means nothing is selected. It starts from the arguments and is overwritten by
     * a tap in picking mode; a result is returned only when it is 0 or more.
     */
    private var selectedPos: Int = -1
    /**
     * This is sent back as EXTRA_LONG_ID and stays -1 unless a tap in picking mode sets it.
     */
    private var selectedTopicId: Long = -1

    /**
     * When selectedPos is negative, no result is set and the activity just finishes.
     */
    private fun finishActivityAndSetResult() {
        checkActivityValid { activity ->
            if (selectedPos >= 0) {
                val intent = Intent()
                intent.putExtra(SELECT_POS_KEY, selectedPos)
                intent.putExtra("EXTRA_LONG_ID", selectedTopicId)
                activity.setResult(Activity.RESULT_OK, intent)
            }
            finishActivity()
        }
    }

    private fun jumpToTopicPostListPage(topicInfo: TopicDetailInfo) {
        startActivityInKt { context -> topicIntent(context, topicInfo.topicId) }
    }

    private fun selectTopicAndBackToPublish(topicInfo: TopicDetailInfo) {
        finishActivityAndSetResult()
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Each item, in order, becomes one TopicInfoCard appended to cardList; isLoadMore is not
        // consulted here.
        for (item in list as List<TopicDetailInfo>) {
            cardList.add(TopicInfoCard(item))
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Null or empty category items trigger a presenter load. Otherwise the passed items go
        // straight to processDataList as a successful result, so three category items give three
        // cards with no request.
        if (categoryItems.isNullOrEmpty()) {
            (presenter as TopicListPresenter?)?.loadTopicList(requestType)
        } else {
            processDataList(requestType, true, categoryItems)
        }
    }

    override fun initParam() {
        super.initParam()
        // Missing arguments or a missing key give 0, which is browsing mode.
        pageFrom = arguments?.getInt("EXTRA_PAGE_FROM", 0) ?: 0
        // page-from value 1 means the list is opened to pick a topic
        isSelectTopicFrom = pageFrom == 1
        // Each parcelable is cast to TopicDetailInfo. If the array is absent, categoryItems stays
        // null and the presenter path is used.
        arguments?.getParcelableArray("EXTRA_CATEGORY_INFO")?.map { it as TopicDetailInfo }?.toTypedArray()?.let {
            categoryItems = it.toList()
        }
        // When arguments exist but lack the key, Bundle.getInt returns 0; only null arguments give
        // -1.
        selectedPos = arguments?.getInt("EXTRA_CATEGORY_POS") ?: -1
    }


    override fun initView(view: View) {
        super.initView(view)

        mTitleBar?.visibility = View.VISIBLE

        // The title string depends on the mode.
        if (isSelectTopicFrom) {
            mTitleBar?.setMiddleText(2131887901)
        } else {
            mTitleBar?.setMiddleText(2131887902)
        }
        mTitleBar?.setHasDivider(true)

        // Pull-to-refresh and load-more are both turned off for this list.
        enablePullRefreshAndLoadMore(false, false)

        setViewCreatedDataLoading(true)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // Only which == CardItemClickWhich.ACTION_TOPIC_LIST_ITEM_CLICK is handled, and only when arg[0] is a TopicDetailInfo. Anything
            // else is ignored.
            CardItemClickWhich.ACTION_TOPIC_LIST_ITEM_CLICK -> (arg.getOrNull(0) as? TopicDetailInfo)?.let { topicInfo ->
                StatisticManager.topicListPageTopicClick(topicInfo.topicId)
                // The position and id must be stored before finishing, because
                // finishActivityAndSetResult reads them from the fields.
                if (isSelectTopicFrom) {
                    selectedPos = position
                    selectedTopicId = topicInfo.topicId
                    selectTopicAndBackToPublish(topicInfo)
                } else {
                    jumpToTopicPostListPage(topicInfo)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onGetTopicListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean, topicListModel: TopicListData?,
        statusError: StatusError?
    ) {
        // processDataList still runs after an error is shown, so the list receives the failed
        // outcome, possibly with null items.
        if (!isSuccess) {
            BusinessUtils.showError(statusError)
        }
        processDataList(requestType, isSuccess, topicListModel?.items)
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()

        StatisticManager.topicListPageView()
    }

    override fun registMultiType() {
        super.registMultiType()
        // Passing this fragment as the binder's listener is what routes card taps to
        // onCardItemClick.
        multiTypeAdapter.register(TopicInfoCard::class.java, TopicInfoCardViewBinder(this))
    }

    override fun initPresenter(): TopicListPresenter {
        return TopicListPresenter(this)
    }

    companion object {
        /**
         * This is the result-intent key for the picked position; the picked id uses the literal
         * "EXTRA_LONG_ID" instead.
         */
        const val SELECT_POS_KEY = "selectedPos"

        fun newInstance(bundle: Bundle?): TopicListFragment {
            return TopicListFragment().also {
                // A null bundle is assigned as is, which leaves initParam on its defaults.
                it.arguments = bundle
            }
        }
    }
}
