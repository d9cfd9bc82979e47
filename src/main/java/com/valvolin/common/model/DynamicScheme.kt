/*
 * Describes a request by URL and JSON body, with nullable login and phone flags.
 */
package com.valvolin.common.model

import org.json.JSONObject

data class DynamicScheme(
    var isLoginRequired: Boolean? = null,
    var isPhoneRequired: Boolean? = null,
    var requestUrl: String? = null,
    var requestData: JSONObject? = null,
) {

    fun isValid(): Boolean {
        // A null or blank URL makes it invalid; the flags and body are not checked.
        return !requestUrl.isNullOrBlank()
    }
}
