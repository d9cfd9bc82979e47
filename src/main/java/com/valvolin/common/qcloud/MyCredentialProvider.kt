package com.valvolin.common.qcloud

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

/**
 * Gives COS the temporary key the server handed out (secret id, key, session token and its
 * validity in seconds), so uploads are signed with it until it expires.
 */
class MyCredentialProvider(
    private val tmpSecretId: String?,
    private val tmpSecretKey: String?,
    private val sessionToken: String?,
    private val startTime: Long,
    private val expiredTime: Long,
) : BasicLifecycleCredentialProvider() {

    override fun fetchNewCredentials(): SessionQCloudCredentials {
        return SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime)
    }
}
