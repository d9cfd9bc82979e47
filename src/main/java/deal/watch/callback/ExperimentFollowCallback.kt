package deal.watch.callback

import com.valvolin.common.network.entity.StatusError

/**
 * Both methods share one shape. position defaults to -1, and productCode and statusError default
 * to null, so a result can be reported with isSuccess alone.
 */
interface ExperimentFollowCallback {
    /**
     * 关注
     * @param isSuccess Boolean
     * @param productCode String
     * @param position Int
     * @param statusError StatusError
     */
    fun onExperimentFollowResult(
        isSuccess:Boolean,
        productCode: String? = null,
        position: Int = -1,
        statusError: StatusError? = null
    )

    /**
     * 取消关注
     * @param isSuccess Boolean
     * @param productCode String
     * @param position Int
     * @param statusError StatusError
     */
    fun onExperimentFollowCancelResult(
        isSuccess:Boolean,
        productCode: String? = null,
        position :Int = -1,
        statusError: StatusError? = null
    )
}
