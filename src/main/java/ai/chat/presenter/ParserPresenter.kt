/*
 * Asks the server to turn free text into a JSON-shaped result and returns the parsed
 * AiChatParserJsonModel to the ParserView. The request is registered with the inherited
 * compositeDisposable.
 */
package ai.chat.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.AiChatParserJsonModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 限定输出JSON对象
 */
class ParserPresenter(private val view: ParserView) : BasePresenter<ParserPresenter.ParserView>() {

    /**
     * requestType defaults to LIST_INIT and is never sent; it is returned to the view untouched. A
     * null content is still posted as a null field.
     */
    fun parseJson(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, content:String?) {

        val jsonObj = JSONObject().apply {
            put("content", content)
            // The fixed responseType "JSON" asks the server for the JSON output format on every
            // call.
            put("responseType", "JSON")
        }

        RxRequestUtil.post(RequestUrls.getAiChatParserJson, jsonObj.toJSONString(), compositeDisposable, object : RxJsonHttpHandler<AiChatParserJsonModel>() {

            override fun onSuccess(data: AiChatParserJsonModel?) {
                view.onGetAiChatParserJsonResult(requestType, true, data)
            }

            override fun onResponseError(error: StatusError?) {
                view.onGetAiChatParserJsonResult(requestType, false, null, error)
            }
        })
    }

    interface ParserView {
        /**
         * On failure the model is null and statusError is set. On success only the model argument
         * carries data.
         */
        fun onGetAiChatParserJsonResult(requestType: HttpRequestType?, isSuccess: Boolean, chatParserJsonModel: AiChatParserJsonModel?, statusError: StatusError? = null)
    }
}
