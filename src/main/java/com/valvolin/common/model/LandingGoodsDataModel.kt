package com.valvolin.common.model

/**
 * The goodsType codes match LandingGoodsTypeEnum values: 1 for membership, 2 for course.
 */
class LandingGoodsDataModel(
    var goodsType: Int? = null, //"商品类型 1 = 会员，2 = 课程"
    var goodsSn: String? = null, //"goods_sn",
    var skuSn: String? = null, //"sku_sn
    var courseProductId: Long? = null,//老课程id
)
