/*
 * Models one chat message and the answer card that shows it. The constructor fields are the data
 * sent through fastjson, and fields and methods marked serialize=false are kept out of the JSON as
 * local state. The imStatus string drives the loading and done checks, and cardStatus decides
 * whether stream data may still be taken. assembleAnswerMarkdownChat builds an empty bot markdown
 * reply, and updateAnswerMarkdownChat later copies received data onto an existing model.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField
import java.util.LinkedList

/**
 * Every constructor parameter has a default, so Kotlin also gives the class a no-argument
 * constructor.
 */
open class AiChatModel(
    var sessionId: String? = null,
    var role: String? = null,
    var origin: Int = 0,
    var msgId: String? = null,
    var msgType: String? = null,
    var text: AiChatTextModel? = null,
    var markdown: AiChatMarkdownModel? = null,
    var markdownJson: List<MarkdownNode>? = null,
    var isLike: Boolean = false,
    var isHate: Boolean = false,
    var sendTime: Long = 0,
    var sessionCreatedAt: Long = 0,
    var recommend: List<AiChatRecommendModel>? = null
) {

    @JSONField(serialize = false)
    var isReSend = false

    @JSONField(serialize = false)
    var loadingFirst: String? = null
    @JSONField(serialize = false)
    var loadingSecond: String? = null

    /**
     * A new model starts at ANSWER_CARD_START, so isCanReceiveStream is true until cardStatus is
     * changed.
     */
    @JSONField(serialize = false)
    var cardStatus = ANSWER_CARD_START
    @JSONField(serialize = false)
    var isAnswerDoneAnimStarted = false
    @JSONField(serialize = false)
    var isPrepareDoneAnimStarted = false

    @JSONField(serialize = false)
    var isContainerAnswerCard = false

    @JSONField(serialize = false)
    var isHistoryChat = false

    @JSONField(serialize = false)
    var preImStatus: String = "unstart" // 上一条数据的状态
    @JSONField(serialize = false)
    var imStatus: String = "unstart"// 回答/猜你想问状态，unstart 未开始；start 关键字输入中；error 错误，retrieval 检索中，prepare 准备回复，end 结束，timeout 超时

    @JSONField(serialize = false)
    var streamQueue: LinkedList<AiChatStreamModel> = LinkedList() // 流性数据队列

    @JSONField(serialize = false)
    fun reversePraise() {
        // Toggling like does not clear hate, and isMenuShowPraise needs both flags to be false.
        isLike = !isLike
    }

    @JSONField(serialize = false)
    fun reverseHate() {
        isHate = !isHate
    }

    /**
     * 准备中动画，会存在预准备和准备问题，只有Done之后允许更新内容数据
     * 需要考虑已对话但没有done，回复的情况
     */
    @JSONField(serialize = false)
    fun isAnswerLoading(): Boolean {
        // Only "prepare" counts here, so "retrieval" gives false here but true in
        // isPrepareLoading.
        return imStatus == "prepare"
    }

    @JSONField(serialize = false)
    fun isPrepareLoading(): Boolean {
        // "error" matches none of isPrepareLoading, isAnswerLoading or isChatDataDone, so it shows
        // neither loading nor done.
        return imStatus == "unstart" || imStatus == "start" || imStatus == "retrieval" // 预准备状态
    }

    @JSONField(serialize = false)
    fun isCanReceiveStream(): Boolean {
        // Any other card status gives false, for example ANSWER_CARD_LOADING (1) or
        // ANSWER_CARD_END (4).
        return cardStatus == ANSWER_CARD_START
    }

    @JSONField(serialize = false)
    fun isMenuShowPraise(): Boolean {
        // For example, isLike true and isHate false gives false, because isShowMenu is constant
        // true and only the two flags decide.
        return isShowMenu() && !isLike && !isHate
    }

    @JSONField(serialize = false)
    fun isShowMenu(): Boolean {
        return true
    }

    @JSONField(serialize = false)
    fun isChatDataDone(): Boolean {
        return imStatus == "end" || imStatus == "timeout"
    }


    @JSONField(serialize = false)
    fun assembleAnswerMarkdownChat(): AiChatModel {
        // The copy keeps this model's role and msgId, sets origin to 2 and msgType to "markdown",
        // and starts with empty markdown text. sessionId, text, markdownJson and recommend are
        // null, both times are 0 and both flags are false.
        return AiChatModel(
            null,
            role,
            ORIGIN_AI_BOT,
            msgId,
            MSG_TYPE_MARKDOWN,
            null,
            AiChatMarkdownModel(""),
            null,
            false,
            false,
            0,
            0,
            null
        )
    }

    @JSONField(serialize = false)
    fun updateAnswerMarkdownChat(chatModel: AiChatModel) {
        // sessionId and the local-only fields (imStatus, cardStatus, streamQueue and the animation
        // flags) are not copied, so the card's local state survives the update.
        msgId = chatModel.msgId // 默认stream传入消息id
        origin = chatModel.origin
        msgType = chatModel.msgType
        markdown = chatModel.markdown
        role = chatModel.role // answer
        isLike = chatModel.isLike
        isHate = chatModel.isHate
        sendTime = chatModel.sendTime
        sessionCreatedAt = chatModel.sessionCreatedAt
        recommend = chatModel.recommend

        // 目前需要更新的数据
        text = chatModel.text
        markdownJson = chatModel.markdownJson
    }

    @JSONField(serialize = false)
    fun isSelfSend(): Boolean {
        return origin == ORIGIN_USER
    }

    companion object {

        // 消息来源，1-用户 2-机器 3-系统
        const val ORIGIN_USER = 1
        const val ORIGIN_AI_BOT = 2
        const val ORIGIN_SYSTEM = 3 // 猜你想问、问答缓冲话术

        const val MSG_TYPE_TEXT = "text"
        const val MSG_TYPE_MARKDOWN = "markdown"
        const val MSG_TYPE_AUDIO = "audio"
        const val MSG_TYPE_IMAGE = "image"
        const val MSG_TYPE_VIDEO = "video"
        const val MSG_TYPE_TIMEOUT = "timeout"

        /**
         * These are the values that cardStatus may hold.
         */
        const val ANSWER_CARD_START = 0 // 未结束，可接收数据
        const val ANSWER_CARD_LOADING = 1 // 预先生成空AIChatModel
        const val ANSWER_CARD_BREAK = 2
        const val ANSWER_CARD_BREAK_RESUME = 3
        const val ANSWER_CARD_END = 4 // 数据接收结束，不能修改数据
        const val ANSWER_CARD_TIMEOUT = 5
    }
}
