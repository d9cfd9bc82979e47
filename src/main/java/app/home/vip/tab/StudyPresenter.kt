/*
 * Requests the study-plan cards for the VIP tab with a GET that has no parameters and hands them
 * to a StudyPlanInfoCallback. A non-null model is reported as success. A null model or a response
 * error is reported as failure, the error case also passing its StatusError, and the request type
 * goes back as given.
 */
package app.home.vip.tab

import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import home.vip.callback.StudyPlanInfoCallback

class StudyPresenter : BasePresenter<StudyPlanInfoCallback> {

    /**
     * Set once in the constructor and never null, so reports are made without safe calls.
     */
    private var view: StudyPlanInfoCallback

    constructor(mStudyView: StudyPlanInfoCallback) {
        this.view = mStudyView
    }

    fun loadStudy(type: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getHomeVipStudy,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<HomeVipCardsContentModel>() {

                override fun onSuccess(model: HomeVipCardsContentModel?) {
                    super.onSuccess(model)
                    if (model != null) {
                        view.onGetStudyPlanInfo(type, true, model)
                    } else {
                        view.onGetStudyPlanInfo(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    // Failure with no model; the StatusError is passed as the fourth argument.
                    view.onGetStudyPlanInfo(type, false, null, statusError)
                }
            })
    }

}
