/*
 * Callback for the highlight clip request of a live playback. The request type is handed back so
 * the receiver knows which kind of load finished, and either the clip data or the error is filled.
 */
package live.playback.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LivePlayBackClipData

interface LivePlayBackClipListener {
    /**
     * 获取直播精彩片段
     */
    fun onGetLivePlayBackClipResult(httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                   isSuccess: Boolean,
                                   livePlayBackClipData: LivePlayBackClipData? = null,
                                   statusError: StatusError? = null)

}
