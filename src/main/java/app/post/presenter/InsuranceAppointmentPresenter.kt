/*
 * Sends an insurance appointment request that pairs an admin user id with a telephone number, as a
 * JSON POST. It reports the server's integer result to the InsuranceAppointmentListener.
 */
package app.post.presenter

import app.feed.binding.InsuranceAppointmentListener
import app.util.BusinessUtils
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.IntResModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class InsuranceAppointmentPresenter( var view: InsuranceAppointmentListener?) : BasePresenter<InsuranceAppointmentListener>(){

    /**
     * Both arguments may be null. They go into the JSONObject as they are, with no validation at
     * this point.
     */
    fun submitInsuranceAppointment(adminUserId: String?, telephone: String?){
        val jsonObject = JSONObject()
        jsonObject.put("adminUserId", adminUserId)
        jsonObject.put("telephone", telephone)
        RxRequestUtil.post(RequestUrls.postInsuranceAppointment, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<IntResModel>(){
            override fun onSuccess(data: IntResModel?) {
                // A non-null body forwards it.res as the result. A null body falls through to the
                // elvis branch and is reported as a failure with no result.
                data?.let {
                    view?.onInsuranceAppointmentResult(isSuccess = true, result = it.res)
                } ?: view?.onInsuranceAppointmentResult(isSuccess = false)
            }

            // On error the message is shown, and then the listener receives the StatusError along
            // with isSuccess = false.
            override fun onResponseError(error: StatusError?) {
                BusinessUtils.showError(error)
                view?.onInsuranceAppointmentResult(isSuccess = false, statusError = error)
            }
        })
    }

}
