/*
 * Submits the user's chosen questionnaire options as one POST and reports back with the same list
 * it was given. The body holds a fixed questionnaire type and the options' values in list order.
 * Whether the save worked is read from the response's status field, and a failed request also
 * shows the error before the view is told.
 */
package app.landing.presenter

import app.util.BusinessUtils
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.QuestionnaireCategoryModel
import com.valvolin.common.model.XbGoodsReceiveResultModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

/**
 * 问卷提交与保存业务处理器。
 * 处理提交加载、组装答案格式以及发送选取问卷内容到服务端。
 *
 * @property iView 问卷保存视图回调接口。
 */
class QuestionnaireSavePresenter(private val iView: QuestionnaireSaveView)
    : BasePresenter<QuestionnaireSavePresenter.QuestionnaireSaveView>(){

    /**
     * 根据用户选定的标签，发送保存问卷记录。
     *
     * 将传进来的 selectedList 中各项的 value 以列表的形式提交。
     *
     * @param selectedList 用户选中的问卷选项集合。
     */
    fun saveQuestionnaire(selectedList: List<QuestionnaireCategoryModel>?) {
        val body = JSONObject()
        body["questionnaireType"] = "1"
        // 遍历将 QuestionnaireCategoryModel.value 加至列表
        val valuesArray = ArrayList<Any?>()
        // A null list sends an empty answers array; with two selected items the array holds their
        // two values in the same order, nulls included.
        selectedList?.forEach { item ->
            valuesArray.add(item.value)
        }
        body["answers"] = valuesArray
        
        RxRequestUtil.post(
            RequestUrls.postQuestionnaireSave,
            body.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<XbGoodsReceiveResultModel?>() {
                override fun onSuccess(response: XbGoodsReceiveResultModel?) {
                    super.onSuccess(response)
                    // Success here means a non-null response whose status is true; a null response
                    // or any other status reports false.
                    val status = response?.status == true
                    iView.onQuestionnaireSaveResult(status, selectedList, null)
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    BusinessUtils.showError(statusError)
                    // The error is shown here and not passed on, so the view gets statusError as
                    // null in both cases.
                    iView.onQuestionnaireSaveResult(false, selectedList)
                }
            }
        )
    }

    /**
     * 问卷调查保存状态回调结构
     */
    interface QuestionnaireSaveView {
        /**
         * 问卷调查保存结果回调与分发。
         *
         * @param isSuccess 请求是否执行成功。
         * @param selectedList 返回本次提交的选项内容。
         * @param statusError 失败原因信息。
         */
        fun onQuestionnaireSaveResult(
            isSuccess: Boolean,
            selectedList: List<QuestionnaireCategoryModel>? = null,
            statusError: StatusError? = null
        )
    }
}
