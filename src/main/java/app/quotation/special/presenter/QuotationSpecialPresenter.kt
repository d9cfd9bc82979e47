/*
 * Loads the special quotation list over HTTP and reports every outcome through one listener
 * callback. It passes back the caller's request type so the view can tell loads apart. The request
 * is registered with the presenter's compositeDisposable.
 */
package app.quotation.special.presenter

import app.quotation.special.view.QuotationSpecialListener
import com.valvolin.common.model.QuotationSpecialModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class QuotationSpecialPresenter(private val mQuotationSpecialView: QuotationSpecialListener) : BasePresenter<QuotationSpecialListener>() {

    fun loadSpecialList(time: Long, requestType : HttpRequestType?) {
        val params = HashMap<String, String>()
        // A time of zero or less sends no time parameter: loadSpecialList(0, type) sends an empty
        // map, while a time of 5 sends time="5".
        if(time > 0){
            params["time"] = time.toString()
        }
        RxRequestUtil.get(RequestUrls.getQuotationSpecialData, params, compositeDisposable, object : RxJsonHttpHandler<QuotationSpecialModel>() {

            override fun onSuccess(model: QuotationSpecialModel?) {
                // A null model and an empty or missing item list are both reported as failure with
                // no error; only a non-empty list reports success, with a mutable copy.
                if(model != null && !model.items.isNullOrEmpty()) {
                    mQuotationSpecialView.onGetQuotationSpecialList(requestType, true, model.items?.toMutableList(), null)
                }else{
                    mQuotationSpecialView.onGetQuotationSpecialList(requestType, false, null, null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // Request errors pass the StatusError through, so the view can tell them apart
                // from an empty result.
                mQuotationSpecialView.onGetQuotationSpecialList(requestType, false, null, statusError)
            }

        })
    }
}
