/*
 * Four result callbacks, for binding a phone or WeChat and for phone-number or WeChat login, each
 * with an optional error.
 */
package login.callback

import com.valvolin.common.network.entity.StatusError

interface LoginResultCallback {
    fun onBindPhoneResult(isSucc: Boolean, statusError: StatusError? = null)
    fun onBindWxResult(isSucc: Boolean, statusError: StatusError? = null)
    fun onPhoneNumberLoginResult(isSucc: Boolean, statusError: StatusError? = null)
    fun onWechatLoginResult(isSucc: Boolean, statusError: StatusError? = null)

}
