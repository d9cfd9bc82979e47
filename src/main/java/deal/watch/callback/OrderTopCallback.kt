/*
 * Reports one result with optional watchData; position has no default, so callers skipping
 * watchData must name it.
 */
package deal.watch.callback

import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.network.entity.StatusError

interface  OrderTopCallback {
    fun onOrderTopResult(
            isSuccess:Boolean,
            watchData: WatchProductCodeData? = null,
            position :Int,
            statusError: StatusError? = null
    )
}
