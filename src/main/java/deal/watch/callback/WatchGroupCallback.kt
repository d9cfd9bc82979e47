/*
 * Reports rename, create and delete results for a watch group, each with a success flag, optional
 * WatchTabPageGroupInfo and optional StatusError.
 */
package deal.watch.callback

import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.network.entity.StatusError

interface WatchGroupCallback {
    /**
     * newGroupName travels beside groupInfo rather than inside it; both default to null.
     */
    fun onWatchGroupUpdateNameResult(
            isSuccess:Boolean,
            groupInfo: WatchTabPageGroupInfo? = null,
            newGroupName: String? = null,
            statusError: StatusError? = null
    )

    fun onWatchGroupCreateResult(isSuccess:Boolean,
                                     groupInfo:WatchTabPageGroupInfo? = null,
                                     statusError: StatusError? = null)

    fun onWatchGroupDeleteResult(
            isSuccess:Boolean,
            groupInfo:WatchTabPageGroupInfo? = null,
            statusError: StatusError? = null
    )

}
