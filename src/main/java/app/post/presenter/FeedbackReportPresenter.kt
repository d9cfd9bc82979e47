/*
 * Files a complaint about an object, identified by complaintObjectId, as a JSON POST and tells the
 * FeedBackListener whether it succeeded. Three shortcut methods fix the numeric complaint type,
 * and each of them routes through submitReport.
 */
package app.post.presenter

import app.feed.binding.FeedBackListener
import app.util.BusinessUtils
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class FeedbackReportPresenter( var view: FeedBackListener?) : BasePresenter<FeedBackListener>() {

    fun reportIllegal(complaintObjectId: Long){
        submitReport(complaintObjectId, 1)
    }

    fun reportSpam(complaintObjectId: Long){
        submitReport(complaintObjectId, 2)
    }

    fun reportOther(complaintObjectId: Long){
        submitReport(complaintObjectId, 3)
    }

    /**
     * type is sent exactly as given, with no range check. The shortcuts pass 1 from reportIllegal,
     * 2 from reportSpam and 3 from reportOther.
     */
    fun submitReport(complaintObjectId: Long,  type: Int){
        val jsonObject = JSONObject()
        jsonObject.put("complaintObjectId", complaintObjectId)
        jsonObject.put("type", type)
        RxRequestUtil.post(RequestUrls.postFeedBackReport, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<Any>(){
            override fun onSuccess(data: Any?) {
                view?.onFeedBackReportResult(true)
            }

            // The error is displayed first and then handed to the listener along with the failure
            // flag.
            override fun onResponseError(error: StatusError?) {
                BusinessUtils.showError(error)
                view?.onFeedBackReportResult(false, error)
            }
        })
    }

}
