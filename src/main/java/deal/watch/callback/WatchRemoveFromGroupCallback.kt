package deal.watch.callback

import com.valvolin.common.model.ProductRequestInfo
import com.valvolin.common.network.entity.StatusError

/**
 * position defaults to -1 when no list position is passed; productList and statusError default to
 * null.
 */
interface WatchRemoveFromGroupCallback {
    /**
     * 自选移出自定义分组回调
     * @param isSuccess Boolean
     * @param productList productList
     * @param statusError StatusError?
     */
    fun onWatchRemoveFromGroupResult(
        isSuccess: Boolean,
        productList: List<ProductRequestInfo>? = null,
        position: Int = -1,
        statusError: StatusError? = null
    )
}
