/*
 * Declares the one callback through which a column-list request reports its outcome to the page.
 */
package app.column.callback

import com.valvolin.common.model.ColumnDetailInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * Description：目录列表页面结果回调
 */
interface ColumnListView {
    /**
     * Only isSuccess is required; columnList comes with success and statusError only with a server
     * error.
     */
    fun onGetColumnListResult(
        requestType: HttpRequestType? = null,
        isSuccess: Boolean,
        columnList: List<ColumnDetailInfo>? = null,
        statusError: StatusError? = null
    )
}
