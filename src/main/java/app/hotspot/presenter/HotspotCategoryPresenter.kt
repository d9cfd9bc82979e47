/*
 * Fetches hotspot categories from the server and always hands the view a success with a non-empty
 * list. When the server sends no items or the request fails, two locally built fallback categories
 * are used instead. The result goes to the view given in the constructor, and nothing is reported
 * if that view is null.
 */
package app.hotspot.presenter

import com.valvolin.common.model.HotspotCategory
import com.valvolin.common.model.HotspotCategoryListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class HotspotCategoryPresenter(
    private var view: CategoryListView? = null
): BasePresenter<CategoryListView>() {

    fun loadCategories(requestType: HttpRequestType? = HttpRequestType.LIST_INIT){
        // 获取categories
        RxRequestUtil.get(RequestUrls.getHotspotCategories,  null,
            compositeDisposable, object: RxJsonHttpHandler<HotspotCategoryListDataModel>() {
                override fun onSuccess(data: HotspotCategoryListDataModel?) {
                    super.onSuccess(data)
                    val categories = ArrayList<HotspotCategory>()
                    // The fallback ids -1000 and -2000 are local, and
                    // HotspotPresenter.requestFeedList leaves them out of its categoryId
                    // parameter.
                    val oneCategory = HotspotCategory(1, -1000L, "综合")
                    oneCategory.tempStarType = 0
                    val firstCategory = HotspotCategory(3, -2000L, "精选")
                    firstCategory.tempStarType = 1
                    val serverCategories = data?.items
                    // Server categories replace the fallbacks entirely. The fallbacks appear only
                    // when items is null or empty.
                    if (serverCategories.isNullOrEmpty()){
                        categories.add(oneCategory)
                        // Index 1 here is simply the end of a one-element list, so the order is
                        // oneCategory then firstCategory.
                        categories.add(1, firstCategory)
                    } else {
                        categories.addAll(serverCategories)
                    }
                    view?.onGetHotspotCategoryListResult(requestType, true, categories)
                }

                // An error is turned into an empty success, so the view gets the fallbacks with
                // isSuccess true and never receives statusError.
                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    onSuccess(null)
                }
        })
    }

}
