/*
 * Callback contract a presenter uses to report a category list load; the defaults let callers pass
 * only isSuccess, with the request type defaulting to LIST_INIT.
 */
package app.hotspot.presenter

import com.valvolin.common.model.HotspotCategory
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface CategoryListView {
    fun onGetHotspotCategoryListResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        hotspotCategoryList: List<HotspotCategory>? = null,
        statusError: StatusError? = null
    )
}
