package app.user.view

import com.valvolin.common.network.entity.StatusError

/**
 * 用户信息视图回调接口。
 */
interface UserInfoView {
    /**
     * 当用户信息提交后回调。
     *
     * @param isSuccess 提交是否成功。
     * @param statusError 错误信息，默认为 null。
     */
    fun onPostUserInfoResult(isSuccess: Boolean, statusError: StatusError? = null)
}
