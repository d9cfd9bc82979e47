/*
 * StatusError subclass that adds an isNeedShow flag. Its companion sorts errors by business code
 * and turns any StatusError, or null, into a BusinessStatusError.
 */
package com.valvolin.common.network.entity

/**
 * 业务返回错误信息类
 */
class BusinessStatusError : StatusError {

    @JvmField
    var isNeedShow = false

    constructor(statusCode: Int, errorCode: Int, errorMessage: String?) : super(statusCode, errorCode, errorMessage)

    /**
     * Copies status, code and message from the given error, then sets the flag after the primary
     * constructor has run.
     */
    constructor(statusError: StatusError, isNeedShow: Boolean) : this(statusError.status, statusError.code, statusError.message) {
        this.isNeedShow = isNeedShow
    }

    companion object {

        @JvmStatic
        fun isSpecialError(error: StatusError?): Boolean {
            if (error != null) {
                return error.code == ServerStatusCode.NOT_LOGIN
                        || error.code == ServerStatusCode.NOT_LOGIN
                        || error.code == ServerStatusCode.USER_NOT_BIND_MOBILE
                        || error.code == ServerStatusCode.RESOURCE_NOT_ONLINE_STATUS
                        || error.code == ServerStatusCode.UNABLE_STAG
                        || error.code == ServerStatusCode.USER_NOT_BUY_PRODUCT
                        || error.code == ServerStatusCode.USER_NOT_BUY
            }
            return false
        }

        /**
         * Shares four codes with isSpecialError but adds RESOURCE_NOT_FOUND and leaves out the
         * login and mobile codes, so 10008 gives true here.
         */
        fun isSpecialFinishError(error: StatusError?): Boolean {
            if (error != null) {
                return error.code == ServerStatusCode.RESOURCE_NOT_FOUND
                        || error.code == ServerStatusCode.RESOURCE_NOT_ONLINE_STATUS
                        || error.code == ServerStatusCode.UNABLE_STAG
                        || error.code == ServerStatusCode.USER_NOT_BUY_PRODUCT
                        || error.code == ServerStatusCode.USER_NOT_BUY
            }
            return false
        }

        /**
         * TOKEN_EXPIRED and UNAUTHORIZED are both 10002, so an unauthorized code also counts as
         * expired.
         */
        @JvmStatic
        fun isTokenExpiredError(error: StatusError?): Boolean {
            return error != null && error.code == ServerStatusCode.TOKEN_EXPIRED
        }


        @JvmStatic
        fun parseWrapNotShowError(error: StatusError): BusinessStatusError? {
            return parseWrapShowErrorOrNot(error, false)
        }

        /**
         * Never returns null: null gives a new error with status and code -1, no message and
         * isNeedShow false. An existing BusinessStatusError comes back unchanged, keeping its own
         * flag whatever isShowError is.
         */
        @JvmStatic
        fun parseWrapShowErrorOrNot(error: StatusError?, isShowError: Boolean): BusinessStatusError? {
            return if (error == null) {
                BusinessStatusError(-1, -1, null)
            } else if (error is BusinessStatusError) {
                error
            } else BusinessStatusError(error, isShowError)
        }
    }

}
