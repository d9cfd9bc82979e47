package deal.watch.callback

import com.valvolin.common.network.entity.StatusError

/**
 * Reports single follow and unfollow results. position defaults to -1 when no list position is
 * passed, and productCode and statusError default to null.
 */
interface FollowResultCallback {
    /**
     * 关注
     * @param isSuccess Boolean
     * @param productCode String
     * @param position Int
     * @param statusError StatusError?
     */
    fun onDealFollowResult(
        isSuccess:Boolean,
        productCode: String? = null,
        position: Int = -1,
        statusError: StatusError? = null
    )

    /**
     * 取消关注
     * @param isSuccess Boolean
     * @param productCode String
     * @param statusError StatusError?
     */
    fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String? = null,
        position: Int = -1,
        statusError: StatusError? = null
    )
}
