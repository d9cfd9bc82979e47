package com.valvolin.common.model

/**
 * 答题礼物领取结果实体类
 */
class XbGoodsReceiveResultModel(
    /** 领取状态 true成功，false失败 */
    var status: Boolean? = null,
    /** 提示语 */
    var toastText: String? = null,
)
