/*
 * Loads a user's profile IP record by GET and hands the result to the view interface declared
 * inside this class. The view is non-null and fixed at construction, and a userId of 0 is rejected
 * locally before any request map is built.
 */
package app.profile.presenter

import com.valvolin.common.model.ProfileIpModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class ProfileIpPresenter(private val iView: ProfileIpView) : BasePresenter<ProfileIpPresenter.ProfileIpView>() {
    fun loadProfileIp(requestType: HttpRequestType?, userId: Long) {
        // A userId of 0 gives an immediate failure callback with no model and no error, and no
        // network call is made.
        if (userId == 0L) {
            iView.onGetProfileIpResult(requestType, false)
            return
        }
        val map = hashMapOf<String, String>()
        map["userId"] = userId.toString()
        RxRequestUtil.get(
            RequestUrls.getProfileIp, map,
            compositeDisposable, object : RxJsonHttpHandler<ProfileIpModel>() {
                override fun onSuccess(model: ProfileIpModel?) {
                    // Success is reported whenever this path runs, even if the model is null, so
                    // the view must cope with a null model.
                    iView.onGetProfileIpResult(requestType, true, model)
                }

                override fun onResponseError(statusError: StatusError?) {
                    iView.onGetProfileIpResult(requestType, false, statusError = statusError)
                }
            }
        )
    }

    /**
     * Callers implement this. model and statusError default to null, so failure calls can leave
     * them out.
     */
    interface ProfileIpView {
        fun onGetProfileIpResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            model: ProfileIpModel? = null,
            statusError: StatusError? = null,
        )
    }
}
