package deal.watch.callback

import com.valvolin.common.model.ProductRequestInfo
import com.valvolin.common.network.entity.StatusError

/**
 * Reports a batch unfollow. productList and statusError both default to null, so either may be
 * absent in a report.
 */
interface FollowCancelBatchCallback {
    /**
     * 取消关注
     * @param isSuccess Boolean
     * @param productList List<ProductRequestInfo>
     * @param statusError StatusError?
     */
    fun onDealFollowCancelBatchResult(
            isSuccess: Boolean,
            productList: List<ProductRequestInfo>? = null,
            statusError: StatusError? = null
    )
}
