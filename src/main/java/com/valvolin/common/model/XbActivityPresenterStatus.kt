package com.valvolin.common.model

/**
 *  礼物状态：0-未满足条件1-可领取
 */
object XbActivityPresenterStatus {
    /**
     * 0-未满足条件
     */
    const val CANNOT_RECEIVE = 0;
    /**
     * 1-可领取
     */
    const val CAN_RECEIVE = 1;
}
