/*
 * Fetches the banner list for a numeric type and forwards it to a BannerView together with the
 * caller's requestType. Unlike the other presenters here, neither override calls super, and
 * success is reported without checking the body.
 */
package app.post.callback

import app.post.callback.BannerPresenter.BannerView
import com.valvolin.common.model.BannerListModel
import com.valvolin.common.model.BannerModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class BannerPresenter(val view: BannerView) : BasePresenter<BannerView>() {

    interface BannerView {
        // 获取 Banner 列表
        fun onGetBannerResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            bannerList: List<BannerModel>? = null,
            statusError: StatusError? = null
        )
    }

    // 获取 Banner
    fun loadBannerList(requestType: HttpRequestType?, type: Int?) {
        val params = HashMap<String, String>()
        // A null type is sent as the text "null", because toString() on a null value returns that
        // string.
        params["type"] = type.toString()
        RxRequestUtil.get(
            RequestUrls.getBannerList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<BannerListModel?>() {
                override fun onSuccess(model: BannerListModel?) {
                    // A null model or null items still reports isSuccess true with a null list, so
                    // the view must handle a null bannerList on success.
                    view.onGetBannerResult(requestType, true, model?.items)
                }

                override fun onResponseError(statusError: StatusError?) {
                    // On error the list is null and the StatusError is passed through.
                    view.onGetBannerResult(requestType, false, null, statusError)
                }
            }
        )
    }
}
