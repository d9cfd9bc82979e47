package com.valvolin.common.network.callback

import com.valvolin.common.network.entity.StatusError

/**
 * 网络回调部分接口，抽离网络回调自定义接口
 */
interface NetworkCallback {

    /**
     * 成功结果返回，纯粹的json字符串
     *
     * @param url : 加载地址
     * @param requestParams : 请求参数，可空
     * @param json : 结果json串
     */
    fun onResponseSuc(url: String, requestParams: Map<String, String>?, json: String)

    /**
     * 错误结果返回，包括网络错误、后台返回结果
     *
     * @param statusError : 错误状态注解
     */
    fun onResponseError(statusError: StatusError? = null)

    /**
     * Both hooks return nothing; RxJsonHttpHandler leaves them empty, so overriding is optional.
     */
    fun onResponseStart()
    fun onResponseFinish()

}
