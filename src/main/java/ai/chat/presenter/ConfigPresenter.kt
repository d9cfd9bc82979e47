/*
 * Fetches the server-side AI chat configuration with an empty request body and reports the outcome
 * to the ConfigView given at construction. The request is registered with the inherited
 * compositeDisposable.
 */
package ai.chat.presenter

import com.valvolin.common.model.AiChatConfigModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 管理对接由服务端AI聊天的基础配置
 */
class ConfigPresenter(private val view: ConfigView) : BasePresenter<ConfigPresenter.ConfigView>() {

    /**
     * requestType is never sent to the server. It is handed back unchanged in both outcomes so the
     * caller can tell which load produced the result, and it defaults to LIST_INIT.
     */
    fun fetchConfig(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        RxRequestUtil.post(RequestUrls.getAiChatConfig, "", compositeDisposable, object : RxJsonHttpHandler<AiChatConfigModel>() {

            override fun onSuccess(data: AiChatConfigModel?) {
                view.onGetAiChatConfigResult(requestType, true, data)
            }

            override fun onResponseError(error: StatusError?) {
                view.onGetAiChatConfigResult(requestType, false, null, error)
            }
        })
    }

    interface ConfigView {
        /**
         * On failure the model is null and statusError is set. On success statusError is null, but
         * the model may still be null if the server returned no data.
         */
        fun onGetAiChatConfigResult(requestType: HttpRequestType?, isSuccess: Boolean, chatConfigModel: AiChatConfigModel?, statusError: StatusError? = null)
    }
}
