/*
 * Gson maps the JSON key "items" to livingSnList, and Serializable lets the holder be passed
 * whole.
 */
package com.valvolin.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class XbLoopLiveModel(
    @SerializedName("items")
    var livingSnList: List<LiveListItemDataModel>? = null
) : Serializable
