/*
 * Declares the live-room-info result callback; the request type defaults to LIST_INIT, and the
 * info and error default to null.
 */
package app.live.callback2

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveRoomInfo

interface LiveRoomInfoCallback {

    fun onGetLiveRoomInfoResult(
        httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        liveRoomInfo: LiveRoomInfo? = null,
        statusError: StatusError? = null
    )
}
