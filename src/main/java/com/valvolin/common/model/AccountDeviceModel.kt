/*
 * Holds a device record linked to a user. Every field is mutable and defaulted, allowing
 * no-argument construction.
 */
package com.valvolin.common.model

data class AccountDeviceModel(
        var id: Long? = 0,
        var uuid: String? = null,
        var userId: Long? = 0,
        var deviceId: String? = null,
        var channel: Int = 0,
        var registrationId: String? = null,
        var flowId: String? = null,
        var appId: String? = null,
        var ip: String? = null
)
