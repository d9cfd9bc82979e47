/*
 * Holds the version name with common, Android and per-channel configuration, where channel entries
 * are keyed by string.
 */
package com.valvolin.common.model

import kotlin.jvm.JvmOverloads

data class ConfigInfoModel @JvmOverloads constructor(
        var versionName: String? = null,
        var common: ConfigInfoCommon? = null,
        var android: ConfigInfoCommon? = null,
        var androidChannel: HashMap<String, ConfigInfoCommon>? = null
)
