/*
 * Fetches and submits user feedback for one course resource, reporting each outcome to the
 * AppraisalCallback given at construction. requestAppraised sends the product and resource ids as
 * GET query strings and turns the returned UserFeedBackAction into a success flag plus an
 * appraised flag. submitFeedBack posts a JSON body and hands the caller's feedbackType back with
 * the result. Both calls pass the inherited compositeDisposable to RxRequestUtil. With a null
 * callback, every response is dropped.
 */
package app.course.presenter3

import com.google.gson.JsonObject
import app.course.view2.AppraisalCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.BaseResponse
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.fq.model.UserFeedBackAction

class AppraisalPresenter(private val callback: AppraisalCallback?) : BasePresenter<AppraisalCallback>() {

    fun requestAppraised(courseProductId: Long, resourceId: Long) {
        val params = HashMap<String, String>()
        params["courseProductId"] = courseProductId.toString()
        params["resourceId"] = resourceId.toString()
        RxRequestUtil.get(
            RequestUrls.getFeedBack, params, compositeDisposable,
            object : RxJsonHttpHandler<UserFeedBackAction>() {
                override fun onSuccess(action: UserFeedBackAction?) {
                    if (action == null) {
                        // A null body is reported the same way as an error but without a
                        // StatusError, so the view cannot tell the two apart by the flags alone.
                        callback?.onGetIsAppraisedResult(false, false)
                    } else {
                        // The appraised flag is the inverse of action.res. For example, res = true
                        // yields (true, false).
                        callback?.onGetIsAppraisedResult(true, !action.res)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    callback?.onGetIsAppraisedResult(false, false, statusError)
                }
            })
    }


    fun submitFeedBack(courseProductId: Long, chapterId: Long, resourceId: Long,
                       feedBackType: Int, feedBackDesc: String) {
        val params = JsonObject().apply {
            addProperty("courseProductId", courseProductId)
            addProperty("chapterId", chapterId)
            addProperty("resourceId", resourceId)
            addProperty("feedBackType", feedBackType)
            addProperty("feedBackDesc", feedBackDesc)
            // resourceType is always sent as the string "0", while the ids and type go out as JSON
            // numbers.
            addProperty("resourceType", "0")
        }
        RxRequestUtil.post(RequestUrls.feedBack, params.toString(), compositeDisposable,
            object : RxJsonHttpHandler<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>?) {
                    // The response body is not inspected, so any onSuccess counts as a successful
                    // submission.
                    callback?.onRequestFeedBackResult(true, feedBackType)
                }

                override fun onResponseError(statusError: StatusError?) {
                    callback?.onRequestFeedBackResult(false, feedBackType, statusError)
                }
            })
    }
}
