package live.playback.callback

import com.valvolin.common.model.LivePlayBackImInfo
import com.valvolin.common.network.entity.StatusError

/**
 * Both offsets are echoed back on success and failure, so a result can be matched to its request
 * window.
 */
interface LivePlayBackImListener {
    /**
     * 获取IM直播间信息
     */
    fun onGetLivePlayBackIMResult(isSuccess: Boolean,
                                  startDuration: Long = 0,
                                  endDuration: Long = 0,
                                  imList: List<LivePlayBackImInfo>? = null,
                                  statusError: StatusError? = null)

}
