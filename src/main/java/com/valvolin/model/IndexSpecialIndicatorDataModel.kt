/*
 * Holds an optional list of raw Gson JsonObject items without parsing them.
 */
package com.valvolin.model

import com.google.gson.JsonObject

class IndexSpecialIndicatorDataModel(var items: List<JsonObject>? = null)
