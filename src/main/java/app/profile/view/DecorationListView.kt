/*
 * Receives the decoration list outcome. Only isSuccess has no default, so a failure call can pass
 * little more than that flag.
 */
package app.profile.view

import com.valvolin.common.model.UserDecorationModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface DecorationListView {
    fun onGetDecorationListResult(
        requestType: HttpRequestType? = null,
        isSuccess: Boolean,
        list: List<UserDecorationModel>? = null,
        statusError: StatusError? = null,
    )
}
