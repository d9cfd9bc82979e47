/*
 * Callback through which a presenter reports the homework address lookup for a live playback, with
 * the address or the error.
 */
package live.playback.callback

import com.valvolin.common.network.entity.StatusError

interface HomeWorkUrlListener {
    /**
     * 获取直播回放的作业地址
     */
    fun onGetLivePlayBackHomeWorkUrlResult(isSuccess: Boolean,
                                           homeWorkUrl: String? = null,
                                           statusError: StatusError? = null)

}
