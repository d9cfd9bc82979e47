package deal.watch.callback

import com.valvolin.common.model.QuariLixTabPageGroupInfo
import com.valvolin.common.network.entity.StatusError

interface WatchGroupCallback {
    /**
     * newGroupName is passed separately from groupInfo, and groupInfo may be null when omitted.
     */
    fun onQuariLixGroupUpdateNameResult(
            isSuccess:Boolean,
            groupInfo: QuariLixTabPageGroupInfo? = null,
            newGroupName: String? = null,
            statusError: StatusError? = null
    )

    /**
     * Create and delete report the affected group in groupInfo, which is null when omitted.
     */
    fun onQuariLixGroupCreateResult(isSuccess:Boolean,
                                     groupInfo:QuariLixTabPageGroupInfo? = null,
                                     statusError: StatusError? = null)

    fun onQuariLixGroupDeleteResult(
            isSuccess:Boolean,
            groupInfo:QuariLixTabPageGroupInfo? = null,
            statusError: StatusError? = null
    )

}
