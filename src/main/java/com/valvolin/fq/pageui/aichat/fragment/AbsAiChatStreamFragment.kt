/*
 * Streams an AI chat answer received over IM into the chat list. onIMAiChatStreamReceiver keeps
 * only messages whose msgId matches currentAnswerChat, records each status change and queues
 * chunks on its streamQueue. A StreamHandler loop drains one chunk every 600 ms, appends it to the
 * markdown text and sends the whole text to ParserPresenter; a "start" message begins that loop
 * while the text is still empty. Parsed nodes return through onGetAiChatParserJsonResult to
 * updateAnswerChatCard, which adds one MarkdownCard per send chat and afterwards rebinds it in
 * place. An "end" message stops the loop, replaces the text with the final message and parses it
 * once more.
 */
package com.valvolin.fq.pageui.aichat.fragment

import android.os.Handler
import android.os.Message
import cn.udesk.R
import com.valvolin.common.model.AiChatParserJsonModel
import com.valvolin.common.model.AiChatSceneModel
import com.valvolin.common.model.AiChatStreamModel
import com.valvolin.common.model.MarkdownNode
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.aichat.card.customparser.ChatAnswerCardViewBinder
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.xblive.api.XbLiveManager
import com.valvolin.xblive.api.im.XbLiveImLoginListener
import ai.chat.im.AiChatImHelper
import ai.chat.im.AiChatStreamListener
import ai.chat.markdown.MarkdownJsonParser
import ai.chat.presenter.ParserPresenter
import app.chat.card.FirstCardBinder
import app.chat.card.FirstCardItem
import app.chat.card.SecondCardBinder
import app.chat.card.SecondCardItem
import chat.cards.MarkdownCard
import java.lang.ref.WeakReference

