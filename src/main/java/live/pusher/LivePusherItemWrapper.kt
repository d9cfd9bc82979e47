package live.pusher

import com.valvolin.common.model.LivePusherLiveItemInfo

/**
 * One not-yet-started broadcast of the pusher's list, as the list adapter's item.
 */
class LivePusherItemWrapper(private val liveItem: LivePusherLiveItemInfo?) {

    fun getLiveItem(): LivePusherLiveItemInfo? = liveItem
}
