/*
 * Declares the two results a temporary-key request reports: credentials with their validity
 * window, or an optional error.
 */
package app.temporarykey.callback

import com.valvolin.common.network.entity.StatusError

interface TemporaryKeyCallback {
    fun requestTemporaryKeySuc(tmpSecretId: String?, tmpSecretKey: String?, sessionToken: String?, startTime: Long, expiredTime: Long)
    fun requestTemporaryKeyError(statusError: StatusError? = null)
}
