/*
 * Fetches the questionnaire with one GET request and passes the result, or the error, to the view
 * given at construction. The caller's request type is not sent with the request; it is only handed
 * back unchanged in the callback.
 */
package app.landing.presenter

import com.valvolin.common.model.QuestionnaireModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 问卷调查列表加载器（Presenter）。
 * 
 * 负责执行问卷数据的远程拉取工作。
 *
 * @property iView 问卷实体数据回调接口。
 */
class QuestionnairePresenter(private val iView: QuestionnaireView)
    : BasePresenter<QuestionnairePresenter.QuestionnaireView>(){

    /**
     * 请求问卷调查最新数据配置。
     *
     * @param type HTTP 请求来源操作类型。
     */
    fun fetchQuestionnaire(type: HttpRequestType?){
        val request : MutableMap<String,String >? = HashMap<String,String >()
        // The questionnaire type is fixed at "1" for every fetch.
        request?.put("questionnaireType","1")
        RxRequestUtil.get(
            RequestUrls.getQuestionnaire,
            request,
            compositeDisposable,
            object : RxJsonHttpHandler<QuestionnaireModel>() {
                // On success the model goes to the view as received, possibly null, with no error.
                // On failure the model is null and the error is passed on. Both handlers run the
                // base handling first.
                override fun onSuccess(response: QuestionnaireModel?) {
                    super.onSuccess(response)
                    iView.onGetQuestionnaireResult(type, true, response, null)
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    iView.onGetQuestionnaireResult(type, false, null, statusError)
                }
            }
        )
    }

    /**
     * 问卷加载实体视图回调接口。
     */
    interface QuestionnaireView{
        /**
         * 查询问卷结果回调。
         *
         * @param type HTTP 请求类型。
         * @param isSuccess 拉取是否成功。
         * @param model 问卷调查实体，默认为空。
         * @param statusError 错误信息，默认为空。
         */
        fun onGetQuestionnaireResult(type : HttpRequestType?=null, isSuccess: Boolean, model: QuestionnaireModel? = null, statusError: StatusError? = null)
    }
}
