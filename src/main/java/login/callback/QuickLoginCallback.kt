/*
 * Reports the quick login outcome as a flag, with an optional error.
 */
package login.callback

import com.valvolin.common.network.entity.StatusError

interface QuickLoginCallback {
    fun onQuickLoginResult(isSucc: Boolean, statusError: StatusError? = null)
}
