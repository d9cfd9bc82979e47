package com.valvolin.common.model

/**
 * This is a plain class, so equality is by reference. It is also not Parcelable, unlike the config
 * models.
 */
class FundManagerDetailInfo(
    var personCode: String? = null, //基金经理编号
    var personName: String? = null, //基金经理姓名
    var employmentTimeStr: String? = null, //(参与)管理时长
    var yearReturn: Double? = null, //年化收益
    var fundNum: Int = 0, //基金数量
    var fundNumAmount: String? = null, //变动金额
    var headImageUrl: String? = null, //基金经理头像地址
    var personType: String? = null,
    var resume: String? = null, //简介
    var resumeCutString: String? = null //简介
)
