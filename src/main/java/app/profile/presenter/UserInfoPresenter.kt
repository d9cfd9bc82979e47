/*
 * Loads one user by id and reports through UserInfoView.onGetUserInfoResult. A zero id fails at
 * once without a request. Otherwise the id is wrapped in a JSON body and posted to
 * getUserInfoList, with the call tied to compositeDisposable. The reply is treated as success only
 * when its first item has a positive userId.
 */
package app.profile.presenter

import app.util.BusinessUtils
import app.profile.presenter.UserInfoPresenter.UserInfoView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.XbUser
import com.valvolin.common.model.XbUserListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class UserInfoPresenter(private val view: UserInfoView): BasePresenter<UserInfoView>() {


    fun loadUserInfo(type: HttpRequestType?, userId:Long) {
        // userId 0 shows an error through BusinessUtils.showError(null) and reports failure
        // synchronously, before any network call.
        if(userId == 0L){
            BusinessUtils.showError(null)
            view.onGetUserInfoResult(type, false)
            return
        }
        // The body is an object holding a one-element array, for example userId 42 gives
        // {"userIds":[42]}.
        val jsonObject = JSONObject()
        val list = JSONArray()
        list.add(userId)
        jsonObject.put("userIds", list)
        val jsonContent = jsonObject.toString()
        RxRequestUtil.post(RequestUrls.getUserInfoList, jsonContent, compositeDisposable,
            object : RxJsonHttpHandler<XbUserListModel>() {
                override fun onSuccess(model: XbUserListModel?) {
                    // Only the first item is used, and a null model, null items or an empty list
                    // all give null here.
                    val userInfo = model?.items?.firstOrNull()
                    // A null user or a userId of 0 or below counts as failure, for example userId
                    // 0 leads to the false branch.
                    if ((userInfo?.userId ?: 0L) > 0) {
                        view.onGetUserInfoResult(type,  true,  userInfo)
                    } else {
                        view.onGetUserInfoResult(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // 请求失败处理
                    view.onGetUserInfoResult(type,  false, null, statusError)
                }
            })
    }


    /**
     * Defaults on user and error let failure paths pass just the type and false.
     */
    interface UserInfoView {
        fun onGetUserInfoResult(
            type: HttpRequestType?,
            success: Boolean,
            user: XbUser? = null,
            error: StatusError? = null
        )
    }

}
