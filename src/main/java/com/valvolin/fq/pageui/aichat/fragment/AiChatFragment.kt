/*
 * Runs the AI chat screen on top of the streaming base fragment. User input, hot-question taps and
 * recommended-question taps become outgoing messages that a set of presenters send. Returned
 * answers, recommendation cards and error cards are spliced into cardList, with multiTypeAdapter
 * notified of each change. The isWaitResult flag gates sending: a send or resend claims it, and
 * the answer callback releases it, so a new question starts only when no answer is pending. Older
 * history pages are prepended when the list is scrolled near the top, guarded by historyBool, and
 * hot questions are refreshed in place, guarded by aiChatRefreshQuestionBool. On destroy the
 * presenters are detached, the AI chat request is cancelled and the kept cards are cached per
 * role.
 */
package com.valvolin.fq.pageui.aichat.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.recyclerview.widget.RecyclerView
import app.chat.card.ChatCard
import app.chat.card.ChatCardViewHolder
import app.chat.card.FirstCardItem
import app.chat.card.LabelCard
import app.chat.card.RecommendCardItem
import app.chat.card.RightTextCard
import app.chat.card.SecondCardItem
import app.chat.card.TipCard
import app.chat.card.WelcomeCard
import app.chat.card.AiChatTextCard
import app.chat.card.DefaultQuestionCard
import app.common.navigation.openActionUrl
import app.text.UrlClickableSpan
import ai.chat.markdown.MarkdownJsonParser
import ai.chat.presenter.ChatMessagePresenter
import ai.chat.presenter.ChatQuestionCache
import ai.chat.presenter.ChatReadPresenter
import ai.chat.presenter.HatePresenter
import ai.chat.presenter.HistoryPresenter
import ai.chat.presenter.PraisePresenter
import ai.chat.presenter.RefreshQuestionPresenter
import ai.chat.presenter.ResendPresenter
import chat.cards.MarkdownCard
import app.course.presenter.HomeDataCache
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.AiChatConfigDefaultQuestionModel
import com.valvolin.common.model.AiChatHistoryListModel
import com.valvolin.common.model.AiChatMenuModel
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.model.AiChatRecommendModel
import com.valvolin.common.model.AiChatSceneModel
import com.valvolin.common.model.AiChatTextModel
import com.valvolin.common.model.EventBusAiVip
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.aichat.ChatInputView
import com.valvolin.fq.pageui.aichat.card.ChatHotQuestionTopCardViewBinder
import com.valvolin.fq.pageui.aichat.card.customparser.ChatAnswerCardViewBinder
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean

/**
 * description: AiChatFragment
 */
