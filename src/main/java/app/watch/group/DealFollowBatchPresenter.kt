/*
 * Posts a caller-built JSON body to the batch-follow endpoint and reports the outcome to the view
 * as a boolean. Blank input is rejected locally without a request. Server errors are shown through
 * BusinessUtils and passed on with the StatusError.
 */
package app.watch.group

import app.util.BusinessUtils
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import deal.watch.callback.FollowBatchCallback

class DealFollowBatchPresenter(var view: FollowBatchCallback?) :
    BasePresenter<FollowBatchCallback>() {

    //提交代码
    fun dealFollowBatch(bodyJsonString: String?){
        // Null, empty or whitespace-only bodies fail at once, so the view hears false both here
        // and after a server error.
        if(bodyJsonString.isNullOrBlank()){
            BusinessUtils.showError(null)
            view?.onDealFollowBatchResult(false)
            return
        }
        RxRequestUtil.post(
            RequestUrls.postDealFollowBatch,
            bodyJsonString,
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.onDealFollowBatchResult(true)
                }

                override fun onResponseError(error: StatusError?) {
                    BusinessUtils.showError(error)
                    view?.onDealFollowBatchResult(false, error)
                }
            })
    }

}
