package com.valvolin.common.network.entity

/**
 * 定义OKHttp框架里面的异常错误code码
 */
object ExceptionCode {
    /**
     * 请求失败
     */
    const val CODE_REQUEST_FAIL = 0x00001
    /**
     * 网络错误
     */
    const val CODE_NET_ERROR = 0x00002
    /**
     * 网络请求超时
     */
    const val CODE_NET_TIME_OUT = 0x00003
    /**
     * 数据类型解析错误
     */
    const val CODE_DATA_FORMAT = 0x00004
}
