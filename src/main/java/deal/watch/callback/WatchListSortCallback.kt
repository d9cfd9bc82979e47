/*
 * Reports a sort result for one group; groupId defaults to 0 and groupCodesList to null.
 */
package deal.watch.callback

import com.valvolin.common.network.entity.StatusError

interface WatchListSortCallback {
    fun onWatchListSortResult(
            isSuccess:Boolean,
            groupId:Long = 0,
            groupCodesList:List<String>? = null,
            statusError: StatusError? = null
    )
}
