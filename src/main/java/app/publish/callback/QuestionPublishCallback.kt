package app.publish.callback

import com.valvolin.common.network.entity.StatusError

/**
 * 问答发布结果监听接口
 */
interface QuestionPublishCallback {
    /**
     * 发布提问结果
     * @param isSuccess 是否成功
     * @param questionId 问题id
     * @param statusError 失败原因
     */
    fun onQuestionPublishResult(isSuccess: Boolean, questionId: Long = 0, statusError: StatusError? = null)
}
