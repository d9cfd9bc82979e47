/*
 * Describes a landing page: its type, containers and two redirect URLs.
 */
package com.valvolin.common.model

class LandingModel(
    var type: Int = 0,
    var containers: List<LandingItemModel>? = null,
    var redirectUrl: String? = null,//需要跳转的url
    var skipRedirectUrl: String? = null//需要跳转的url
)