abstract class AbsAiChatStreamFragment : AbsAiChatFragment(), ParserPresenter.ParserView,
    XbLiveImLoginListener, AiChatStreamListener {
    companion object {
        /**
         * Message id for the poll loop; the delay below is the poll interval, so five queued
         * chunks take about 5 × 600 = 3000 ms to appear.
         */
        const val MSG_WHAT_STREAM: Int = 0x1001
        const val MSG_WHAT_STREAM_DELAY: Long = 600
    }

    /**
     * Created in initPresenter and set to null in onDestroy, so parse calls after destruction are
     * skipped through the safe call.
     */
    var aiChatParserJsonPresenter: ParserPresenter? = null
    var imAiChatHelper: AiChatImHelper? = null
    val IM_TAG = "IM_TAG"
    /**
     * Owns every pending poll message; clearing it with removeCallbacksAndMessages(null) is how
     * the loop is stopped or restarted.
     */
    val streamWeakHandler = StreamHandler(this)

    // 使用弱引用避免内存泄漏
    class StreamHandler(reference: AbsAiChatStreamFragment) : Handler() {
        // The handler holds the fragment only weakly, so a pending poll does not keep a destroyed
        // fragment alive.
        val fragmentRef = WeakReference(reference)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the fragment has been collected, the message is dropped and the loop ends.
            val fragment = fragmentRef.get() ?: return
            when (msg.what) {
                MSG_WHAT_STREAM -> {
                    fragment.pollStreamUpdateAnswerChat()
                }
            }
        }
    }

    /**
     * Applies at most one queued chunk per call, then schedules the next call; the loop ends only
     * on a done chat, an "end" item or when onDestroy or an "end" message clears the handler.
     */
    private fun pollStreamUpdateAnswerChat() {
        val currentAnswerChat = this@AbsAiChatStreamFragment.currentAnswerChat ?: return

        if (currentAnswerChat.streamQueue.isNotEmpty()) {
            val aiChatStreamModel = currentAnswerChat.streamQueue.poll()
            // The item has already been removed from the queue, so on a done chat it is discarded
            // and no further poll is scheduled.
            if (currentAnswerChat.isChatDataDone()) {
                return
            }
            if (aiChatStreamModel.type == "stream") {
                val markdown = currentAnswerChat.markdown
                markdown?.let {
                    XbLog.v(IM_TAG, "pollStreamUpdateAnswerChat stream")
                    // Content grows by concatenation, e.g. "Hel" + "lo" gives "Hello", and the
                    // whole accumulated string is reparsed each time.
                    it.content = it.content + aiChatStreamModel.message
                    aiChatParserJsonPresenter?.parseJson(content = it.content)
                }
            } else if (aiChatStreamModel.type == "end") {
                XbLog.v(IM_TAG, "pollStreamUpdateAnswerChat end")
                return
            }
        }
        // Also reached when the queue is empty or the item is "start", "retrieval" or "prepare",
        // so the loop keeps waiting for chunks.
        streamWeakHandler.sendEmptyMessageDelayed(MSG_WHAT_STREAM, MSG_WHAT_STREAM_DELAY)
    }

    override fun initListener() {
        super.initListener()
        // imAiChatHelper is created in initParam; if that has not run yet, the helper is null and
        // no stream listener is added.
        imAiChatHelper?.addListener(this)
        XbLiveManager.addXbLiveCallback(this)
    }

    override fun initParam() {
        super.initParam()
        imAiChatHelper = AiChatImHelper("administrator")
        LiveManager.checkUserSignAndLoginIM()
    }

    override fun initPresenter(): BasePresenter<Any>? {
        aiChatParserJsonPresenter = ParserPresenter(this)
        return super.initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        imAiChatHelper?.release()
        // Drops any scheduled poll so the loop cannot run after destruction.
        streamWeakHandler.removeCallbacksAndMessages(null)
        XbLiveManager.removeXbLiveCallback(this)
        aiChatParserJsonPresenter?.detachView()
        aiChatParserJsonPresenter = null
    }

    override fun onForceOffline() {
        XbLog.d("[LivePusher]", "onForceOffline")
        showImForceOrSignExpired()
    }

    private fun showImForceOrSignExpired() {
        checkActivityValid {
            XbToast.normal(R.string.live_pusher_imlogin_force)
            finishActivity()
        }
    }

    override fun onGetAiChatParserJsonResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        chatParserJsonModel: AiChatParserJsonModel?,
        statusError: StatusError?
    ) {
        // A null model yields null items, which counts as empty and takes the fail branch.
        if (isSuccess && !chatParserJsonModel?.items.isNullOrEmpty()) {
            XbLog.v(IM_TAG, "onGetAiChatParserJsonResult success")
            updateAnswerChatCard(chatParserJsonModel?.items)
        } else {
            XbLog.v(IM_TAG, "onGetAiChatParserJsonResult fail")
        }
    }

    override fun onIMAiChatStreamReceiver(streamModel: AiChatStreamModel) {
        XbLog.v(
            IM_TAG, "onIMAiChatStreamReceiver type=${streamModel.type} " +
                    "msgId=${streamModel.msgId} message=${streamModel.message}"
        )
        this@AbsAiChatStreamFragment.currentAnswerChat?.let { currentAnswerChat ->
            if (currentAnswerChat.msgId == streamModel.msgId && !currentAnswerChat.isChatDataDone()) {
                // Keeping the previous status lets updateChatLoading tell a new retrieval or
                // prepare phase from a repeated one.
                currentAnswerChat.preImStatus = currentAnswerChat.imStatus
                currentAnswerChat.imStatus = streamModel.type
                if (streamModel.type == "retrieval") {
                    currentAnswerChat.loadingFirst = streamModel.message
                } else if (streamModel.type == "prepare") {
                    currentAnswerChat.loadingSecond = streamModel.message
                }
                updateChatLoading()
                if (streamModel.type == "end") {
                    // On "end" the pending polls and queued chunks are discarded, and the final
                    // message replaces the accumulated text rather than being appended.
                    isWaitResult.set(false)
                    streamWeakHandler.removeCallbacksAndMessages(null)
                    currentAnswerChat.streamQueue.clear()
                    currentAnswerChat.cardStatus = 4
                    currentAnswerChat.markdown?.let {
                        it.content = streamModel.message
                        aiChatParserJsonPresenter?.parseJson(content = it.content)
                    }
                } else {
                    // Every non-end type, including "start", is queued; the poll loop only acts on
                    // "stream" items.
                    currentAnswerChat.cardStatus = 1
                    currentAnswerChat.streamQueue.offer(streamModel)
                }
                if (streamModel.type == "start") {
                    // Polling restarts only while no text has been built yet; existing callbacks
                    // are removed first so a second loop is never scheduled alongside the first.
                    if (currentAnswerChat.markdown?.content.isNullOrEmpty()) {
                        streamWeakHandler.removeCallbacksAndMessages(null)
                        pollStreamUpdateAnswerChat()
                    }
                }
            }
        }
    }

    override fun onUserSigExpired() {
        XbLog.d("[LivePusher]", "onUserSigExpired")
        showImForceOrSignExpired()
    }

    override fun registerCardList() {
        super.registerCardList()
        multiTypeAdapter.register(SecondCardItem::class.java, SecondCardBinder())
        multiTypeAdapter.register(FirstCardItem::class.java, FirstCardBinder())
    }

    /**
     * With a negative position, targets the last MarkdownCard of the current send chat; otherwise
     * the given position, if it holds a MarkdownCard. The view holder is updated only when it is
     * currently laid out, since findViewHolderForAdapterPosition returns null otherwise.
     */
    fun updateAnswerCardStatus(answerCardPosition: Int = -1, cardStatus: Int) {
        if (answerCardPosition < 0) {
            cardList.findLast {
                it is MarkdownCard && it.chatMsg?.msgId == this@AbsAiChatStreamFragment.currentSendChat?.msgId
            }?.let {
                if (it is MarkdownCard) {
                    val viewHolder =
                        recyclerView?.findViewHolderForAdapterPosition(cardList.indexOf(it))
                    if (viewHolder is ChatAnswerCardViewBinder.ViewHolder) {
                        viewHolder.updateCardStatus(cardStatus)
                    }
                }
            }
        } else {
            if (cardList.getOrNull(answerCardPosition) is MarkdownCard) {
                val viewHolder =
                    recyclerView?.findViewHolderForAdapterPosition(answerCardPosition)
                if (viewHolder is ChatAnswerCardViewBinder.ViewHolder) {
                    viewHolder.updateCardStatus(cardStatus)
                }
            }
        }
    }

    /**
     * The first result for a send chat appends a new MarkdownCard; later results, after
     * isContainerAnswerCard is set, reparse currentAnswerChat and rebind the existing card's view
     * holder.
     */
    fun updateAnswerChatCard(markdownJson: List<MarkdownNode>?, answerCardPosition: Int? = null) {
        if (markdownJson.isNullOrEmpty()) return

        val currentAnswerChat = this@AbsAiChatStreamFragment.currentAnswerChat ?: return

        // Read before the add below, so with no argument it equals the index the new card will
        // take, e.g. 7 cards gives index 7.
        val innerAnswerCardPosition = answerCardPosition ?: cardList.size

        if (this@AbsAiChatStreamFragment.currentSendChat?.isContainerAnswerCard == true) {
            currentAnswerChat.markdownJson = markdownJson

            // The card object is given new chatMsg and chatNodeList only when its view holder is
            // found on screen; markdownJson on currentAnswerChat is stored either way.
            cardList.findLast {
                it is MarkdownCard && it.chatMsg?.msgId == this@AbsAiChatStreamFragment.currentSendChat?.msgId
            }?.let {
                if (it is MarkdownCard) {
                    val viewHolder =
                        recyclerView?.findViewHolderForAdapterPosition(cardList.indexOf(it))
                    if (viewHolder is ChatAnswerCardViewBinder.ViewHolder) {
                        val markdownJsonParser = MarkdownJsonParser(currentAnswerChat)
                        markdownJsonParser.parse()
                        val chatNodes = markdownJsonParser.getChatNodes()
                        it.chatMsg = currentAnswerChat
                        it.chatNodeList = chatNodes
                        viewHolder.bindCards(it)
                        viewHolder.updateCardStatus(it.chatMsg?.cardStatus ?: 0)
                    }
                }
            }
        } else {
            currentAnswerChat.markdownJson = markdownJson
            val markdownJsonParser = MarkdownJsonParser(currentAnswerChat)
            markdownJsonParser.parse()
            val chatNodes = markdownJsonParser.getChatNodes()
            cardList.add(MarkdownCard(currentAnswerChat, this@AbsAiChatStreamFragment.currentSendChat, chatNodes))
            // Inserts and then marks the same single slot as changed.
            multiTypeAdapter.notifyItemRangeInserted(innerAnswerCardPosition, 1)
            multiTypeAdapter.notifyItemRangeChanged(innerAnswerCardPosition, 1)
        }
        // Set after either branch, so only one answer card is appended per send chat.
        this@AbsAiChatStreamFragment.currentSendChat?.isContainerAnswerCard = true
        scrollToMessageListBottomByImStream()
    }

    override fun onImLoginResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
    }

    override fun onImLogoutResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
    }

    abstract override fun onSceneClick(sceneModel: AiChatSceneModel?)

    abstract override fun onVipOpenClick()

    abstract override fun sendTextMessage(sendText: String?, isClearInput: Boolean, fromType: Int)

    /**
     * Refreshes the animation of loading cards for the current send chat that are on screen, then
     * may append a new one.
     */
    fun updateChatLoading() {
        val currentSendChat = this@AbsAiChatStreamFragment.currentSendChat ?: return

        val firstCard =
            cardList.findLast { it is FirstCardItem && it.sendChat.msgId == currentSendChat.msgId }
        if (firstCard is FirstCardItem) {
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(cardList.indexOf(firstCard))
            if (viewHolder is FirstCardBinder.FirstCardViewHolder) {
                viewHolder.updateAnimation(firstCard)
            }
        }

        val secondCard =
            cardList.findLast { it is SecondCardItem && it.sendChat.msgId == currentSendChat.msgId }
        if (secondCard is SecondCardItem) {
            val viewHolder =
                recyclerView?.findViewHolderForAdapterPosition(cardList.indexOf(secondCard))
            if (viewHolder is SecondCardBinder.SecondCardViewHolder) {
                viewHolder.updateAnimation(secondCard)
            }
        }

        // A retrieval or prepare status appends a new loading card only when the previous status
        // differs. The code above refreshes the existing ones that are on screen.
        val preImStatus = this@AbsAiChatStreamFragment.currentAnswerChat?.preImStatus
        // Example: statuses start, retrieval, retrieval, prepare append a FirstCardItem on the
        // first retrieval, only refresh it on the second, and append a SecondCardItem on prepare.
        if (this@AbsAiChatStreamFragment.currentAnswerChat?.imStatus == "retrieval" && preImStatus != "retrieval") {
            cardList.add(FirstCardItem(currentSendChat,this@AbsAiChatStreamFragment.currentAnswerChat))
            multiTypeAdapter.notifyItemRangeInserted(cardList.size - 1, 1)
            scrollToMessageListBottom()
        } else if (this@AbsAiChatStreamFragment.currentAnswerChat?.imStatus == "prepare" && preImStatus != "prepare") {
            cardList.add(SecondCardItem(currentSendChat,this@AbsAiChatStreamFragment.currentAnswerChat))
            multiTypeAdapter.notifyItemRangeInserted(cardList.size - 1, 1)
            scrollToMessageListBottom()
        }
    }
}
