/*
 * Lists one topic tab's tool entries with no pull-to-refresh or load-more. newInstance packs the
 * topic and tab values into arguments, and initParam reads them back. fetchDataWithCusPresenter
 * asks the presenter for tools using topicId and tabId. The result callback passes the tools list
 * to processDataList, and assembleCardListWithData copies it into cardList, where
 * TopicToolsViewBinder renders the TopicToolsInfo items. Tool taps record a statistic and then
 * open the tool's link through ActionManager.
 */
package com.valvolin.fq.pageui.topic.fragment

import android.os.Bundle
import android.view.View
import app.topic.callback.TopicTabCallback
import app.topic.presenter.TopicToolsPresenter
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.TopicTabInfo
import com.valvolin.common.model.TopicToolsInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.topic.card.TopicToolsViewBinder

class TopicToolsFragment : BaseSmartListFragment<Any, TopicTabCallback, TopicToolsPresenter>(), TopicTabCallback,
    ICardItemClickListener {
    private val TAG = "TopicToolsFragment"

    /**
     * Unlike the product tab, topicId and tabId here are both request inputs and statistics
     * parameters.
     */
    private var topicId: Long = 0
    private var topicName: String? = null
    private var tabId: String? = null
    private var tabName: String? = null

    companion object {

        fun newInstance(
            topicId: Long,
            topicName: String?,
            tabId: String?,
            tabName: String?,
        ) = TopicToolsFragment().apply {
            arguments = Bundle().apply {
                putLong("EXTRA_TOPIC_ID", topicId)
                putString("EXTRA_TOPIC_NAME", topicName)
                putString("EXTRA_TAB_ID", tabId)
                putString("EXTRA_TAB_NAME", tabName)
            }
        }
    }

    override fun initPresenter(): TopicToolsPresenter {
        return TopicToolsPresenter(this)
    }

    override fun initParam() {
        super.initParam()
        topicId = arguments?.getLong("EXTRA_TOPIC_ID", 0) ?: 0
        topicName = arguments?.getString("EXTRA_TOPIC_NAME")
        tabId = arguments?.getString("EXTRA_TAB_ID")
        tabName = arguments?.getString("EXTRA_TAB_NAME")
    }

    override fun initView(view: View) {
        super.initView(view)
        //不支持下拉刷新、上滑加载更多
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadTopicTools(requestType, topicId, tabId)
    }

    override fun onGetTopicTabDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        topicTabInfo: TopicTabInfo?,
        statusError: StatusError?,
    ) {
        // The safe-call chain yields null if topicTabInfo, its tool, or the tools list is null.
        val toolsInfo = topicTabInfo?.tool?.tools

        // A null list is always reported as a failure, even when the request succeeded. A non-null
        // list keeps the original flag, so a successful empty list goes through as an empty
        // result.
        if (toolsInfo != null) {
            this.processDataList(requestType, isSuccess, toolsInfo)
        } else {
            this.processDataList(requestType, false, toolsInfo)
        }
    }

    override fun registMultiType() {
        super.registMultiType()

        multiTypeAdapter.register(TopicToolsInfo::class.java, TopicToolsViewBinder(this))
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Items are added unchanged, and TopicToolsInfo is the only type registered with a binder
        // in this fragment.
        cardList.addAll(list)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_ITEM_CLICK -> { //工具点击
                if (arg.getOrNull(0) is TopicToolsInfo) {
                    val toolsCard = (arg[0] as TopicToolsInfo)
                    // The statistic is recorded before the link check, so taps on tools without a
                    // link are still counted.
                    StatisticManager.topicToolsClick(topicId, topicName, tabId, tabName, toolsCard.title)
                    val actionUrl = toolsCard.link

                    if (!actionUrl.isNullOrBlank()) {
                        checkActivityValid {
                            ActionManager(it).processActionLinkOrSchemeUrl(toolsCard.link)
                        }
                    }
                }
            }
        }
    }
}
