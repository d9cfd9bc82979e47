/*
 * Holds the nullable token, trade URL, channel and redirect values used to join simulated trading.
 */
package com.valvolin.common.model

class SimulatedTransactionJoinModel(
    //accessToken
    var accessToken: String? = null,

    //交易网址
    var tradeUrl: String? = null,

    //交易渠道
    var channel: String? = null,

    //跳转地址
    var redirectUrl: String? = null
)
