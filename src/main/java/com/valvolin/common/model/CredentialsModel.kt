/*
 * Holds temporary credential fields, all nullable and defaulting to null, and is
 * Java-serializable.
 */
package com.valvolin.common.model

import java.io.Serializable

import kotlin.jvm.JvmOverloads

data class CredentialsModel @JvmOverloads constructor(
        var sessionToken: String? = null, // 临时权限证书
        var tmpSecretId: String? = null, // 临时秘钥id
        var tmpSecretKey: String? = null // 临时秘钥
) : Serializable
