/*
 * Loads a hotspot event's detail over HTTP and reports it to the attached callback, sometimes
 * after a second request for an index rating. The detail response is cached in eventFeedData. The
 * first market entry that has a rating supplies a productId, which decides between reporting at
 * once and going through a lazily created IndexRatingPresenter. That presenter's result comes back
 * to this class as its listener and completes the report with the cached detail.
 */
package app.article.presenter

import app.article.callback.HotspotArticleInfoCallback
import app.fund.callback.IndexRatingListener
import app.finance.presenter.IndexRatingPresenter
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class EventDetailPresenter(private var view: HotspotArticleInfoCallback? = null) : BasePresenter<HotspotArticleInfoCallback>(), IndexRatingListener {

    private var productLoader: IndexRatingPresenter? = null

    private var eventFeedData: EventFeedDataInfo? = null

    /**
     * 功能:加载热点事件文章的详情
     *
     * @param type 请求类型 刷新、加载更多
     * @param eventId 热点事件id
     */
    fun loadEventDetail(type: HttpRequestType?=HttpRequestType.LIST_INIT, eventId: Long = 0L){
        // The event id is sent as its decimal string, so the default of 0 goes out as "0".
        val param = HashMap<String,String>()
        param["eventId"] = eventId.toString()
        RxRequestUtil.get(RequestUrls.getEventContentDetail,
            param, compositeDisposable, object : RxJsonHttpHandler<EventFeedDataInfo>(){
                override fun onSuccess(data: EventFeedDataInfo?) {
                    if(data != null){
                        // Kept because onGetIndexAnalysisRatingResult reports this detail together
                        // with the rating that arrives later.
                        this@EventDetailPresenter.eventFeedData = data
                        // 取第一个有评级的标的，有产品id时先加载评级再回调
                        val info = data.mainContent?.getMarketInfoList()?.firstOrNull { it.hasRate == true }
                        // A null info, for example when no entry has hasRate == true, also makes
                        // productId null, so the detail is reported at once without a rating.
                        if(info?.productId.isNullOrBlank()){
                            view?.onGetHotspotArticleInfoResult(type, true, data)
                        }else{
                            requestProductInfo(type,rateInfo = info?.productId)
                        }
                    }else{
                        view?.onGetHotspotArticleInfoResult(type, false)
                    }
                }

                override fun onResponseError(error: StatusError?) {
                    // Failures pass null for both the detail and the rating, together with the
                    // error.
                    view?.onGetHotspotArticleInfoResult(type, false, null, null, error)
                }
            })
    }

    private fun requestProductInfo(type: HttpRequestType?, rateInfo: String?){
        // Created on first use with this presenter as its listener, then reused; detachView drops
        // it, so a later request builds a fresh one.
        val api = productLoader ?: IndexRatingPresenter(this).also { productLoader = it }
        api.loadIndexAnalysisRating(type, rateInfo)
    }

    override fun detachView() {
        super.detachView()
        productLoader?.detachView()
        productLoader = null
    }

    override fun onGetIndexAnalysisRatingResult(reqType: HttpRequestType?, success: Boolean, data: IndexRatingModel?, error: StatusError?) {
        // Completes the two-step path by sending the detail cached by the earlier success with
        // whatever rating data arrived.
        view?.onGetHotspotArticleInfoResult(reqType, true, eventFeedData, data)
    }
}
