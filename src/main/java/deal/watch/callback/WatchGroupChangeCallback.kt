/*
 * Reports a change-group result for productCode against groupIds; watchlistType defaults to 0,
 * other extras to null.
 */
package deal.watch.callback

import com.valvolin.common.network.entity.StatusError

interface WatchGroupChangeCallback {
    fun onWatchChangeGroupResult(
            isSuccess :Boolean,
            watchlistType :Int = 0,
            groupIds :List<Long>? = null,
            productCode :String? = null,
            statusError: StatusError? = null
    )
}
