/*
 * Loads the ETF page by starting a banner request and an industry request without waiting between
 * them, acting as the view for both child presenters. Each reply stores its part in the shared
 * pageData and sets its own flag. Once both flags are set, the combined data goes to the page
 * view. For example, if the banner reply comes first, only its flag is set and nothing is
 * published; the industry reply then finds both flags set and publishes. Success is judged by
 * pageData.isDataSuccess, not by either reply's own flag.
 */
package app.etf.page

import app.etf.page.EtfIndustryPresenter.EtfIndustryView
import app.etf.page.EtfPagePresenter.EtfPageView
import com.valvolin.common.model.BannerModel
import com.valvolin.common.model.ETFListDataModel
import com.valvolin.common.model.ETFPageDataHolder
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import app.post.callback.BannerPresenter
import app.post.callback.BannerPresenter.BannerView
import java.util.concurrent.atomic.AtomicBoolean

class EtfPagePresenter(private val callBack: EtfPageView) : BasePresenter<EtfPageView?>(),
    BannerView, EtfIndustryView {
    private val loader: BannerPresenter = BannerPresenter(this)
    /**
     * Set once per load by compareAndSet, so a repeated banner reply is ignored until
     * resetLoadFlags.
     */
    private val bannerLoaded = AtomicBoolean(false)
    private val industryLoader: EtfIndustryPresenter = EtfIndustryPresenter(this)
    private val industryLoaded = AtomicBoolean(false)
    var pageData: ETFPageDataHolder = ETFPageDataHolder()
    var requestType: HttpRequestType? = HttpRequestType.LIST_INIT

    interface EtfPageView {
        fun onGetETFPageInfoResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            pageInfo: ETFPageDataHolder? = null,
            statusError: StatusError? = null
        )
    }

    private fun publishIfReady() {
        synchronized(pageData!!) {
            if (isReady) {
                callBack.onGetETFPageInfoResult(requestType, pageData!!.isDataSuccess(), pageData)
            }
        }
    }

    private val isReady: Boolean
        get() = bannerLoaded.get() && industryLoaded.get()

    fun resetLoadFlags() {
        bannerLoaded.set(false)
        industryLoaded.set(false)
    }

    fun loadPage(requestType: HttpRequestType?) {
        resetLoadFlags()
        // The page view receives this stored type, not the type each reply carries.
        this.requestType = requestType
        loader.loadBannerList(requestType, 3)
        industryLoader.loadIndustryList(requestType, "head")
    }

    override fun detachView() {
        super.detachView()
        // Child presenters are detached along with this one.
        loader.detachView()
        industryLoader.detachView()
    }

    override fun onGetBannerResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        bannerList: List<BannerModel>?,
        statusError: StatusError?
    ) {
        if (bannerLoaded.compareAndSet(false, true)) {
            pageData.bannerList = bannerList
            publishIfReady()
        }
    }

    override fun onGetETFIndustryResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        etfList: ETFListDataModel?,
        statusError: StatusError?
    ) {
        if (industryLoaded.compareAndSet(false, true)) {
            pageData.industryETFList = if (etfList != null) etfList.items else null
            publishIfReady()
        }
    }
}
