/*
 * Holds thirteen mutable properties with defaults: strings null, flags false, and IDs, times and
 * prices zero.
 */
package com.valvolin.common.model.apimodel

data class UserPurchasedCourseProductInfo @JvmOverloads constructor(
    var isAllowSale:Boolean=false,
    var title: String?=null,
    var productDesc: String?=null,
    var imageUrl: String?=null,
    var coverUrl: String?=null,
    var isOpenTrainingCamp: Boolean=false,
    var flowId: Long=0,
    var simpleDesc: String?=null,
    var beginTime: Long=0,
    var salePrice: Float=0.0f,
    var id: Long=0,
    var applyBeginTime: Long=0,
    var originalPrice: Float=0.0f
)
