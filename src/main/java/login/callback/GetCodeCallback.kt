/*
 * Gets the verification code result and an error when it fails.
 */
package login.callback

import com.valvolin.common.network.entity.StatusError

/**
 * 获取验证码
 */
interface GetCodeCallback {
    fun getCodeResult(isSucc: Boolean, statusError: StatusError? = null)
}
