package app.qaa.detail.listener

import com.valvolin.common.model.QaaQuestionInfoListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * Qaa问题列表回调
 */
interface QaaQuestionListListener {

    /**
     * 获取qaa问题列表结果
     *
     * @param requestType 请求类型
     * @param isSuccess 成功
     * @param dataType 数据类型
     * @param qaaInfoList qaa信息列表
     * @param statusError 出错
     */
    fun onGetQaaQuestionListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean, dataType: Int = 0,
        qaaInfoList: QaaQuestionInfoListDataModel? = null,
        statusError: StatusError? = null
    )
}
