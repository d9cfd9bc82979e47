/*
 * Fetches one column's header details and a page of its articles over HTTP, and reports each
 * outcome to a ColumnDetailView. Both loaders build a string query map, pass the presenter's
 * compositeDisposable to RxRequestUtil.get, and turn the typed handler's success or error into the
 * matching view callback. Each callback gets the caller's requestType back unchanged. The two
 * requests are independent, so either can run first.
 */
package app.column.presenter

import app.column.callback.ColumnDetailView
import com.valvolin.common.model.ArticleRecourseListDataModel
import com.valvolin.common.model.ColumnDetailInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * Description：专栏详情
 */
class ColumnDetailPresenter(val view: ColumnDetailView?) : BasePresenter<ColumnDetailView>() {

    fun loadColumnDetail(requestType: HttpRequestType?, columnId: Long) {

        val requestMap = HashMap<String, String>()
        // Ids travel as decimal strings; for example, columnId 42 becomes "42".
        requestMap["columnId"] = columnId.toString()

        RxRequestUtil.get(
            RequestUrls.getColumnDetail,
            requestMap,
            compositeDisposable,
            object : RxJsonHttpHandler<ColumnDetailInfo>() {
                override fun onSuccess(data: ColumnDetailInfo?) {
                    // A successful response with no body is reported as a failure, and statusError
                    // stays null on this path.
                    if (data == null) {
                        view?.onGetColumnDetailResult(requestType = requestType, isSucc = false)
                        return
                    }
                    view?.onGetColumnDetailResult(requestType = requestType, isSucc = true, recommendDetailData = data)
                }

                override fun onResponseError(error: StatusError?) {
                    view?.onGetColumnDetailResult(requestType = requestType, isSucc = false, statusError = error)
                }
            })
    }


    /**
     * 获取专栏资源列表
     * @param requestType
     * @param columnId
     * @param page
     * @param size
     */
    fun loadColumnResourceList(requestType: HttpRequestType?, columnId: Long, page: Int, size: Int) {

        val requestMap = HashMap<String, String>()
        requestMap["columnId"] = columnId.toString()
        // page and size are sent as given, with no range checks; for example, page 2 and size 20
        // become "2" and "20".
        requestMap["page"] = page.toString()
        requestMap["size"] = size.toString()

        RxRequestUtil.get(
            RequestUrls.getColumnResourceList,
            requestMap,
            compositeDisposable,
            object : RxJsonHttpHandler<ArticleRecourseListDataModel>() {
                override fun onSuccess(recommendContentListDataModel: ArticleRecourseListDataModel?) {
                    // A missing model and a null items list both count as failure. An empty items
                    // list still counts as success and reaches the view.
                    if (recommendContentListDataModel == null || recommendContentListDataModel.items == null) {
                        view?.onGetColumnResourceListResult(
                            requestType,
                            false
                        )
                        return
                    }
                    view?.onGetColumnResourceListResult(
                        requestType,
                        true,
                        recommendContentListDataModel.items
                    )
                }

                // The named argument skips columnResourceList, so it keeps its null default.
                override fun onResponseError(error: StatusError?) {
                    view?.onGetColumnResourceListResult(
                        requestType,
                        false,
                        statusError = error
                    )
                }
            })
    }
}