class AiChatFragment : AbsAiChatStreamFragment(), ChatMessagePresenter.ChatMessageView,
    ResendPresenter.ResendView, ChatReadPresenter.ChatReadView, PraisePresenter.PraiseView,
    HatePresenter.HateView, HistoryPresenter.HistoryView,
    RefreshQuestionPresenter.RefreshQuestionView,
    AiChatSceneDialogFragment.SceneSelectListener {

    /** 聊天消息发送Presenter */
    private var aiChatSendPresenter: ChatMessagePresenter? = null

    /** 重新发送消息 */
    private var aiChatReSendPresenter: ResendPresenter? = null

    /** 消息已读 */
    private var aiChatReadPresenter: ChatReadPresenter? = null

    /** 消息点赞 */
    private var aiChatPraisePresenter: PraisePresenter? = null

    /** 消息点踩 */
    private var aiChatHatePresenter: HatePresenter? = null

    /** 历史记录 */
    private var aiChatHistoryPresenter: HistoryPresenter? = null

    /** 刷新推荐问题 */
    private var aiChatRefreshQuestionPresenter: RefreshQuestionPresenter? = null
    /**
     * Set by startRefreshHotQuestion and cleared at the end of onGetRefreshQuestionResult, so
     * repeated taps on the refresh card do nothing while a request is out.
     */
    private var aiChatRefreshQuestionBool = AtomicBoolean(false)

    /**
     * The SEND_TYPE values travel as fromType into sendTextMessage. Only SEND_TYPE_INPUT makes it
     * record the send-click statistic; the other two only label where the text came from.
     */
    companion object {
        /** 发送消息-输入发送 */
        const val SEND_TYPE_INPUT = 0

        /** 发送消息-热门问题 */
        const val SEND_TYPE_HOT_QUESTION = 1

        /** 发送消息-相关问题 */
        const val SEND_TYPE_RECOMMEND = 2

        /**
         * Fragment 实例方法
         */
        fun newInstance(bundle: Bundle?): AiChatFragment =
            AiChatFragment().apply {
                // A null bundle leaves the fragment with null arguments.
                arguments = bundle
            }
    }

    /**
     * onDestroy
     */
    override fun onDestroy() {
        // The base teardown runs first, then each presenter is detached and its field nulled.
        // After this, the ?. calls made elsewhere in this class on these fields do nothing.
        super.onDestroy()
        aiChatSendPresenter?.detachView()
        aiChatSendPresenter = null

        aiChatReSendPresenter?.detachView()
        aiChatReSendPresenter = null

        // Cancels the AI chat request through the shared HTTP utility, placed between detaching
        // the resend and read presenters.
        RxRequestUtil.okHttpUtil.cancelAiChatRequest()

        aiChatReadPresenter?.detachView()
        aiChatReadPresenter = null

        aiChatPraisePresenter?.detachView()
        aiChatPraisePresenter = null

        aiChatHatePresenter?.detachView()
        aiChatHatePresenter = null

        aiChatHistoryPresenter?.detachView()
        aiChatHistoryPresenter = null

        aiChatRefreshQuestionPresenter?.detachView()
        aiChatRefreshQuestionPresenter = null

        // Runs last, so it snapshots cardList as it stands when the fragment is destroyed.
        cacheChat()
    }

    /**
     * cache chat
     */
    private fun cacheChat() {
        // With no role there is no cache key, so nothing is stored. A card is copied into tList
        // only if one of the rules below accepts it; any other type, or a history item, matches no
        // rule and is dropped.
        val role = roleInfo?.role ?: return
        val tList = mutableListOf<Any>()
        for (item in cardList) {
            // 欢迎语卡片
            if (item is TipCard && item.isWelcomeMsg) {
                // Welcome tip cards, welcome cards and the hot-topic label and question cards are
                // kept unconditionally.
                tList.add(item)
                continue
            }

            if (item is WelcomeCard && item.isWelcomeMsg()) {
                tList.add(item)
                continue
            }

            // 热门话题
            if (item is LabelCard || item is DefaultQuestionCard) {
                tList.add(item)
                continue
            }

            // 消息
            if (item is FirstCardItem || item is SecondCardItem) {
                // Server message cards are kept only when their message has imStatus "end".
                // Unfinished ones are skipped, and continue stops them from reaching the later
                // checks.
                val msg = if (item is FirstCardItem) item.aiChat else (item as SecondCardItem).aiChat
                if (msg?.imStatus == "end") {
                    tList.add(item)
                }
                continue
            }

            // Outgoing text cards, recommendation cards and plain text answer cards are kept
            // unless their model is marked as history, and a null model counts as not history.
            // History items fall through every later check and are dropped.
            if (item is RightTextCard) {
                val sendChat = item.chatMsg
                if (sendChat == null || !sendChat.isHistoryChat) {
                    tList.add(item)
                    continue
                }
            }

            if (item is RecommendCardItem) {
                val answerChat = item.chatMsg
                if (answerChat == null || !answerChat.isHistoryChat) {
                    tList.add(item)
                    continue
                }
            }

            if (item is AiChatTextCard) {
                val model = item.getModel()
                if (model == null || !model.isHistoryChat) {
                    tList.add(item)
                    continue
                }
            }

            // Non-history markdown cards are normalised before caching. An empty or null
            // markdownJson gets status 5, and a card with content gets status 2 unless it is
            // already 4. For example, a card with content in status 3 is stored as 2, while a
            // finished card in status 4 keeps 4.
            if (item is MarkdownCard) {
                val model = item.getModel()
                if (model == null || !model.isHistoryChat) {
                    if (item.getModel()?.markdownJson.isNullOrEmpty()) {
                        item.getModel()?.cardStatus = 5
                    } else {
                        if (item.getModel()?.cardStatus != 4) {
                            item.getModel()?.cardStatus = 2
                        }
                    }
                    tList.add(item)
                }
                continue
            }
        }

        // Replaces whatever was cached for this role with the filtered list.
        ChatQuestionCache.cache.put(role, tList)
    }

    /**
     * initPresenter
     */
    override fun initPresenter(): BasePresenter<Any>? {
        // All seven feature presenters are created here with this fragment as their view, but the
        // value returned is the base class's presenter.
        aiChatSendPresenter = ChatMessagePresenter(this)
        aiChatReSendPresenter = ResendPresenter(this)
        aiChatReadPresenter = ChatReadPresenter(this)
        aiChatPraisePresenter = PraisePresenter(this)
        aiChatHatePresenter = HatePresenter(this)
        aiChatHistoryPresenter = HistoryPresenter(this)
        aiChatRefreshQuestionPresenter = RefreshQuestionPresenter(this)
        return super.initPresenter()
    }

    /**
     * initListener
     */
    override fun initListener() {
        super.initListener()

        // 消息列表滚动监听
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 第一条记录
                val firstItem = linearLayoutManager?.findFirstVisibleItemPosition() ?: -1
                XbLog.v(TAG, "onScrollStateChanged firstItem = $firstItem")
                // When scrolling settles with any of positions 0 to 5 as the first visible item,
                // the next older page is requested. For example, stopping with item 3 at the top
                // calls startLoadHistory, while item 6 does not. A missing layout manager yields
                // -1, which fails the range test.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstItem in 0..5)) {
                    startLoadHistory()
                }
            }
        })
    }

    /**
     * 回应刷新
     */
    private fun updateCurrentChat(sendText: String?) {
        // 发送消息实体
        currentSendChat = createSendTextMessage(sendText)
        // 回复消息实体
        currentAnswerChat = currentSendChat?.assembleAnswerMarkdownChat()
    }

    /**
     *  cardClick
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Dispatches on which. The first vararg is the tapped model; recommend and menu clicks
        // also pass the answer message second. Every lookup uses as?, so a missing or mistyped
        // argument makes its branch do nothing.
        when (which) {

            CardItemClickWhich.ACTION_AI_CHAT_HOT_QUESTION_CLICK -> { //热门话题
                val bean = arg.firstOrNull() as? AiChatConfigDefaultQuestionModel
                if (bean != null) {
                    StatisticManager.aiHotQuestionClick(
                        sessionInfo?.sessionId,
                        roleInfo?.role,
                        bean.title
                    )
                    // Hot questions are sent without clearing the input box and tagged
                    // SEND_TYPE_HOT_QUESTION, so sendTextMessage records no send-click statistic
                    // for them.
                    sendTextMessage(bean.title, false, SEND_TYPE_HOT_QUESTION)
                }
            }

            CardItemClickWhich.ACTION_AI_CHAT_REFRESH_QUESTION_CLICK -> { // 热门话题-刷新热门问题
                // The refresh card's adapter position is passed on, so the result handler can find
                // the question cards that follow it and the holder to animate.
                startRefreshHotQuestion(position)
            }

            CardItemClickWhich.ACTION_AI_CHAT_ERROR_CLICK -> { // 重新发送
                val reSendChat = arg.firstOrNull() as? AiChatModel
                if (reSendChat != null) {
                    StatisticManager.aiConversationFailedMsgReloadClick(
                        sessionInfo?.sessionId,
                        roleInfo?.role,
                        reSendChat.text?.content
                    )
                    // Hands the failed card's position to reSendMsg, whose answer updates that
                    // card instead of appending a new one.
                    reSendMsg(position, reSendChat)
                }
            }

            CardItemClickWhich.ACTION_AI_CHAT_PRAISE_CLICK -> { // 点赞切换
                val answerChat = arg.firstOrNull() as? AiChatModel
                if (answerChat != null) {
                    StatisticManager.aiConversationMsgButtonClick(
                        sessionInfo?.sessionId,
                        roleInfo?.role,
                        answerChat.msgId,
                        if (!answerChat.isLike) "like" else "unlike"
                    )
                    // The statistic reports the action about to happen ("like" when not yet
                    // liked), then the flag is flipped locally and the request is posted. Unlike
                    // the menu branch below, this branch does not redraw the view holder.
                    answerChat.reversePraise()
                    startChatPraise(answerChat.msgId)
                }
            }

            CardItemClickWhich.ACTION_AI_CHAT_RECOMMEND_CLICK -> { // 相关问题
                val recommendBean = arg.firstOrNull() as? AiChatRecommendModel
                if (recommendBean != null) {
                    StatisticManager.aiConversationRelevantMsgClick(
                        sessionInfo?.sessionId,
                        roleInfo?.role,
                        (arg.getOrNull(1) as? AiChatModel)?.msgId,
                        recommendBean.title
                    )
                    sendTextMessage(recommendBean.title, false, SEND_TYPE_RECOMMEND)
                }
            }

            CardItemClickWhich.ACTION_AI_CHAT_MENU_CLICK -> { // 底部功能指令点击
                val item = arg.firstOrNull() as? AiChatMenuModel
                val answerChat = arg.getOrNull(1) as? AiChatModel
                // Menu type 1 likes, 2 dislikes, 3 copies and 4 shares; any other type does
                // nothing. For like and dislike, the model is flipped first, then the visible
                // holder is redrawn, then the request is posted.
                if (item != null && answerChat != null) {
                    if (item.type == 1) { // 点赞
                        StatisticManager.aiConversationMsgButtonClick(
                            sessionInfo?.sessionId,
                            roleInfo?.role,
                            answerChat.msgId,
                            "like"
                        )
                        answerChat.reversePraise()
                        updatePraiseHateStatus(position, answerChat)
                        startChatPraise(answerChat.msgId)
                    } else if (item.type == 2) { // 点踩
                        StatisticManager.aiConversationMsgButtonClick(
                            sessionInfo?.sessionId,
                            roleInfo?.role,
                            answerChat.msgId,
                            "unlike"
                        )
                        answerChat.reverseHate()
                        updatePraiseHateStatus(position, answerChat)
                        startChatHate(answerChat.msgId)
                    } else if (item.type == 3) { // 复制
                        StatisticManager.aiConversationMsgButtonClick(
                            sessionInfo?.sessionId,
                            roleInfo?.role,
                            answerChat.msgId, "copy"
                        )

                        // Copy prefers the plain text content and falls back to the markdown
                        // content. When the result is null or blank, nothing is copied and no
                        // toast is shown.
                        val copyText = answerChat.text?.content
                            ?: answerChat.markdown?.content
                        if (!copyText.isNullOrBlank()) {
                            ClipboardUtils.copyText(copyText)
                            XbToast.normal(cn.udesk.R.string.baselib_copy_succ)
                        }
                    } else if (item.type == 4) { // 分享
                        StatisticManager.aiConversationMsgButtonClick(
                            sessionInfo?.sessionId,
                            roleInfo?.role,
                            answerChat.msgId,
                            "share"
                        )
                        onShareClick()
                    }
                }
            }
        }
    }

    /**
     * The read-receipt result is ignored.
     */
    override fun onChatReadResult(isSuccess: Boolean, statusError: StatusError?) {}

    /**
     * 检查能否发送消息
     */
    private fun checkEnableSendMessage(sendText: String?): Boolean {
        // Two gates apply: the base class's isEnableSendMessage and the AI VIP allowance. The
        // "answering" toast appears only when there is text and an answer is still pending, so an
        // empty tap while blocked stays silent.
        if(!isEnableSendMessage()) {
            // 不允许发送消息
            XbLog.v(TAG, "reSendTextMessage isEnableSendMessage false")
            // 正在回复中...
            if (!sendText.isNullOrBlank() && isWaitResult.get()) {
                XbToast.normal(R.string.ai_chat_answering)
            }
            return false
        }

        // V+ 判断逻辑
        if (HomeDataCache.getAiVip()?.isVipAndFreeEmpty == true) {
            // A VIP whose free allowance is used up (isVipAndFreeEmpty) is refused with a toast
            // even if the base gate allowed the send.
            XbToast.normal(R.string.ai_chat_vip_send_overtime_desc1)
            return false
        }

        return true
    }

    /**
     * 根据文本创建发送消息实体
     */
    private fun createSendTextMessage(sendText: String?): AiChatModel? {
        // Builds the user-side text message, origin 1 with msgType "text", wrapping the given
        // text. The base class supplies the fresh model through newAiChatModel.
        val sendChat = newAiChatModel()
        sendChat.origin = 1
        sendChat.msgType = "text"
        sendChat.text = AiChatTextModel(sendText)
        return sendChat
    }

    /**
     * send message
     */
    override fun sendTextMessage(sendText: String?, isClearInput: Boolean, fromType: Int) {
        if(!checkEnableSendMessage(sendText)) {
            return
        }

        // Blank text passes the gate check but is ignored here. The compareAndSet claims the
        // pending-answer slot, and onGetAnswerMessageResult releases it, so a second send during a
        // reply is dropped.
        if (!sendText.isNullOrBlank() && isWaitResult.compareAndSet(false, true)) {

            // 是否清空输入框
            if (isClearInput) {
                inputView?.resetText()
            }

            // 是否有需移除的相关问题 (默认删除量为0或1)
            var reCount = 0
            // At most one recommendation card, the last one, is removed before the new question is
            // added; reCount records whether it was. For example, with 10 cards and a
            // recommendation at 9, the removal leaves 9 cards. The user card then goes to index 9,
            // and the notifications are inserted(9,1) and changed(9,2).
            val reLastItem = cardList.indexOfLast { it is RecommendCardItem }
            if (reLastItem >= 0) {
                cardList.removeAt(reLastItem)
                multiTypeAdapter.notifyItemRemoved(reLastItem)
                reCount = 1
            }

            // 回应刷新
            updateCurrentChat(sendText)

            // The new user card lands at this index, which is the list size after any
            // recommendation card was removed.
            val startPosition = cardList.size
            // 添加用户消息卡片展示
            cardList.add(RightTextCard(currentSendChat))

            multiTypeAdapter.notifyItemRangeInserted(startPosition, 1)
            multiTypeAdapter.notifyItemRangeChanged(startPosition, reCount + 1)

            // 滚动至消息列表最底部位置
            scrollToMessageListBottom()

            // 统计
            if (fromType == SEND_TYPE_INPUT) {
                // Only typed input reports the send-click statistic; hot and recommended questions
                // record their own click statistics in onCardItemClick.
                StatisticManager.aiMsgSendClick( roleInfo?.role, currentSendChat?.text?.content)
            }
            // 发送消息
            aiChatSendPresenter?.sendTextMessage(sessionInfo?.sessionId, currentSendChat)
        }
    }

    /**
     * 重新发送
     */
    private fun reSendMsg(reSendAnswerCardPosition: Int, sendChat: AiChatModel) {
        // A resend reuses the original send model and marks it as already having an answer card,
        // so the answer paths update the existing card instead of adding one. A negative position
        // or blank text does nothing, and any exception is printed and swallowed.
        try {
            val reSendText = sendChat.text?.content

            // 检查能否发送消息
            if (!checkEnableSendMessage(reSendText)) {
                return
            }

            if (!reSendText.isNullOrBlank() && reSendAnswerCardPosition >= 0
                && isWaitResult.compareAndSet(false, true)) {

                currentSendChat = sendChat
                currentSendChat?.isContainerAnswerCard = true
                currentAnswerChat = currentSendChat?.assembleAnswerMarkdownChat()
                // The fresh answer model starts in status 3 with imStatus "timeout", and the card
                // at the given position shows status 3 while the resend is out. The result
                // callback then overwrites both.
                currentAnswerChat?.cardStatus = 3
                currentAnswerChat?.imStatus = "timeout"
                // 回复卡片状态: 回复重新发送中
                updateAnswerCardStatus(reSendAnswerCardPosition, 3)
                // 重新发送
                aiChatReSendPresenter?.resend(sessionInfo?.sessionId, sendChat, reSendAnswerCardPosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * updateVipTextDescView
     */
    private fun updateVipTextDescView() {
        // Rebuilds the VIP line under the input from the cached AI VIP data; with no data the view
        // is left unchanged. isShowRemain chooses between two lines. One shows the remaining
        // amount plus a clickable clause link; the other shows the expiry window plus the chat
        // amount, with missing expiry times filled as empty strings.
        val aiVip = HomeDataCache.getAiVip()
        if (aiVip != null) {
            val text = SpanUtils().apply {
                if (aiVip.isShowRemain) {
                    val inspiration = HomeDataCache.aiChatConfig?.body?.inspirationDescribe
                    this
                        .append(StringUtils.getString(R.string.ai_vip_bottom_unit))
                        .append(" ")
                        .append(aiVip.inspirationAmountCheckZero().toString())
                        .setForegroundColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                        .setBold()
                        .append("  ")
                        .append(inspiration?.clauseName ?: StringUtils.getString(R.string.pay_protocol))
                        .setClickSpan(
                            UrlClickableSpan(
                                requireContext(), inspiration?.clauseUrl
                            )
                        )
                    // LinkMovementMethod is required for the clause span to receive taps, and the
                    // transparent highlight hides the pressed-state background.
                    aiVipDescTextView?.movementMethod = LinkMovementMethod.getInstance()
                    aiVipDescTextView?.highlightColor = Color.TRANSPARENT

                } else {
                    this
                        .append(
                            StringUtils.getString(
                                R.string.ai_vip_bottom_desc,
                                HomeDataCache.getAiVip()?.beforeExpireTime ?: "",
                                HomeDataCache.getAiVip()?.afterExpireTime ?: ""
                            )
                        )
                        .append(" ")
                        .append(HomeDataCache.getAiVip()?.vipChatAmountCheckZero().toString())
                        .setForegroundColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                        .setBold()
                }
            }.create()
            // The built text is set, then the input view is asked to refresh its VIP mark to
            // match.
            aiVipDescTextView?.text = text
            inputView?.updateBottomVipMark()
        }
    }

    /**
     * 开启问题刷新动画
     */
    private fun startRefreshAnim(refreshCardPosition: Int) {
        // Only a bound hot-question top holder is animated. If the card is off screen, no holder
        // is found and no animation runs, but the refresh request is still sent.
        val holder = recyclerView?.findViewHolderForAdapterPosition(refreshCardPosition)
        if (holder is ChatHotQuestionTopCardViewBinder.ViewHolder) {
            // 重新启动
            holder.onAttached()
        }
    }

    /**
     * 停止问题刷新动画
     */
    private fun stopRefreshAnim(refreshCardPosition: Int) {
        // A negative position means no card to stop, so it is skipped.
        if (refreshCardPosition >= 0) {
            val holder = recyclerView?.findViewHolderForAdapterPosition(refreshCardPosition)
            if (holder is ChatHotQuestionTopCardViewBinder.ViewHolder) {
                // 销毁
                holder.onDetached()
            }
        }
    }

    /**
     * 刷新热门问题
     */
    private fun startRefreshHotQuestion(refreshCardPosition: Int = -1) {
        // The default of -1 means no card position. The method returns before the flag is touched,
        // so nothing is left locked.
        if (refreshCardPosition < 0) {
            return
        }

        // Claims the refresh flag so only one refresh request is out at a time.
        if (aiChatRefreshQuestionBool.compareAndSet(false, true)) {

            // 开启动画
            startRefreshAnim(refreshCardPosition)

            // 数据获取
            aiChatRefreshQuestionPresenter?.loadRefreshQuestions(
                role = roleInfo?.role,
                refreshCardPosition = refreshCardPosition
            )
        }
    }

    /**
     * onGetRefreshQuestionResult
     */
    override fun onGetRefreshQuestionResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        list: List<AiChatConfigDefaultQuestionModel>?,
        refreshCardPosition: Int,
        statusError: StatusError?
    ) {
        // Whatever the outcome, the animation stops and the refresh flag is cleared at the end, so
        // a failed or empty result also unlocks the card. Titles are replaced only on success with
        // a non-empty list.
        if (isSuccess && !list.isNullOrEmpty()) {
            // The last DefaultQuestionCard bounds the update. If none exists, or it is not after
            // the refresh card, nothing is rewritten.
            val hotDataEndPosition = cardList.indexOfLast { it is DefaultQuestionCard }
            if (refreshCardPosition >= 0 && hotDataEndPosition > refreshCardPosition) {
                var dataIndex = 0
                // Rewrites, in list order, the titles of the DefaultQuestionCard items after the
                // refresh card. Extra questions are ignored, and extra cards keep their old
                // titles. For example, with the refresh card at 4, the last question card at 8 and
                // three results, cards 5, 6 and 7 change, and positions 5 to 8 (count 4) are
                // notified.
                cardList.forEachIndexed { index, item ->
                    if ((index in 1..hotDataEndPosition) && (index >= refreshCardPosition + 1)
                        && item is DefaultQuestionCard) {
                        val model = list.getOrNull(dataIndex)
                        if (model != null) {
                            item.chatHotQuestion?.title = model.title
                            dataIndex++
                        }
                    }
                }
                multiTypeAdapter.notifyItemRangeChanged(
                    refreshCardPosition + 1,
                    hotDataEndPosition - refreshCardPosition
                )
            }
        }
        // 停止动画
        stopRefreshAnim(refreshCardPosition)
        // 解除限制
        aiChatRefreshQuestionBool.set(false)
    }


    /**
     * 消息点赞
     */
    private fun startChatPraise(msgId: String?) {
        // Only posts the request. The caller has already flipped the local state, and the result
        // callback only shows a success toast.
        aiChatPraisePresenter?.postPraise(sessionInfo?.sessionId, msgId)
    }

    /**
     * 消息点踩
     */
    private fun startChatHate(msgId: String?) {
        // Posts the dislike; as with likes, the local flag was flipped before this call.
        aiChatHatePresenter?.postHate(sessionInfo?.sessionId, msgId)
    }

    /**
     * 更新点赞点踩状态
     *
     * @param position
     * @param chatMsg
     */
    private fun updatePraiseHateStatus(position: Int = -1, chatMsg: AiChatModel?) {
        // Redraws only the like and dislike state of a visible ChatCardViewHolder. Off-screen
        // cards and the default -1 are skipped and show the flipped model when they are next
        // bound.
        if (position >= 0) {
            val holder = recyclerView?.findViewHolderForAdapterPosition(position)
            if (holder is ChatCardViewHolder) {
                holder.applyLikeState(chatMsg)
            }
        }
    }

    /**
     * 加载历史记录
     */
    private fun startLoadHistory(requestType: HttpRequestType? = HttpRequestType.LIST_LOAD_MORE) {
        // The default is load-more; onViewCreatedComplete passes LIST_INIT for the first page.
        XbLog.v(TAG, "startLoadHistory requestType=$requestType")

        // historyBool allows one history request at a time and is released in
        // onGetAiChatHistoryResult. After an empty page, isHasMoreHistoryMessage stops further
        // requests. The anchor is the msgId of the first ChatCard that has one; if none does, a
        // null msgId is sent.
        if (isHasMoreHistoryMessage && historyBool.compareAndSet(false, true)) {
            // 第一条带 msgId 的消息卡片
            val chatCard = cardList.firstOrNull {
                it is ChatCard && !it.getModel()?.msgId.isNullOrEmpty()
            } as? ChatCard
            val msgId = chatCard?.getModel()?.msgId
            aiChatHistoryPresenter?.fetchHistory(requestType, msgId, roleInfo?.role, pageSize)
        }
    }

    /**
     * 获取历史消息
     */
    override fun onGetAiChatHistoryResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        chatHistoryModel: AiChatHistoryListModel?,
        statusError: StatusError?
    ) {
        // On success with items, the base class builds the cards, and the messages are prepended
        // to historyChatMsgList. Only the initial load scrolls to the bottom. A successful empty
        // page ends paging, while a failure leaves paging on so a later scroll can retry.
        // historyBool is cleared in every case.
        if (isSuccess) {
            if (!chatHistoryModel?.items.isNullOrEmpty()) {
                StatisticManager.aiConversationHistoryMsgLoad(
                    chatHistoryModel?.items?.size ?: 0
                )
                assembleChatMsgHistoryCardList(requestType, chatHistoryModel?.items)
                historyChatMsgList.addAll(0, chatHistoryModel?.items ?: emptyList())
                if (requestType == HttpRequestType.LIST_INIT) {
                    scrollToMessageListBottom() // 滚动至消息列表最底部位置
                }
            } else {
                isHasMoreHistoryMessage = false
            }
        }
        historyBool.set(false)
    }

    /**
     * 场景切换
     *
     * @param sceneModel 选中的场景
     */
    override fun onSceneClick(sceneModel: AiChatSceneModel?) {
        // Closes any open input panel before the scene dialog is shown.
        inputView?.changeInputMode(ChatInputView.InputMode.NONE)
        AiChatSceneDialogFragment().display(
            childFragmentManager, sceneModel, roleInfo?.sceneList, this
        )
    }

    /**
     * onSendTextMessageResult
     */
    override fun onSendTextMessageResult(
        isSuccess: Boolean,
        sendChat: AiChatModel?,
        resultChat: AiChatModel?,
        statusError: StatusError?
    ) {
        // On success, the server msgId of the sent message is copied onto both the current send
        // model and the current answer model. On failure nothing changes here.
        if (isSuccess) {
            currentSendChat?.msgId = sendChat?.msgId
            currentAnswerChat?.msgId = sendChat?.msgId
        }
    }

    /**
     * onGetAnswerMessageResult
     */
    override fun onGetAnswerMessageResult(
        isSuccess: Boolean,
        sendChat: AiChatModel?,
        resultChat: AiChatModel?,
        statusError: StatusError?
    ) {
        XbLog.v(IM_TAG, "onIMAiChatStreamReceiver type=sync api onGetAnswerMessageResult isSuccess=$isSuccess")
        // The pending flag is released before any checks, so the user can send again whether the
        // answer succeeded or not.
        isWaitResult.set(false)
        // 更新卡片显示
        if (isSuccess && sendChat != null && resultChat != null && resultChat.markdownJson != null && resultChat.msgType != "timeout") {
            // 检测是否刷新V+数据
            HomeDataCache.loadAiVip()
            // 已读
            aiChatReadPresenter?.markMessageRead(resultChat.sessionId, resultChat.msgId)
            //  回复实体内容同步
            if (currentAnswerChat == null) {
                // With no prior answer model, the result is adopted directly. Otherwise its
                // content is merged into the existing model through updateAnswerMarkdownChat.
                currentAnswerChat = resultChat
            } else {
                currentAnswerChat?.updateAnswerMarkdownChat(resultChat)
            }

            // 状态更新
            currentAnswerChat?.imStatus = "end"
            // Status 4 with imStatus "end" marks the answer finished, which is also what cacheChat
            // keeps.
            currentAnswerChat?.cardStatus = 4
            // 更新数据源
            if (sendChat.isContainerAnswerCard) { // 重新同步
                // 正在回复中...
                updateChatLoading()
                // 更新内容
                updateAnswerChatCard(currentAnswerChat?.markdownJson)
                // 数据组装 更新卡片
                val cardSize = cardList.size // 初始数据长度
                // 写入-相关问题
                if (!currentAnswerChat?.recommend.isNullOrEmpty()) {
                    // When the send model already has an answer card, only its content is
                    // refreshed, and a recommendation card is appended if the answer has
                    // recommendations.
                    cardList.add(RecommendCardItem(currentAnswerChat))
                    multiTypeAdapter.notifyItemRangeInserted(cardSize, 1)
                    multiTypeAdapter.notifyItemRangeChanged(cardSize, 1)
                }
            } else { // 新数据
                // Otherwise the answer card is added now and the send is flagged as having one,
                // with a recommendation card after it when present. insertCount is 2 or 1
                // accordingly. For example, with 12 cards and recommendations, the cards go to 12
                // and 13, notified as inserted(12,2).
                sendChat.isContainerAnswerCard = true
                // 正在回复中...
                updateChatLoading()
                // 新数据
                val cardSize = cardList.size // 初始数据长度
                // 写入数据
                cardList.add(assembleChatMsgCard(currentAnswerChat ?: resultChat))
                // 写入-相关问题
                var insertCount = 2
                if (!currentAnswerChat?.recommend.isNullOrEmpty()) {
                    cardList.add(RecommendCardItem(currentAnswerChat ?: resultChat))
                } else {
                    insertCount = 1
                }
                multiTypeAdapter.notifyItemRangeInserted(cardSize, insertCount)
                // 更新展示
                multiTypeAdapter.notifyItemRangeChanged(cardSize, insertCount)
            }
            // 数据更新后手动更新
            val lastVisibleItemPos = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
            // Auto-scroll happens only when the user is within the last four items, so reading
            // older messages is not interrupted. For example, with 30 items, last visible 26 meets
            // 26 and scrolls, while 20 stays put.
            if (lastVisibleItemPos >= multiTypeAdapter.itemCount - 4) { // 滚动至消息列表最底部位置
                scrollToMessageListBottom()
            }
        } else {
            XbLog.v(IM_TAG, "onIMAiChatStreamReceiver onGetAnswerMessageResult timeout currentSendChat?.isContainerAnswerCard=${currentSendChat?.isContainerAnswerCard}")
            currentAnswerChat?.imStatus = "timeout" // 回复失败
            // On failure, a send without an answer card has any loading card and any error card
            // tied to its msgId removed, and a status-5 error card is appended. A send that
            // already has a card instead has that card switched to status 2.
            if (currentSendChat?.isContainerAnswerCard != true) {
                // 删除正在回复中
                val lastLoadingItem = cardList.indexOfLast {
                    it is FirstCardItem && it.sendChat?.msgId == sendChat?.msgId
                }
                if (lastLoadingItem >= 0) {
                    cardList.removeAt(lastLoadingItem)
                    multiTypeAdapter.notifyItemRemoved(lastLoadingItem)
                    multiTypeAdapter.notifyItemRangeChanged(lastLoadingItem, 1)
                }
                // 删除请稍后再试
                val lastServerErrorItem = cardList.indexOfLast {
                    // Searched after the first removal, so this index already reflects the
                    // shortened list.
                    it is SecondCardItem && it.sendChat?.msgId == sendChat?.msgId
                }
                if (lastServerErrorItem >= 0) {
                    cardList.removeAt(lastServerErrorItem)
                    multiTypeAdapter.notifyItemRemoved(lastServerErrorItem)
                    multiTypeAdapter.notifyItemRangeChanged(lastServerErrorItem, 1)
                }
                // 新增异常卡片
                val answerChat = currentAnswerChat
                if (answerChat != null) {
                    XbLog.v(IM_TAG, "onIMAiChatStreamReceiver onGetAnswerMessageResult timeout add card")
                    answerChat.cardStatus = 5
                    answerChat.imStatus = "timeout"
                    currentSendChat?.isContainerAnswerCard = true
                    val cardSize = cardList.size // 初始数据长度
                    // 写入数据
                    cardList.add(assembleChatMsgCard(answerChat))
                    // 更新展示
                    multiTypeAdapter.notifyItemRangeInserted(cardSize, 1)
                    multiTypeAdapter.notifyItemRangeChanged(cardSize, 1)
                }
            } else {
                // 已有回复卡片时更新其状态
                currentAnswerChat?.cardStatus = 2 // 请稍后再试
                // No position is passed, so the base class's default target for
                // updateAnswerCardStatus applies.
                updateAnswerCardStatus(cardStatus = 2)
            }
            // 滚动至消息列表最底部位置
            scrollToMessageListBottom()
        }
    }

    /**
     * 重新发送消息返回
     */
    override fun onGetReSendAnswerMessageResult(
        isSuccess: Boolean,
        sendChat: AiChatModel?,
        resultChat: AiChatModel?,
        reSendAnswerCardPosition: Int,
        statusError: StatusError?
    ) {
        // 更新卡片显示
        isWaitResult.set(false)
        // Uses the same success test as the first-answer path. Here the send model takes its msgId
        // from resultChat.
        if (isSuccess && sendChat != null && resultChat != null && resultChat.markdownJson != null && resultChat.msgType != "timeout") {
            currentSendChat?.msgId = resultChat.msgId // 回应消息msgId设定
            // 检测是否刷新V+数据
            HomeDataCache.loadAiVip()
            // 已读
            aiChatReadPresenter?.markMessageRead(resultChat.sessionId, resultChat.msgId)
            //  回复实体内容同步
            if (currentAnswerChat == null) {
                currentAnswerChat = resultChat
            } else {
                currentAnswerChat?.updateAnswerMarkdownChat(resultChat)
            }
            // 状态更新
            currentAnswerChat?.imStatus = "end"
            currentAnswerChat?.cardStatus = 4

            // 列表卡片刷新
            // 正在回复中...
            updateChatLoading()
            // The recommendation card, if one is added, goes directly after the resent answer
            // card.
            val nextRecommendPosition = reSendAnswerCardPosition + 1
            // 重新发送监测
            val posCard = cardList.getOrNull(reSendAnswerCardPosition)
            // The card at the resend position is rebuilt only if it is a MarkdownCard and its
            // holder is bound. The answer is parsed into chat nodes, set on the card and rebound
            // with status 4. If the holder is off screen, the card's data is not updated here.
            if (posCard is MarkdownCard) {
                val holder = recyclerView?.findViewHolderForAdapterPosition(reSendAnswerCardPosition)
                if (holder is ChatAnswerCardViewBinder.ViewHolder) {
                    val chatAnswerMarkdownParser =  MarkdownJsonParser(currentAnswerChat)
                    chatAnswerMarkdownParser.parse()
                    val chatNotes = chatAnswerMarkdownParser.getChatNodes()
                    posCard.chatMsg = currentAnswerChat
                    posCard.chatNodeList = chatNotes
                    holder.bindCards(posCard)
                    holder.updateCardStatus(4)
                }
            }
            // 当前为最后一条记录时
            if (reSendAnswerCardPosition == cardList.size - 1) {
                // 新增相关问题
                if (!currentAnswerChat?.recommend.isNullOrEmpty()) {
                    // A recommendation card is appended only when the resent answer is the last
                    // card. For example, with 8 cards and a resend at 7, it is inserted at 8.
                    cardList.add(RecommendCardItem(currentAnswerChat))
                    multiTypeAdapter.notifyItemRangeInserted(nextRecommendPosition, 1)
                    multiTypeAdapter.notifyItemRangeChanged(nextRecommendPosition, 1)
                }
                // 数据更新后手动更新
                val lastVisibleItemPos = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
                // Same rule as the first-answer path: scroll only if the last visible item is
                // within four of the end.
                if (lastVisibleItemPos >= multiTypeAdapter.itemCount - 4) { // 滚动至消息列表最底部位置
                    scrollToMessageListBottom()
                }
            }
        } else {
            // 更新为异常状态(重新发送)
            currentAnswerChat?.imStatus = "timeout" // 回复失败
            // On failure, the answer is marked timed out with status 2, and the base class's
            // default card is updated to match.
            currentAnswerChat?.cardStatus = 2 // 请稍后再试
            updateAnswerCardStatus(cardStatus = 2)
        }
    }

    /**
     * onResume
     */
    override fun onResume() {
        super.onResume()
        // Reloads AI VIP data every time the screen resumes.
        HomeDataCache.loadAiVip() // 数据加载 检测是否刷新V+数据
    }

    /**
     * onEventBusAiVip
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusAiVip(data: EventBusAiVip) {
        // As a sticky main-thread subscriber, it also receives the last posted VIP event when it
        // registers, so the VIP line is rebuilt even if the event was posted earlier.
        XbLog.v(TAG, "onEventBusAiVip")
        updateVipTextDescView()
    }

    /**
     * 对话点踩回调
     */
    override fun onChatHateResult(isSuccess: Boolean, statusError: StatusError?) {
        // Only success shows a toast; a failed dislike is silent, and the local flag stays
        // flipped.
        if (isSuccess) XbToast.normal(R.string.ai_chat_menu_unlike_success)
    }

    /**
     * 对话点赞回调
     */
    override fun onChatPraiseResult(isSuccess: Boolean, statusError: StatusError?) {
        // Only success shows a toast; a failed like is silent, and the local flag stays flipped.
        if (isSuccess) XbToast.normal(R.string.ai_chat_menu_like_success)
    }

    /**
     * 底部内容蓝色标识点击
     */
    override fun onSceneSelectClick(scene: AiChatSceneModel) {
        // A selected scene is added to the input view and recorded in statistics; a deselected
        // scene is removed without a statistic.
        if (scene.isSelected) {
            StatisticManager.aiCategoryDirectClick(scene.scene)
            inputView?.addScene(scene)
        } else {
            inputView?.removeScene()
        }
    }

    /**
     * 开通会员点击, 申请会员
     */
    override fun onVipOpenClick() {
        // Opens the buy link only when the cached VIP card has a buyUrl and the activity is valid.
        HomeDataCache.getAiVip()?.vipCard?.buyUrl?.let {
            checkActivityValid { activity ->
                openActionUrl(activity, it)
            }
        }
    }

    override fun onSessionCreateClick() {
        // Starting a new session is refused with a toast while an answer is pending. Otherwise a
        // confirmation dialog that ignores outside taps runs startNewSession from its positive
        // button.
        checkActivityValid { activity ->
            if (isWaitResult.get()) {
                XbToast.normal(R.string.ai_chat_answering)
                return@checkActivityValid
            }
            XbCustomAlertDialog
                .Builder(activity)
                .setDialogContent(StringUtils.getString(R.string.xb_chat_session_create_dialog))
                .setCancelable(true)
                .setCancelOutside(false)
                .setPositiveButton { dialog, which ->
                    startNewSession()
                    // The dialog click is reported to the analytics helper after the session is
                    // started.
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .create()
        }
    }

    /**
     * onViewCreatedComplete
     */
    override fun onViewCreatedComplete() {
        // After the view is built, the first history page is requested with LIST_INIT, which
        // scrolls to the bottom on arrival, and the VIP line is drawn.
        super.onViewCreatedComplete()
        // 加载历史数据
        startLoadHistory(HttpRequestType.LIST_INIT)
        // 底部vip文字显示
        updateVipTextDescView()
    }
}
