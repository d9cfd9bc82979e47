/*
 * Declares the live-config result callback, which echoes the request type (default LIST_REFRESH)
 * so one handler can tell load kinds apart.
 */
package app.live.callback2

import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface LiveConfigCallback {
    fun onGetLiveConfigResult(
        httpRequestType: HttpRequestType? = HttpRequestType.LIST_REFRESH,
        isSuccess: Boolean,
        liveConfigInfo: LiveConfigInfo? = null,
        statusError: StatusError? = null
    )
}
