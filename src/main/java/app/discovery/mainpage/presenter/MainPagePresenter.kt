/*
 * Builds the discovery main page from three separate requests (main tab data, a teacher list and a
 * hot feed list) and passes the combined DiscoveryDataHolder to a MainPageCallback once all three
 * have answered. startGetDataRequest clears three AtomicBoolean flags and fires the requests. Each
 * result handler claims its flag once, stores its part in dataHolder and calls
 * dispatchResultIfReady, so whichever result arrives last triggers the dispatch. Load-more feed
 * pages skip this gate, and detachView also detaches the three child presenters.
 */
package app.discovery.mainpage.presenter

import app.course.callback.FeedListResultListener
import app.course.presenter.FeedListPresenter
import app.discovery.mainpage.callback.MainPageCallback
import app.discovery.mainpage.callback.MainTabCallback
import app.pagecache.DiscoveryStatisticsReporter
import app.teacher.presenter.TeacherListPresenter
import app.teacher.presenter.TeacherListPresenter.TeacherListView
import com.valvolin.common.model.DiscoveryDataHolder
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.MainTabPageDataModel
import com.valvolin.common.model.TeacherListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 首页相关数据
 */
class MainPagePresenter(private val callback: MainPageCallback?) : BasePresenter<MainPageCallback>(), MainTabCallback, TeacherListView,
    FeedListResultListener {

    /**
     * There is one flag per source, and compareAndSet in the handlers lets only the first result
     * of each round be stored.
     */
    private val mainTabLoaded = AtomicBoolean(false)
    private val feedLoaded = AtomicBoolean(false)
    private val teacherLoaded = AtomicBoolean(false)
    private val mainTabPresenter = MainTabDataPresenter(this)
    /**
     * Loads the teacher list, whose result arrives in onGetTeacherListResult.
     */
    private val feedPresenter = TeacherListPresenter(this)
    private val feedListPresenter = FeedListPresenter(this)
    private var currentRequestType: HttpRequestType? = null
    val dataHolder = DiscoveryDataHolder()

    fun dispatchResultIfReady() {
        // Holding the dataHolder lock serialises the check, the statistics report and the
        // callback, so concurrent handlers never run them interleaved.
        synchronized(dataHolder) {
            if (isAllLoaded()) {
                //统计有效性
                DiscoveryStatisticsReporter.reset()
                DiscoveryStatisticsReporter.report(dataHolder)
                callback?.onGetPageDataResult(currentRequestType, dataHolder.isDataSuccess(), dataHolder)
            }
        }
    }

    fun isAllLoaded(): Boolean {
        return mainTabLoaded.get() && feedLoaded.get() && teacherLoaded.get()
    }

    fun resetLoadFlags() {
        mainTabLoaded.set(false)
        feedLoaded.set(false)
        teacherLoaded.set(false)
    }


    /**
     * 发现页加载首页数据
     * @param requestType
     * @param pageNum
     * @param pageSize
     */
    fun startGetDataRequest(requestType: HttpRequestType?, pageNum: Int, pageSize: Int) {
        XbLog.v("DiscoverPresenter", "main page startGetDataRequest")
        // The flags are cleared before the requests start, but the dataHolder fields keep their
        // previous values until each new result overwrites them.
        resetLoadFlags()
        currentRequestType = requestType
        mainTabPresenter.loadMainPageData(currentRequestType)
        feedPresenter.loadTeacherList(currentRequestType, "findPage")
        feedListPresenter.requestHotList(currentRequestType, offset = pageNum, size = pageSize)
    }


    fun loadMore(pageNum: Int, pageSize: Int) {
        feedListPresenter.requestHotList(HttpRequestType.LIST_LOAD_MORE, offset = pageNum, size = pageSize)
    }


    override fun detachView() {
        super.detachView()
        mainTabPresenter.detachView()
        feedPresenter.detachView()
        feedListPresenter.detachView()
    }

    override fun onGetMainTabDataResult(
        requestType: HttpRequestType?, isSucc: Boolean, mainPageDataModel: MainTabPageDataModel?, statusError: StatusError?
    ) {
        // isSucc and statusError are not checked here, so a failed load stores null and still
        // counts as arrived, and one failing source does not block the dispatch.
        if (mainTabLoaded.compareAndSet(false, true)) {
            dataHolder.mainTabData = mainPageDataModel
            dispatchResultIfReady()
        }
    }

    override fun onGetFeedDataListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataList: FeedDataInfoList?,
        sortType: Int,
        statusError: StatusError?
    ) {
        // Load-more pages bypass the flags and dataHolder and go straight to the callback.
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            callback?.onGetFeedDataLoadMoreResult(requestType, isSuccess, feedDataList, statusError)
        } else {
            if (feedLoaded.compareAndSet(false, true)) {
                dataHolder.feedDataList = feedDataList
                // The recommendation list comes from the first feed item whose userRecommendList
                // is non-empty, or is null when no item has one.
                dataHolder.recommendHostList = feedDataList?.items?.firstOrNull{ it.userRecommendList?.isNotEmpty() == true }?.userRecommendList
                dispatchResultIfReady()
            }
        }
    }

    override fun onGetTeacherListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        teacherListModel: TeacherListDataModel?,
        statusError: StatusError?
    ) {
        if (teacherLoaded.compareAndSet(false, true)) {
            dataHolder.teacherRank = teacherListModel
            dispatchResultIfReady()
        }
    }



}
