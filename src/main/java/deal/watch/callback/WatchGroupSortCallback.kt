/*
 * Reports a group sort result with optional groupIds and error, both null by default.
 */
package deal.watch.callback

import com.valvolin.common.network.entity.StatusError

interface WatchGroupSortCallback {
    fun onWatchGroupSortResult(
            isSuccess :Boolean,
            groupIds :List<Long>? = null,
            statusError: StatusError? = null
    )
}
