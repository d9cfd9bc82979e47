/*
 * Loads one page of the column list and hands the result to a ColumnListView. The request follows
 * the same pattern as the detail presenter: a string query map, the presenter's
 * compositeDisposable, and a typed handler whose success or error becomes one
 * onGetColumnListResult call.
 */
package app.column.presenter

import app.column.callback.ColumnListView
import app.util.BusinessUtils
import com.valvolin.common.model.ColumnListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class ColumnListPresenter(val view: ColumnListView?) : BasePresenter<ColumnListView>() {

    /**
     * Description： 获取专栏列表
     */
    fun loadColumnList(
        requestType: HttpRequestType?,
        page: Int,
        size: Int
    ) {

        val requestMap = HashMap<String, String>()
        // page and size are not validated here; their values pass straight into the query.
        requestMap["page"] = page.toString()
        requestMap["size"] = size.toString()

        RxRequestUtil.get(
            RequestUrls.getColumnList,
            requestMap,
            compositeDisposable,
            object : RxJsonHttpHandler<ColumnListDataModel>() {
                override fun onSuccess(recommendListDataModel: ColumnListDataModel?) {
                    // A null model or null items list fails without a statusError. An empty items
                    // list is passed on as success.
                    if (recommendListDataModel == null || recommendListDataModel.items == null) {
                        view?.onGetColumnListResult(
                            requestType,
                            false
                        )
                        return
                    }
                    view?.onGetColumnListResult(
                        requestType,
                        true,
                        recommendListDataModel.items
                    )
                }

                override fun onResponseError(error: StatusError?) {
                    // BusinessUtils.showError runs first, and then the view gets the same error.
                    // Null-body failures skip showError.
                    BusinessUtils.showError(error)
                    view?.onGetColumnListResult(
                        requestType,
                        false,
                        statusError = error
                    )
                }
            })
    }

}
