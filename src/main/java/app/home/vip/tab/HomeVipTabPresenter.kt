/*
 * Assembles the VIP tab from four separate requests (template order, common page data, service
 * roll and courses) and delivers them together in one HomeVipTabDataHolder. startGetDataRequest
 * clears four flags and starts all four requests. The three child presenters report back into this
 * class through the callback interfaces it implements, while the template order is requested
 * directly. Each result, success or failure, sets its own flag with compareAndSet and stores its
 * model, possibly null, in the shared holder. When a check under the holder's lock finds every
 * flag set, the holder is cached and passed to the view.
 */
package app.home.vip.tab

import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.model.HomeVipTabDataHolder
import com.valvolin.common.model.VipPageCommonDataModel
import com.valvolin.common.model.VipTemplateTypeOrderModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import app.pagecache.CacheManager
import home.vip.callback.CourseCallback
import home.vip.callback.HomeVipTabListCallback
import home.vip.callback.ServeRollCallback
import home.vip.callback.VipPageCommonDataCallback
import java.util.concurrent.atomic.AtomicBoolean

class HomeVipTabPresenter() : BasePresenter<HomeVipTabListCallback>(), VipPageCommonDataCallback, CourseCallback, ServeRollCallback {

    private var view: HomeVipTabListCallback?=null
    constructor(view: HomeVipTabListCallback?):this(){
        this.view = view
    }

    /**
     * The type of the current cycle. The combined result reports this value, not the type each
     * sub-request echoes back.
     */
    private var requestType: HttpRequestType? = null

    /**
     * One flag per source. The combined result waits for all four, so a failed request must still
     * set its flag, or the page would never receive data.
     */
    private val templateOrderLoaded = AtomicBoolean(false)
    private val pageCommonLoaded= AtomicBoolean(false)
    private val serviceInfoLoaded= AtomicBoolean(false)
    private val vipCourseLoaded= AtomicBoolean(false)

    /**
     * Each child presenter gets this class as its callback, so its result arrives in the matching
     * override below.
     */
    private val commonDataPresenter: CommonDataPresenter = CommonDataPresenter(this)//公共数据

    private val serveRollPresenter = ServeRollPresenter(this)//服务滚动
    private val coursePresenter = CourseDataPresenter(this)

    //数据持有者
    private val dataHolder= HomeVipTabDataHolder()


    override fun onGetHomeVipPageCommonDataResult(type: HttpRequestType?,success: Boolean,model: VipPageCommonDataModel?,statusError: StatusError?) {
        // compareAndSet lets only the first result after a reset write into the holder; a repeat
        // within the same cycle is dropped.
        if(pageCommonLoaded.compareAndSet(false,true)){
            dataHolder.vipPageCommonDataModel=model
            checkDataReturned()
        }
    }

    private fun checkDataReturned() {
        XbLog.d("HomeVipTabPresenter", "checkHomePageDataReturn")
        // The completeness check, caching and hand-off run under the holder's monitor, so they do
        // not interleave with another thread doing the same.
        synchronized(dataHolder) {
            XbLog.d(
                "HomeVipTabPresenter",
                "checkHomePageDataReturn check isAlreadyDataReturnToPage"
            )
            if (isAllDataReturned()) {

                XbLog.d(
                    "HomeVipTabPresenter",
                    "checkHomePageDataReturn isAlreadyDataReturnToPage true"
                )
                // The cache is cleared before the freshly completed holder is saved.
                CacheManager.reset()
                CacheManager.save(dataHolder)
                view?.onGetHomeVipTabDatListResult(requestType, dataHolder.isDataSuccess(), dataHolder)
            }
        }
    }

    /**
     * Returns the same instance that later cycles keep writing into, not a snapshot.
     */
    fun getDataHolder(): HomeVipTabDataHolder {
        return dataHolder
    }


    private fun isAllDataReturned(): Boolean {
        return templateOrderLoaded.get() && pageCommonLoaded.get() && serviceInfoLoaded.get() && vipCourseLoaded.get()
    }

    private fun applyTemplateOrder(
        type: HttpRequestType?,
        success: Boolean,
        model: VipTemplateTypeOrderModel? = null,
        error: StatusError? = null
    ) {
        if (templateOrderLoaded.compareAndSet(false, true)) {
            // Copies the items into a new mutable list. A null model or null items leaves the
            // order null.
            dataHolder?.templateTypeOrder = model?.items?.toMutableList()
            checkDataReturned()
        }
    }

    private fun resetLoadFlags() {
        templateOrderLoaded.set(false)
        pageCommonLoaded.set(false)
        serviceInfoLoaded.set(false)
        vipCourseLoaded.set(false)
    }

    fun startGetDataRequest(type: HttpRequestType?) {
        XbLog.d("HomeVipTabPresenter", "vip tab page startGetDataRequest")
        // Flags are cleared before any request starts. Otherwise flags left set by the previous
        // cycle could make the first new result complete the page at once.
        resetLoadFlags()
        requestType = type
        // All four requests run at the same time, and their completion order does not matter.
        requestTemplateTypeOrder(type)
        commonDataPresenter.loadCommonData(requestType)
        serveRollPresenter.loadServeRoll(requestType)
        coursePresenter.loadCourse(requestType)
    }

    private fun requestTemplateTypeOrder(type: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getVipTemplateTypeOrder,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<VipTemplateTypeOrderModel>() {
                override fun onSuccess(model: VipTemplateTypeOrderModel?) {
                    // Null items go through as a failure with no model, which still marks the
                    // order as loaded.
                    if (model?.items != null) {
                        applyTemplateOrder(type, true, model)
                    } else {
                        applyTemplateOrder(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    applyTemplateOrder(type, false, null, statusError)
                }
            })
    }


    override fun onGetServeRoll(type: HttpRequestType?,success: Boolean,model: HomeVipCardsContentModel?,statusError: StatusError?
    ) {
        if(serviceInfoLoaded.compareAndSet(false,true)){
            dataHolder.vipPageServiceInfo=model
            checkDataReturned()
        }
    }

    /**
     * Each child presenter runs its own requests, so each is detached together with this one.
     */
    override fun detachView() {
        super.detachView()
        XbLog.d("HomeVipTabPresenter", "detachView")
        commonDataPresenter.detachView()
        serveRollPresenter.detachView()
        coursePresenter.detachView()
    }

    override fun onGetCourse(type: HttpRequestType?,success: Boolean,model: HomeVipCardsContentModel?,statusError: StatusError?
    ) {
        if(vipCourseLoaded.compareAndSet(false,true)){
            dataHolder.vipPageVipCourseInfo=model
            checkDataReturned()
        }
    }
}
