package com.valvolin.common.model

/**
 *  模板类型：0-固定礼物值单弹窗，1-多弹窗
 */
object XbActivityTemplateType {
    /**
     *  0-固定礼物值单弹窗
     */
    const val SINGLE = 0;
    /**
     *  1-多弹窗
     */
    const val MULTI = 1;
}
