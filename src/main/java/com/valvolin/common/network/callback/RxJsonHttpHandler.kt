/*
 * Turns raw JSON from the network layer into typed callbacks. Each onResponseSuc overload logs and
 * then hands the body to parseResponse. parseResponse either passes the raw string to
 * onSuccessByString or deserializes it as a BaseResponse of the subclass's type argument. A body
 * with status 200 and code 0 or 200 reaches onSuccess. Other codes go through
 * parseServerStatusCode, which may notify NetworkModuleDelegate before calling onResponseError.
 * Subclasses override the open hooks.
 */
package com.valvolin.common.network.callback

import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.network.entity.BaseResponse
import com.valvolin.common.network.entity.BusinessStatusError
import com.valvolin.common.network.entity.ServerStatusCode
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.network.utils.ParameterizedTypeImpl
import java.lang.reflect.ParameterizedType

open class RxJsonHttpHandler<T> : NetworkCallback {

    private val TAG = "RxJsonHttpHandler"
    //是否打印
    private val isOpenHttpLog = true
    //string类型返回参数
    var isResponseStringType = false

    constructor() : super()

    /**
     * Passing true skips deserialization, so every successful body goes to onSuccessByString.
     */
    constructor(isResponseStringType: Boolean) : super() {
        this.isResponseStringType = isResponseStringType
    }

