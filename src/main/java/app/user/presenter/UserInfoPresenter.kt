/*
 * Posts a partial user-info update built only from the arguments that carry a value, and reports
 * success or the error to the optional view.
 */
package app.user.presenter

import app.user.view.UserInfoView
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

/**
 * 用户信息业务处理器。
 *
 * 负责封装用户信息的提交与更新逻辑，处理参数构造、网络请求与回调分发。
 *
 * @property view 用户信息视图接口回调实例。
 */
class UserInfoPresenter(private var view: UserInfoView? = null) :
    BasePresenter<UserInfoView>() {

    /**
     * 构建并发起更新用户信息的网络请求。
     *
     * @param nickname 用户昵称，非空时更新。
     * @param headImgUrl 用户头像 URL，非空时更新。
     * @param type 更新类型，传值大于 0 时更新。
     * @param data 扩展更新数据。
     */
    fun postUserInfo(nickname: String? = null, headImgUrl: String? = null, type: Int = 0, data : String?=null) {
        val body = JSONObject()
        // Blank or null nickname and head image are left out, and type is sent only when positive,
        // as a string. For example, postUserInfo(nickname = "Tom", type = 2) puts nickname "Tom",
        // type "2" and data.
        if (!nickname.isNullOrBlank()) body["nickname"] = nickname
        if (!headImgUrl.isNullOrBlank()) body["headimgurl"] = headImgUrl
        if (type > 0) body["type"] = type.toString()
        body["data"] = data
        RxRequestUtil.post(
            RequestUrls.postEditUserInfo,
            body.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                override fun onSuccess(response: Any?) {
                    // With a null view the result is dropped.
                    view?.onPostUserInfoResult(true)
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onPostUserInfoResult(false, statusError)
                }

            })
    }

}
