/*
 * Gets the invite password save result: the model on success, or null and an error on failure.
 */
package login.callback

import com.valvolin.common.model.InvitationPasswordSaveResultModel
import com.valvolin.common.network.entity.StatusError

interface InvitationPasswordCallback {
    fun onInvitationPasswordSaveResult(
        isSuccess: Boolean,
        saveResult: InvitationPasswordSaveResultModel? = null,
        statusError: StatusError? = null
    )
}