    private fun parseResponse(json: String) {
        var baseResponse: BaseResponse<T>? = null

        if (isResponseStringType) {
            onSuccessByString(json)
            return
        } else {
            try {
                // Reads T from the subclass declaration: object : RxJsonHttpHandler<User>() {}
                // yields User. A direct RxJsonHttpHandler<User>() instance has a plain Class
                // superclass, so the cast throws and the catch below leaves baseResponse null.
                val entityType =
                    (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
                // Builds BaseResponse<T> as a Type so the parser can fill data with T.
                val type =
                    ParameterizedTypeImpl(
                        BaseResponse::class.java,
                        arrayOf(entityType)
                    )
                baseResponse = GsonUtil.parseJsonToBean(json, type) as BaseResponse<T>?
            } catch (e: Exception) {
                e.printStackTrace()
                NetworkModuleDelegate.xbLogV(TAG, "error parseJsonToBean exception e.message=${e.message} \n  response json=${json} \n")

                // Any parse failure, including a failed cast, falls through to
                // onResponseError(null) below.
                baseResponse = null
            }

            NetworkModuleDelegate.xbLogV(TAG, "parseJsonToBean finish \n")

            if (baseResponse != null) {
                // Success needs both fields: status 200 with code 0 or 200 calls onSuccess. Status
                // 200 with another code, or any other status, becomes a StatusError for
                // parseServerStatusCode.
                if (baseResponse!!.status == 200 && (baseResponse!!.code == 0 || baseResponse!!.code == 200)) {
                    onSuccess(baseResponse!!.data)
                } else {
                    parseServerStatusCode(StatusError(baseResponse!!.status, baseResponse!!.code, baseResponse!!.message))
                }
            } else {
                NetworkModuleDelegate.xbLogV(TAG, "parseJsonToBean data null \n response json=${json} \n ")
                // A null result from the parser also ends here, so onResponseError can receive
                // null and overrides must handle it.
                onResponseError(null)
            }

        }
    }

    private fun parseServerStatusCode(statusError: StatusError) {
        // Branches on the business code only, never on status. Recognised codes first notify
        // NetworkModuleDelegate. The Boolean passed to BusinessStatusError is false for the login,
        // mobile and token cases and true for the group that calls statusCodeToFinish. Unknown
        // codes pass the plain StatusError through.
        when (statusError.code) {
            //用户未登录
            ServerStatusCode.NOT_LOGIN -> {
                NetworkModuleDelegate.statusCodeUnLogin()
                onResponseError(BusinessStatusError(statusError, false))
            }
            //用户未绑定手机号
            ServerStatusCode.USER_NOT_BIND_MOBILE -> {
                NetworkModuleDelegate.statusCodeUnBindMobile()
                onResponseError(BusinessStatusError(statusError, false))
            }
            //令牌过期
            ServerStatusCode.TOKEN_EXPIRED -> {
                NetworkModuleDelegate.statusCodeTokenExpired(statusError)
                onResponseError(BusinessStatusError(statusError, false))
            }
            ServerStatusCode.RESOURCE_NOT_FOUND ,
            ServerStatusCode.RESOURCE_NOT_ONLINE_STATUS ,
             ServerStatusCode.UNABLE_STAG,
            ServerStatusCode.USER_NOT_BUY_PRODUCT,
            ServerStatusCode.USER_NOT_BUY-> {
                NetworkModuleDelegate.statusCodeToFinish()
                onResponseError(BusinessStatusError(statusError, true))
            }
            else -> onResponseError(statusError)
        }
    }


    /**
     * data is the parsed data field and can be null even on success.
     */
    open fun onSuccess(data: T?) {}

    /**
     * 有的时候需要拿string类型的后台返回参数 而不是实体类
     */
    open fun onSuccessByString(data: String?) {}

    /**
     * 失败结果返回，包括网络错误、后台返回结果
     *
     *
     * 多参数形式 不用于 post json
     *
     * @param url           : 加载地址
     * @param requestParams : 请求参数，可空
     * @param statusError   : 错误状态注解
     */
    fun onResponseError(
        url: String,
        requestParams: Map<String, String>? = null,
        statusError: StatusError? = null
    ) {

        // Logs the request context, then forwards to the single-argument onResponseError.
        NetworkModuleDelegate.xbLogV(TAG, "error url=$url \n statusError=$statusError \n requestParams=$requestParams ")

        onResponseError(statusError)
    }

    /**
     * POST_JSON 成功结果返回，仅仅用于 post json 请求
     *
     * @param url        :加载地址
     * @param requestParamsJson :请求的json字符串
     * @param json       ：结果json串
     */
    fun onResponseSuc(url: String, requestParamsJson: String?, json: String) {

        if (isOpenHttpLog) {

            NetworkModuleDelegate.xbLogV(
                TAG,
                "onResponseSuc POST url=${url} \n requestParamsJson=${requestParamsJson} \n response json=${json}"
            )

        }

        // Parsing runs regardless of logging; onResponseStart and onResponseFinish are not called
        // from here.
        parseResponse(json)
    }

    /**
     * POST_JSON 错误结果返回，包括网络错误、后台返回结果
     *
     * @param url          : 加载地址
     * @param requestParamsJson ：请求的json字符串
     * @param statusError  : 错误状态注解
     */
    fun onResponseError(
        url: String,
        requestParamsJson: String? = null,
        statusError: StatusError? = null
    ) {
        NetworkModuleDelegate.xbLogV(TAG, "error url=$url \n statusError=$statusError \n requestParamsJson=$requestParamsJson")

        onResponseError(statusError)
    }

    /**
     * 成功结果返回，纯粹的json字符串
     *
     * @param json :结果json串
     *
     * 多参数形式 不用于 post json
     */
    override fun onResponseSuc(url: String, requestParams: Map<String, String>?, json: String) {

        if (isOpenHttpLog) {

            NetworkModuleDelegate.xbLogV(
                TAG,
                "onResponseSuc GET url=${url} \n requestParams=$requestParams \n response json=$json"
            )

        }

        parseResponse(json)
    }

    /**
     * 错误结果返回，包括网络错误、后台返回结果
     */
    override fun onResponseError(statusError: StatusError?) {
        // The default only logs. Every error path above ends here, so subclasses override this to
        // react to failures.
        NetworkModuleDelegate.xbLogV(TAG, "error statusError=$statusError \n ")
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    override fun onResponseStart() {

    }

    override fun onResponseFinish() {

    }

}
