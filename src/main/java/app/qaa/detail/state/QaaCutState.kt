package app.qaa.detail.state

import com.valvolin.common.model.QaaQuestionInfo

/**
 * Qaa列表截取内容状态
 *
 * @param qaaDetailInfo qaa信息
 * @param cutContent 截取内容
 * @param isExpand 是否完全展开
 */
class QaaCutState(
    val qaaDetailInfo: QaaQuestionInfo? = null,
    var cutContent: String? = null,
    var isExpand: Boolean = false
)
