/*
 * Declares the single callback that reports main tab page data, or a StatusError on failure,
 * together with the originating request type.
 */
package app.discovery.mainpage.callback

import com.valvolin.common.model.MainTabPageDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface MainTabCallback {

    /**
     * 获取发现页数据
     */
    fun onGetMainTabDataResult(
        requestType: HttpRequestType?, isSucc: Boolean,
        mainPageDataModel: MainTabPageDataModel? = null, statusError: StatusError? = null
    )

}
