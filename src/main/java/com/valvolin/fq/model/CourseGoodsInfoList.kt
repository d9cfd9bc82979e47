/*
 * Wraps a nullable list of commodity goods entries for a course.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.CommodityGoodsInfo

data class CourseGoodsInfoList(
    var items: List<CommodityGoodsInfo>? = null
)
