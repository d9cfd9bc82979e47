/*
 * Decides from fundUserInfo whether a fund account exists: only status 1 counts, and a null
 * fundUserInfo gives false.
 */
package com.valvolin.fq.model

/**
 * 是否具有基金账户
 */
data class FundAccountModel(
    var fundUserInfo: FundUserInfo? = null
) {
    fun isAlreadyHaveFundAccount(): Boolean {
        return fundUserInfo?.status == 1
    }

}
