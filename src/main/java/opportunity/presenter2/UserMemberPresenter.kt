/*
 * Loads user member info with one GET call and passes the result to the view given in the
 * constructor. Success sends the info with isSuccess true. An error response sends null info with
 * isSuccess false and the status error. The request type is returned unchanged either way.
 */
package opportunity.presenter2

import com.valvolin.common.model.UserMemberInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class UserMemberPresenter(val iView: UserMemberView) : BasePresenter<UserMemberPresenter.UserMemberView?>() {
    fun loadUserMemberInfo(requestType: HttpRequestType?) {
        // No parameters are sent; the call is tracked in the inherited compositeDisposable.
        RxRequestUtil.get(RequestUrls.getUserMemberInfo, null, compositeDisposable, object : RxJsonHttpHandler<UserMemberInfo?>() {
            override fun onSuccess(info: UserMemberInfo?) {
                iView.onGetUserMemberInfoResult(requestType, true, info)
            }

            override fun onResponseError(statusError: StatusError?) {
                iView.onGetUserMemberInfoResult(requestType, false, null, statusError)
            }
        })
    }

    interface UserMemberView {
        fun onGetUserMemberInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, info: UserMemberInfo? = null, statusError: StatusError? = null)
    }
}
