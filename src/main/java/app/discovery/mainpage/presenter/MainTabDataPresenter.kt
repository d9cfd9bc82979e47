/*
 * Requests the main tab page data over HTTP with no query parameters and reports the result
 * through a MainTabCallback, together with the request type passed in.
 */
package app.discovery.mainpage.presenter

import app.discovery.mainpage.callback.MainTabCallback
import com.valvolin.common.model.MainTabPageDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class MainTabDataPresenter(private val callback: MainTabCallback?) : BasePresenter<MainTabCallback>() {

    /**
     * 获取发现页数据
     *
     */
    fun loadMainPageData(requestType: HttpRequestType?) {
        RxRequestUtil.get(RequestUrls.getMainPageData, null,
            compositeDisposable, object : RxJsonHttpHandler<MainTabPageDataModel>() {
                override fun onSuccess(pageDataModel: MainTabPageDataModel?) {
                    // A successful response with a null body is reported as a failure, with the
                    // model and statusError left at their null defaults.
                    if (pageDataModel != null) {
                        callback?.onGetMainTabDataResult(requestType, isSucc = true, pageDataModel)
                    } else {
                        callback?.onGetMainTabDataResult(requestType, isSucc = false)
                    }
                }

                // An error passes its StatusError along with a null model.
                override fun onResponseError(statusError: StatusError?) {
                    callback?.onGetMainTabDataResult(requestType, isSucc = false, mainPageDataModel = null, statusError = statusError)
                }
            })
    }

}
