/*
 * Fetches the purchased course model for the logged-in user and forwards it, or the request error,
 * to a PurchasedCourseView. A logged-out user gets an immediate failure and no request is sent.
 */
package app.minepage.presenter

import com.valvolin.common.model.MinePagePurchasedCourseModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager

class PurchasedCoursePresenter(private val view: PurchasedCourseView):BasePresenter<PurchasedCoursePresenter.PurchasedCourseView>() {

    fun requestPurchasedCourse(type: HttpRequestType?) {
        // Returning early still answers the view, so a caller that counts responses is never left
        // waiting when nothing is sent.
        if (!XbUserManager.isLogin()) {
            view.onPurchasedCourseResult(type, false)
            return
        }
        RxRequestUtil.get(RequestUrls.getMineVipHoriInfo,
                null, compositeDisposable,
                object : RxJsonHttpHandler<MinePagePurchasedCourseModel>() {
                    // A null body still counts as a success, so the view must handle a null model.
                    override fun onSuccess(data: MinePagePurchasedCourseModel?) {
                        view.onPurchasedCourseResult(type, true, data)
                    }

                    override fun onResponseError(respError: StatusError?) {
                        view.onPurchasedCourseResult(type, false, error = respError)
                    }
                })
    }

    interface PurchasedCourseView{
        /**
         * The defaults let the logged-out path pass only type and success.
         */
        fun onPurchasedCourseResult(type: HttpRequestType?,success: Boolean,
                                              minePagePurchasedCourseModel: MinePagePurchasedCourseModel? = null,
                                              error: StatusError? = null)
    }
}
