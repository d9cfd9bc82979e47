/*
 * Holds one piece of a streamed AI chat reply with its text, message id, role and recommended
 * replies. Its type starts as unstart and takes STATUS_TYPE strings; the LOADING_TYPE integers are
 * separate and not referenced by this class.
 */
package com.valvolin.common.model

class AiChatStreamModel(

    var message: String? = null, // 回复内容

    var msgId: String? = null, // 消息id

    var role: String? = null, // 角色

    var type: String = STATUS_TYPE_UNSTART, // 消息状态

    var recommend: MutableList<AiChatRecommendModel>? = null, // 推荐话术
) {

    companion object {
        const val LOADING_TYPE_PREPARE = 1

        const val LOADING_TYPE_ANSWER = 2

        const val STATUS_TYPE_UNSTART = "unstart"

        const val STATUS_TYPE_PREPARE = "prepare"

        const val STATUS_TYPE_RETRIEVAL = "retrieval"

        const val STATUS_TYPE_STREAM = "stream"

        const val STATUS_TYPE_START = "start"

        const val STATUS_TYPE_END = "end"

        const val STATUS_TYPE_TIMEOUT = "timeout"


    }


}
