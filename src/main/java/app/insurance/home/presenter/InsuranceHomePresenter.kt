/*
 * Builds the insurance home page from four separate requests (banner, function grid, hot
 * questions, hot topics) and reports to the view after all four have answered. Each answer fills
 * its section in the shared homePageData and raises its own AtomicBoolean. notifyIfComplete checks
 * all four flags, refreshes InsuranceHomeDataCache and calls the view. The function grid comes
 * from a child InsuranceFunctionPresenter, for which this class is the listener. A load begins
 * with startGetDataRequest, which clears the flags and cancels the earlier requests.
 */
package app.insurance.home.presenter

import com.valvolin.common.model.InsuranceQaaDataModel
import com.valvolin.common.model.XbGridFunctionListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.InsuranceBannerInfo
import com.valvolin.fq.model.InsuranceHomePageDataHolder
import com.valvolin.fq.model.InsuranceHotTopicListDataModel
import app.pagecache.InsuranceHomeDataCache
import app.insurance.home.listener.InsuranceFunctionListener
import app.insurance.home.listener.InsuranceHomeDataListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loads the four insurance home page sections and reports to the view once all of them have finished.
 */
class InsuranceHomePresenter(
    var view: InsuranceHomeDataListener? = null
) : BasePresenter<InsuranceHomeDataListener>(), InsuranceFunctionListener {

    private val TAG = "InsuranceHomePresenter"
    /**
     * Request type of the current load, set by startGetDataRequest; notifyIfComplete reports this
     * value, not the per-section ones.
     */
    private var requestType: HttpRequestType? = null

    /**
     * Entry point for the child function presenter; success and failure are handled alike, so a
     * failed grid stores null and still counts as answered.
     */
    override fun onGetInsuranceFunctionResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        insuranceFunctionListDataModel: XbGridFunctionListDataModel?,
        statusError: StatusError?
    ) {
        // compareAndSet lets only the first answer in each load fill the section; a second answer
        // before the next reset is ignored.
        if (functionLoaded.compareAndSet(false, true)) {
            homePageData.insuranceFunctionListDataModel = insuranceFunctionListDataModel
            notifyIfComplete()
        }
    }

    /**
     * One flag per section, cleared at the start of each load and set when that section answers,
     * whether it succeeded or failed.
     */
    private val bannerLoaded = AtomicBoolean(false)
    private val functionLoaded = AtomicBoolean(false)
    private val qaaLoaded = AtomicBoolean(false)
    private val hotTopicLoaded = AtomicBoolean(false)

    /**
     * One holder reused across loads; each load overwrites the four sections instead of starting
     * from an empty holder.
     */
    var homePageData = InsuranceHomePageDataHolder()

    private fun notifyIfComplete() {
        // Locking on the holder keeps one caller's completeness check, cache refresh and view call
        // from interleaving with another's.
        synchronized(homePageData) {
            // Example: the banner, question and topic sections answer first and the grid answers
            // last; the grid's flag makes all four true and this call reports, while the three
            // earlier calls each saw a false flag and did nothing.
            if (isAllDataLoaded()) {
                // The old cached page is cleared before the new holder is saved.
                InsuranceHomeDataCache.clearInsuranceHomeData()
                InsuranceHomeDataCache.saveInsuranceHomeData(homePageData)
                // Overall success comes from isDataSuccess on the holder, not from the success
                // flags of the separate sections.
                view?.onGetInsuranceHomeDataResult(
                    requestType = requestType,
                    isSuccess = homePageData.isDataSuccess(),
                    instanceHomeData = homePageData
                )
            }
        }
    }

    private fun isAllDataLoaded(): Boolean {
        return bannerLoaded.get() && functionLoaded.get() && qaaLoaded.get() && hotTopicLoaded.get()
    }

    /**
     * Stores the banner, or null after an error, and then checks whether the page is complete.
     */
    private fun onBannerLoaded(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        info: InsuranceBannerInfo? = null,
        statusError: StatusError? = null
    ) {
        if (bannerLoaded.compareAndSet(false, true)) {
            homePageData.insuranceBannerInfo = info
            notifyIfComplete()
        }
    }

    private fun onQaaLoaded(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        model: InsuranceQaaDataModel? = null,
        statusError: StatusError? = null
    ) {
        if (qaaLoaded.compareAndSet(false, true)) {
            homePageData.insuranceQaaDataModel = model
            notifyIfComplete()
        }
    }

    private fun onHotTopicLoaded(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        model: InsuranceHotTopicListDataModel? = null,
        statusError: StatusError? = null
    ) {
        if (hotTopicLoaded.compareAndSet(false, true)) {
            homePageData.insuranceHotTopicListDataModel = model
            notifyIfComplete()
        }
    }

    private fun resetLoadFlags() {
        bannerLoaded.set(false)
        functionLoaded.set(false)
        qaaLoaded.set(false)
        hotTopicLoaded.set(false)
    }

    /**
     * The banner, hot question and hot topic requests share one pattern: no query parameters, and
     * both the success and error paths feed the section handler with the request type captured
     * when the load began.
     */
    private fun loadBannerData(requestType: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getInsuranceBannerData,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<InsuranceBannerInfo>() {
                override fun onSuccess(info: InsuranceBannerInfo?) {
                    onBannerLoaded(requestType, true, info, null)
                }

                override fun onResponseError(statusError: StatusError?) {
                    onBannerLoaded(requestType, false, null, statusError)
                }
            }
        )
    }

    fun startGetDataRequest(requestType: HttpRequestType?) {
        XbLog.d(TAG, "startGetDataRequest")
        // Flags are cleared first, so the answers of this load are counted from zero.
        resetLoadFlags()
        // Answers still pending from the previous load are cancelled, so they can't fill this one.
        cancelCurrentRequest()
        // The grid request runs under the child presenter, so it has to be cancelled there as
        // well.
        functionPresenter?.cancelCurrentRequest()
        // Stored before the requests start, because notifyIfComplete reads this field when it
        // reports.
        this.requestType = requestType
        loadBannerData(requestType)
        loadFunctionData(requestType)
        loadHotQuestionData(requestType)
        loadHotTopicData(requestType)
    }

    /**
     * Created with this presenter as its listener, so grid results come back through
     * onGetInsuranceFunctionResult.
     */
    private var functionPresenter: InsuranceFunctionPresenter? =
        InsuranceFunctionPresenter(this)

    private fun loadFunctionData(requestType: HttpRequestType?) {
        // Does nothing once detachView has cleared functionPresenter.
        functionPresenter?.loadInsuranceFunctions(requestType = requestType)
    }

    override fun detachView() {
        super.detachView()
        // The child presenter is detached along with this one and then dropped.
        functionPresenter?.detachView()
        functionPresenter = null
    }

    /**
     * Hot question answers fill the QAA section through onQaaLoaded.
     */
    private fun loadHotQuestionData(requestType: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getInsuranceHotQuestionDataV2,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<InsuranceQaaDataModel>() {
                override fun onSuccess(model: InsuranceQaaDataModel?) {
                    onQaaLoaded(requestType, true, model, null)
                }

                override fun onResponseError(statusError: StatusError?) {
                    onQaaLoaded(requestType, false, null, statusError)
                }
            }
        )
    }

    private fun loadHotTopicData(requestType: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getInsuranceHotTopicListData,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<InsuranceHotTopicListDataModel>() {
                override fun onSuccess(model: InsuranceHotTopicListDataModel?) {
                    onHotTopicLoaded(requestType, true, model, null)
                }

                override fun onResponseError(statusError: StatusError?) {
                    onHotTopicLoaded(requestType, false, null, statusError)
                }
            }
        )
    }
}
