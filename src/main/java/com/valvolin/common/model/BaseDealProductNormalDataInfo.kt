/*
 * Abstract Parcelable base for product data in which subclasses supply every stored field. The
 * base class derives the follow checks from followStatus and the experiment flag from
 * productSubType. fastjson leaves these derived values, along with the display and jump values,
 * out of serialization.
 */
package com.valvolin.common.model

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 总览普通品种数据信息基础封装
 */
abstract class BaseDealProductNormalDataInfo : Parcelable {
    /**
     * 接口自带的当前关注状态
     * -1--未知; 1--已关注
     */
    abstract var followStatus: Int
    abstract var type: Int?
    abstract var typeName: String?
    abstract var tags: MutableList<DealProductCodeTagData>?
    abstract var productType: Int?
    abstract var productTypeName: String?
    abstract var productId: String?

    /**
     * 品种编码
     */
    abstract var productCode: String?

    /**
     * 品种ICON
     */
    abstract var productLogoUrl: String?

    /**
     * 品种名称
     */
    abstract var productName: String?

    /**
     * 描述
     */
    abstract var desc: String?

    /**
     * 合约标识
     */
    abstract var displayCode: String?

    /**
     * 根据子品种类型判断是否为实验品种
     */
    @get:JSONField(serialize = false)
    val isExperiment: Boolean
        get() = productSubType == 1003

    /**
     * Subclasses supply the numeric value and its display text; fastjson writes neither when
     * serializing.
     */
    @get:JSONField(serialize = false)
    abstract val valueDouble: Double?

    @get:JSONField(serialize = false)
    abstract val valueDisplayStr: String?

    /**
     * 跳转页面的地址
     */
    @get:JSONField(serialize = false)
    abstract val jumpRedirectUrl: String?

    /**
     * 是否已关注
     */
    @JSONField(serialize = false)
    fun isFollowed(): Boolean {
        return followStatus == 1
    }

    /**
     * 是否不携带关注信息
     */
    @JSONField(serialize = false)
    fun isNoFollowStatusData(): Boolean {
        // A followStatus that is neither 1 nor -1, such as 0, makes both this check and isFollowed
        // return false.
        return followStatus == -1
    }

    /**
     * isExperiment reads this field; only the value 1003 marks an experiment product.
     */
    abstract var productSubType: Int

    abstract var productSubTypeName: String?
}
