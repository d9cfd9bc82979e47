/*
 * Serializable holder for temporary credentials with expiry, start time and request id;
 * @JvmOverloads exposes default-argument constructors to Java.
 */
package com.valvolin.common.model

import java.io.Serializable

data class TemporaryKeyModel @JvmOverloads constructor(
        var credentials: CredentialsModel? = null,
        var expiration: String? = null,
        var expiredTime: Long = 0L,
        var requestId: String? = null,
        var startTime: Long = 0L
) : Serializable
