/*
 * Submits feedback text and optional image URLs as a JSON POST, using the BasePresenter's
 * compositeDisposable. It then reports success or the response error to a FeedbackListener.
 */
package i.v.c.d.feedback

import i.v.c.d.course.term.FeedbackListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valvolin.common.model.NoneDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class FeedbackPresenter(val feedbackView: FeedbackListener?) : BasePresenter<FeedbackListener>() {

    fun submitFeedback(content: String? = null, imageUrls: List<String>? = null) {
        val requestObj = JsonObject().apply {
            // A null content stays in the body as a JSON null.
            addProperty("content", content)
            // A null or empty list leaves out the imageUrl key entirely. Otherwise every URL is
            // added, in order, to one array.
            if (!imageUrls.isNullOrEmpty()) {
                val array = JsonArray()
                for (imageUrl in imageUrls) {
                    array.add(imageUrl)
                }
                add("imageUrl", array)
            }
        }
        RxRequestUtil.post(
            RequestUrls.postAppFeedBack, requestObj.toString(), compositeDisposable,
            object : RxJsonHttpHandler<NoneDataModel?>() {
                override fun onSuccess(model: NoneDataModel?) {
                    feedbackView?.onPostFeedBackResult(true)
                }

                // The error is passed on as given, which may be null.
                override fun onResponseError(statusError: StatusError?) {
                    feedbackView?.onPostFeedBackResult(false, statusError)
                }
            })
    }


}
