/*
 * Shows one conversation's messages in chat order, with the newest at the bottom, and loads older
 * history when the user scrolls near the top. Messages come either from a preloaded list in the
 * arguments bundle or from MessageListPresenter, and every result passes through
 * onGetMessageListResult. Each batch is prepended to cardList, and the top card's msgId anchors
 * the next page. An AtomicBoolean allows one request at a time and isHasMore stops paging after an
 * empty success. The first batch redraws the whole list and scrolls to the last card; later
 * batches are announced as insertions at position 0.
 */
package com.valvolin.fq.pageui.message.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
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
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.message.card.message.ImMessageViewBinder
import com.valvolin.fq.pageui.message.card.message.NoticeMessageViewBinder
import app.message.card.info.MessageInfoCard
import app.message.card.info.MessageInfoCardBasic
import app.message.card.info.MessageInfoCardExtended
import app.message.conversation.view.MessageListView
import app.message.presenter.MessageListPresenter
import app.util.BusinessUtils
import java.util.concurrent.atomic.AtomicBoolean

class MessageImStyleFragment: BaseSmartListFragment<XbMessageInfo, MessageListView, MessageListPresenter>, MessageListView,
    ICardItemClickListener {

    /**
     * No-argument constructor; newInstance passes data through arguments so the framework can
     * recreate the fragment with the same bundle.
     */
    constructor()

    override fun getPageTitleString(): String? {
       return mTitleBar?.middleTitleTextString
    }

    private val TAG = "MessageImStyleFragment"

    /**
     * Conversation being shown; it supplies the title, the statistics category id and the request
     * target, and is null when the bundle lacks it.
     */
    private var messageConversationInfo: XbMessageConversationInfo? = null
    /**
     * Optional preloaded messages; when non-empty, the first LIST_INIT uses them instead of
     * calling the presenter.
     */
    private var initMessageInfoList: List<XbMessageInfo>? = null

    /**
     * Only ACTION_MESSAGE_ITEM_CLICK is handled, and only when the first extra argument is an
     * XbMessageInfo; with no conversation, statistics receive category 0.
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


    /**
     * Scrolls just far enough that the card at pos ends paddingBottom above the list's bottom
     * edge, and does nothing when that card has no laid-out view holder. Example: bottom 1900,
     * paddingBottom 120 px and height 1920 give scrollBy(0, 100).
     */
    private fun adjustRecyclerViewLastItemPos(pos:Int){
        if (recyclerView!=null&&pos>=0) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(pos)
            if (viewHolder != null) {
                val top = viewHolder.itemView.top
                val bottom = viewHolder.itemView.bottom
                val parentHeight = recyclerView.height
                Log.d(
                    TAG,
                    "scrollToMessageListBottom top is : ==== $top ====== bottom is : ===== $bottom ====== parentHeight is : ===== $parentHeight"
                )
                if (bottom + paddingBottom > parentHeight) {
                    recyclerView.scrollBy(
                        0, bottom + paddingBottom - parentHeight
                    )
                }
            }
        }
    }

    /**
     * 40dp in pixels, used both as the list's bottom padding and as the gap kept below the last
     * card.
     */
    private val paddingBottom = DisplayUtils.dipToPx(40f)

    override fun initView(view: View) {
        super.initView(view)
        // 背景颜色设置
        mRootView?.setBackgroundColor(
                ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g7)
        )
        // 标题栏
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setMiddleText(messageConversationInfo?.title)
        // Leaves blank space under the newest message, matching the gap that
        // adjustRecyclerViewLastItemPos keeps.
        recyclerView.setPadding(0, 0, 0, paddingBottom)

        // 设置刷新框架和列表
        enablePullRefreshAndLoadMore(
                false, false
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): MessageImStyleFragment {
            return MessageImStyleFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * assembleCardListWithData wraps IM-style messages in MessageInfoCardBasic and the rest in
     * MessageInfoCardExtended, so each card class is mapped to its own binder here.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(MessageInfoCardExtended::class.java, NoticeMessageViewBinder(this))
        multiTypeAdapter.register(MessageInfoCardBasic::class.java, ImMessageViewBinder(this))
    }

    override fun assembleCardListWithData(
            messageInfoModels: List<XbMessageInfo>, isLoadMore: Boolean
    ) {
        // Each message is inserted at index 0, so the batch ends up reversed and ahead of older
        // cards: cardList [x] with input [a, b] becomes [b, a, x]. This is why the top card serves
        // as the load-more anchor and why the inserted range starts at 0.
        for (messageInfoModel in messageInfoModels) {
            if (messageInfoModel.isImStyleType) {
                cardList.add(
                        0,
                        MessageInfoCardBasic(messageInfoModel)
                )
            } else {
                cardList.add(
                        0,
                        MessageInfoCardExtended(messageInfoModel)
                )
            }
        }
    }

    override fun initListener() {
        super.initListener()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition()
                // When scrolling stops with any of positions 0 to 5 first visible, older messages
                // are requested; repeated triggers are filtered by isHasMore and
                // loadMessageRequestBool.
                if (firstVisiblePosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && firstVisiblePosition <= 5
                ) {
                    XbLog.d(
                            TAG, "mRecyclerView onScrollStateChanged syncMoreHistoryMessage"
                    )
                    startRequest(HttpRequestType.LIST_LOAD_MORE)
                }
            }
        })
    }

    /**
     * Cleared when a successful response is empty; after that, LIST_LOAD_MORE calls return early
     * until another request type passes the guard and sets it again.
     */
    private var isHasMore = true
    /**
     * Set while a request is in flight; compareAndSet lets only one caller through, so a call made
     * before onGetMessageListResult clears the flag is dropped.
     */
    private var loadMessageRequestBool = AtomicBoolean(false)

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (requestType == HttpRequestType.LIST_LOAD_MORE && !isHasMore) {
            return
        }
        if (loadMessageRequestBool.compareAndSet(false, true)) {
            isHasMore = true
            // The cached list is fed to onGetMessageListResult as a success, so it takes the same
            // rendering path and the flag is cleared there.
            if (requestType == HttpRequestType.LIST_INIT && !initMessageInfoList.isNullOrEmpty()) {
                // 如果有缓存的数据..用缓存的数据，否则使用默认方式获取数据..
                onGetMessageListResult(
                        requestType, true, messageConversationInfo, initMessageInfoList
                )
            } else {
                /**
                 * 加载更多使用
                 */
                var lastMessageId = 0L
                // Load-more asks for messages relative to the top card's msgId; if the list is
                // empty or the top card is not a MessageInfoCard, the anchor stays 0.
                if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                    (cardList.firstOrNull() as? MessageInfoCard)?.messageInfo?.let {
                        lastMessageId = it.msgId
                    }
                }
                (presenter as MessageListPresenter?)?.fetchMessageList(
                        requestType, messageConversationInfo, lastMessageId, smallPageSize
                )
            }
        }
    }


    override fun onGetMessageListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        requestXbMessageConversationInfo: XbMessageConversationInfo?,
        messageList: List<XbMessageInfo>?,
        statusError: StatusError?
    ) {
        // A successful empty result means no older history remains.
        if (isSuccess && (messageList == null || messageList.isEmpty())) {
            isHasMore = false
        }
        mViewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_HIDE_MASK)
        // An empty first page goes to the base processDataList; all other results are handled
        // here.
        if (requestType == HttpRequestType.LIST_INIT && (messageList == null || messageList.isEmpty())) {
            // 第一次请求返回0条，数据为0，其他情况 pass..
            processDataList(
                    requestType, isSuccess, messageList
            )
        } else {
            //数据非0的情况..
            if (isSuccess) {
                // Captured before assembling, so the first batch triggers a full refresh and a
                // jump to the newest message, while later batches only announce insertion at the
                // top.
                val dataIsEmpty = cardList.isEmpty()
                messageList?.let {
                    assembleCardListWithData(it, requestType == HttpRequestType.LIST_LOAD_MORE)
                }
                if (dataIsEmpty) {
                    // 第一次返回数据，需要刷新整个列表的 UI ，后续可以使用 notifyItemInserted 减少 UI 绘制时间
                    multiTypeAdapter.notifyDataSetChanged()
                    scrollToMessageListBottom()
                } else {
                    if (messageList != null) {
                        if (messageList.isNotEmpty()) {
                            // 新消息插入到列表顶部
                            multiTypeAdapter.notifyItemRangeInserted(0, messageList.size)
                        }
                    }
                }
            } else {
                BusinessUtils.showError(statusError)
            }
        }
        // Cleared on every path, including failures, so the next scroll can request again.
        loadMessageRequestBool.set(false)
    }

    override fun initPresenter(): MessageListPresenter {
        return MessageListPresenter(this)
    }

    /**
     * Targets the last card. If it is not visible yet, scrollToPosition runs first and the fine
     * adjustment follows 32 ms later, so the view holder has a chance to be laid out. Example:
     * with 20 items and position 12 last visible, the list jumps to 19 and then adjusts.
     */
    fun scrollToMessageListBottom() {
        // UI多维度验证是否在底部...
        XbLog.d(TAG, "scrollToMessageListBottom")
        if (recyclerView != null && multiTypeAdapter != null) {
            val itemCount = multiTypeAdapter.itemCount
            val lastItemPos = itemCount - 1
            val lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition()
            if (lastVisibleItemPosition < lastItemPos) {
                recyclerView.scrollToPosition(lastItemPos)
                recyclerView.postDelayed({ adjustRecyclerViewLastItemPos(lastItemPos) }, 32L)
            } else {
                adjustRecyclerViewLastItemPos(lastItemPos)
            }
        }
    }
}
