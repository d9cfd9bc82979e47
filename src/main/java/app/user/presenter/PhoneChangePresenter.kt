/*
 * Sends the three phone-change requests: checking the current phone and code, checking the allowed
 * time, and binding the new phone. Each is its own call with its own view callback. Each call maps
 * any success to true and any error to false with the StatusError, and the response body is never
 * read. The presenter keeps no state between calls, so the order of the steps is left to the view.
 */
package app.user.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

/**
 * 更换手机号业务处理器。
 *
 * 负责处理更换手机号各个流程的接口请求：
 * 1. 校验当前旧手机号
 * 2. 检查是否处于允许更换的时间
 * 3. 提交绑定新手机号
 *
 * @property iView 手机号变更视图回调接口。
 */
class PhoneChangePresenter(private val iView: PhoneChangeView) : BasePresenter<PhoneChangePresenter.PhoneChangeView>() {

    /**
     * 手机号变更视图回调接口。
     */
    interface PhoneChangeView {
        /**
         * 检查当前手机号结果回调。
         *
         * @param success 校验是否通过。
         * @param statusError 错误信息。
         */
        fun onCheckCurrentPhoneResult(success: Boolean, statusError: StatusError? = null)

        /**
         * 检查是否允许更换手机号时间的结果回调。
         *
         * @param success 是否在允许时间内。
         * @param statusError 错误信息。
         */
        fun onCheckPhoneChangeResult(success: Boolean, statusError: StatusError? = null)

        /**
         * 提交更换手机号结果回调。
         *
         * @param success 更换手机号是否成功。
         * @param statusError 错误信息。
         */
        fun onPhoneChangeResult(success: Boolean, statusError: StatusError? = null)
    }

    /**
     * 校验当前旧手机号与验证码是否正确。
     *
     * @param phone 用户输入的当前手机号。
     * @param code 用户输入的短信验证码。
     */
    fun checkCurrentPhone(phone: String, code: String) {
        // The body has the same phone and code keys as changePhone; only the URL tells the server
        // which step to run.
        val body = JSONObject()
        body["phone"] = phone
        body["code"] = code
        RxRequestUtil.post(
            RequestUrls.checkCurrentPhone,
            body.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                // Any successful response counts as passing the check, whatever it holds. Unlike
                // the landing presenters, these handlers do not call the base onSuccess or
                // onResponseError.
                override fun onSuccess(response: Any?) {
                    iView.onCheckCurrentPhoneResult(true)
                }

                override fun onResponseError(statusError: StatusError?) {
                    iView.onCheckCurrentPhoneResult(false, statusError)
                }
            }
        )
    }

    /**
     * 校验当前系统时间是否处于允许更换手机号的时间内。
     */
    fun checkCurrentTime() {
        // Takes no input: the request sends no parameters, so the server alone decides whether a
        // change is allowed now.
        RxRequestUtil.get(
            RequestUrls.checkCurrentTime,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                override fun onSuccess(response: Any?) {
                    iView.onCheckPhoneChangeResult(true)
                }

                override fun onResponseError(statusError: StatusError?) {
                    iView.onCheckPhoneChangeResult(false, statusError)
                }
            }
        )
    }

    /**
     * 绑定新手机号并提交验证码确认。
     *
     * @param phone 用户输入的新手机号。
     * @param code 用户输入的短信验证码。
     */
    fun changePhone(phone: String, code: String) {
        val body = JSONObject()
        body["phone"] = phone
        body["code"] = code
        // The result is reported on onPhoneChangeResult, separate from the current-phone check's
        // callback, so the view can tell the two POSTs apart.
        RxRequestUtil.post(
            RequestUrls.changePhone,
            body.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                override fun onSuccess(response: Any?) {
                    iView.onPhoneChangeResult(true)
                }

                override fun onResponseError(statusError: StatusError?) {
                    iView.onPhoneChangeResult(false, statusError)
                }
            }
        )
    }
}
