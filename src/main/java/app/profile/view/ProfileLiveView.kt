/*
 * Receives a profile's live history. When userId is 0, a failure arrives with both liveList and
 * statusError null.
 */
package app.profile.view

import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ProfileLiveView {
    fun onGetProfileLiveResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        liveList: List<LiveListItemDataModel>? = null,
        statusError: StatusError? = null,
    )
}
