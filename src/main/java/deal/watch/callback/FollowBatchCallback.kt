package deal.watch.callback

import com.valvolin.common.network.entity.StatusError

/**
 * Reports a batch follow. statusError defaults to null, and overrides cannot change that default.
 */
interface FollowBatchCallback {
    /**
     * 批量关注
     * @param isSuccess Boolean
     * @param statusError StatusError?
     */
    fun onDealFollowBatchResult(
            isSuccess: Boolean,
            statusError: StatusError? = null
    )
}
