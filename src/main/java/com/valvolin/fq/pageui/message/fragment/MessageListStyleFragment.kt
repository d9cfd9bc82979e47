/*
 * Shows one conversation's messages as an ordinary top-to-bottom list with pull-to-refresh and
 * automatic load-more. Messages come from a preloaded bundle list or from MessageListPresenter and
 * are appended to cardList in the order received. The last card's msgId anchors the next page.
 * Results are handed to the base class's processDataList, and taps on message cards record
 * statistics and open the message's redirect URL.
 */
package com.valvolin.fq.pageui.message.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.XbMessageConversationInfo
import com.valvolin.common.model.XbMessageInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.message.card.message.ImMessageViewBinder
import com.valvolin.fq.pageui.message.card.message.NoticeMessageViewBinder
import app.message.card.info.MessageInfoCard
import app.message.card.info.MessageInfoCardBasic
import app.message.card.info.MessageInfoCardExtended
import app.message.conversation.view.MessageListView
import app.message.presenter.MessageListPresenter

class MessageListStyleFragment : BaseSmartListFragment<XbMessageInfo, MessageListView, MessageListPresenter>(), MessageListView,
        ICardItemClickListener {

    private val TAG = "MessageListStyleFragment"

    private var messageConversationInfo: XbMessageConversationInfo? = null
    /**
     * Preloaded messages; when non-empty, LIST_INIT passes them straight to processDataList
     * without calling the presenter.
     */
    private var initMessageInfoList: List<XbMessageInfo>? = null

    override fun getPageTitleString(): String? {
        return mTitleBar?.middleTitleTextString
    }

    /**
     * Only ACTION_MESSAGE_ITEM_CLICK with an XbMessageInfo as first argument is acted on; with no
     * conversation, statistics receive category 0.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_MESSAGE_ITEM_CLICK -> {
                (arg.getOrNull(0) as? XbMessageInfo)?.let { messageInfo ->
                    // ### 统计
                    StatisticManager
                            .appMsgCenterMsgListButtonClick(messageConversationInfo?.msgCategoryId
                                    ?: 0L, messageConversationInfo?.title, messageInfo.msgId)
                    // action跳转处理
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(messageInfo.redirectUrl)
                    }
                }
            }
        }
    }

    override fun initParam() {
        super.initParam()
        messageConversationInfo =
                arguments?.getParcelable("EXTRA_PARCELABLE")
        initMessageInfoList =
                arguments?.getParcelableArrayList("EXTRA_PARCELABLE_LIST")
        // 标记列表页数据加载中...
        setViewCreatedDataLoading(true)
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        StatisticManager
                .appMsgCenterMsgListPageView(messageConversationInfo?.msgCategoryId
                        ?: 0L, messageConversationInfo?.title)
    }

    override fun initView(view: View) {
        super.initView(view)
        // 背景颜色设置
        mRootView?.setBackgroundColor(
                ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g7)
        )
        // 标题栏
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setMiddleText(messageConversationInfo?.title)
        // 设置刷新框架和列表
        enablePullRefreshAndLoadMore(
                true, true
        )

        enableSmartLayoutAutoLoadMore(true)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): MessageListStyleFragment {
            return MessageListStyleFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(MessageInfoCardExtended::class.java, NoticeMessageViewBinder(this))
        multiTypeAdapter.register(MessageInfoCardBasic::class.java, ImMessageViewBinder(this))
    }

    override fun assembleCardListWithData(
            messageInfoModels: List<XbMessageInfo>, isLoadMore: Boolean
    ) {
        // Appends in the order received, so existing [x] plus input [a, b] gives [x, a, b],
        // leaving the newest-fetched card last as the load-more anchor.
        for (messageInfoModel in messageInfoModels) {
            if (messageInfoModel.isImStyleType) {
                cardList.add(
                        MessageInfoCardBasic(messageInfoModel)
                )
            } else {
                cardList.add(
                        MessageInfoCardExtended(messageInfoModel)
                )
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (requestType == HttpRequestType.LIST_INIT && !initMessageInfoList.isNullOrEmpty()) {
            // 如果有缓存的数据..用缓存的数据，否则使用默认方式获取数据..
            processDataList(requestType, true, initMessageInfoList)
        } else {
            /**
             * 加载更多使用
             */
            var lastMessageId = 0L
            // The next page is requested relative to the bottom card's msgId; with no
            // MessageInfoCard at the end, the anchor stays 0.
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                (cardList.lastOrNull() as? MessageInfoCard)?.messageInfo?.let {
                    lastMessageId = it.msgId
                }
            }
            (presenter as MessageListPresenter?)?.fetchMessageList(
                    requestType, messageConversationInfo, lastMessageId, smallPageSize
            )
        }
    }

    /**
     * Every result, whether empty, failed or successful, goes to the base processDataList; this
     * class keeps no in-flight flag, so it does not filter overlapping requests itself.
     */
    override fun onGetMessageListResult(
            requestType: HttpRequestType?, isSuccess: Boolean,
            requestXbMessageConversationInfo: XbMessageConversationInfo?,
            messageList: List<XbMessageInfo>?, statusError: StatusError?
    ) {
        processDataList(
                requestType, isSuccess, messageList
        )
    }

    override fun initPresenter(): MessageListPresenter {
        return MessageListPresenter(this)
    }
}
