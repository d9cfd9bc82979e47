package com.valvolin.common.model

/**
 * 标签
 */
open class AbsLabelModel {
    /**
     * 标签角标图片地址
     */
    var titleImgUrl: String? = null
    /**
     * 角标文案
     */
    var title: String? = null
    /**
     * 类型标识
     */
    var type: String? = null
    /**
     * 跳转链接
     */
    var redirectUrl: String? = null
    /**
     * 副标题
     */
    var subTitle: String? = null
}
