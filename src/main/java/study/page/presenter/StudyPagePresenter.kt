/*
 * Loads the study page data with one GET request whose subscription is added to the presenter's
 * compositeDisposable. It reports the outcome to the callback given at construction and passes
 * back the caller's request type unchanged.
 */
package study.page.presenter

import app.util.BusinessUtils
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.StudyPageDataHolder
import study.page.callback.StudyPageCallback

class StudyPagePresenter(private var callback: StudyPageCallback? = null) : BasePresenter<StudyPageCallback>() {

    fun loadStudyPage(requestType: HttpRequestType?) {
        RxRequestUtil.get(RequestUrls.getStudyPageData, null, compositeDisposable, object : RxJsonHttpHandler<StudyPageDataHolder>() {

            override fun onSuccess(dataModel: StudyPageDataHolder?) {
                // A successful response with no body is reported as a failure that carries no data
                // and no error.
                if(dataModel != null) {
                    callback?.onGetStudyPageDataResult(requestType, true, dataModel)
                } else {
                    callback?.onGetStudyPageDataResult(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // The error is shown before the callback is told of the failure.
                BusinessUtils.showError(statusError)
                callback?.onGetStudyPageDataResult(requestType, false, null, statusError)
            }
        })
    }
}
