/*
 * Serializable wrapper around a nullable mutable list of PushMessageItemInfo, null by default.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.PushMessageItemInfo
import java.io.Serializable

data class NotifyListData @JvmOverloads constructor(var items: MutableList<PushMessageItemInfo>? = null) : Serializable
