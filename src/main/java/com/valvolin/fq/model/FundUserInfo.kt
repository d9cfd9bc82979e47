/*
 * Minimal data class carrying one integer status, which defaults to 0.
 */
package com.valvolin.fq.model

data class FundUserInfo(
    var status: Int = 0,
)
