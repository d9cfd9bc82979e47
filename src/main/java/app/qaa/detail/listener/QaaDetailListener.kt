package app.qaa.detail.listener

import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * Qaa详情页回调
 */
interface QaaDetailListener {

    /**
     * 获取详情答案列表结果
     *
     * @param requestType 请求类型
     * @param isSuccess 成功
     * @param qaaAnswerList qaa答案列表
     * @param statusError 出错
     */
    fun onGetQaaDetailAnswerListResult(
        requestType: HttpRequestType? = null, isSuccess: Boolean,
        qaaAnswerList: List<PostInfo?>? = null, statusError: StatusError? = null
    )

    /**
     * 获取详情结果
     *
     * @param requestType 请求类型
     * @param isSuccess 成功
     * @param qaaQuestionInfo qaa问题信息
     * @param statusError 出错
     */
    fun onGetQaaDetailInfoResult(
        requestType: HttpRequestType? = null, isSuccess: Boolean,
        qaaQuestionInfo: QaaQuestionInfo? = null, statusError: StatusError? = null
    )
}
