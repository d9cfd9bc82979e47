/*
 * Callback for the live playback detail request. It carries the caller's request type back, plus
 * either the loaded info or a failure with an optional error.
 */
package live.playback.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LivePlayBackInfo

interface LivePlayBackInfoListener {
    /**
     * 获取直播回放信息
     */
    fun onGetLivePlayBackInfoResult(httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                    isSuccess: Boolean,
                                    livePlayBackInfo: LivePlayBackInfo? = null,
                                    statusError: StatusError? = null)

}
