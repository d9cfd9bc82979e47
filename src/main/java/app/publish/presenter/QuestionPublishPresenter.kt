/*
 * Posts a new question with title, content, images and topics, then reports the outcome to
 * QuestionPublishCallback. publishQuestion builds a fastjson object, serializes it to a string
 * body, and sends it through RxRequestUtil.post with the inherited compositeDisposable. A handler
 * turns the reply into one callback: success with the new question id, or failure with the
 * StatusError.
 */
package app.publish.presenter

import app.publish.callback.QuestionPublishCallback
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

/**
 * 问题发布P
 */
class QuestionPublishPresenter(
    private var view: QuestionPublishCallback? = null
) : BasePresenter<QuestionPublishCallback>() {

    /**
     * The imageInfos and topics arrays are embedded as nested JSON arrays, not as strings.
     */
    fun publishQuestion(title: String, content: String, imageInfos: JSONArray, topics: JSONArray) {
        // 构建请求参数
        val jsonBody = JSONObject()
        jsonBody["title"] = title
        jsonBody["content"] = content
        jsonBody["imageInfos"] = imageInfos
        jsonBody["topics"] = topics

        val rxJsonHttpHandler = object : RxJsonHttpHandler<QaaQuestionInfo>() {
            override fun onSuccess(data: QaaQuestionInfo?) {
                // When data or its questionId is null, success is still reported, with an id of
                // 0L.
                view?.onQuestionPublishResult(
                    true, data?.questionId ?: 0L
                )
            }

            override fun onResponseError(error: StatusError?) {
                // Only success and statusError are passed, by name, so any other callback
                // parameter takes its default value.
                view?.onQuestionPublishResult(
                    false, statusError = error
                )
            }
        }
        // jsonBody.toString() serializes the object, so the request sends the JSON text and not a
        // form map.
        RxRequestUtil.post(
            RequestUrls.postQuestionPublish,
            jsonBody.toString(),
            compositeDisposable,
            rxJsonHttpHandler
        )
    }
}
