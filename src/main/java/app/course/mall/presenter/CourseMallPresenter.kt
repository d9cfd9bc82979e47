/*
 * Runs the boutique and hot course requests side by side and reports to the listener only after
 * both have answered. Both child presenters are given this presenter as their view. reload clears
 * the two AtomicBoolean flags and the holder's main data, records the request type, and then
 * starts both loads. Each result override claims its flag with compareAndSet, stores its list in
 * dataHolder and calls notifyIfReady. notifyIfReady passes the merged holder to the view only when
 * both flags are set. detachView detaches both child presenters and clears the holder's main data.
 */
package app.course.mall.presenter

import app.course.callback.CourseMallResultListener
import app.course.presenter2.BoutiqueCoursePresenter
import app.course.presenter2.HotCoursePresenter
import app.course.view.BoutiqueView
import app.course.view.HotView
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseDisplayInfoListModel
import com.valvolin.fq.model.CourseMallDataHolder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 合并精品课程与热门课程两项独立网络请求的 P 层，
 * 两个请求都返回后，一次性将数据回调给 View 层。
 * 热门/精品数据保存在 [dataHolder]（[CourseMallDataHolder]）中。
 */
class CourseMallPresenter(val view: CourseMallResultListener?) : BasePresenter<CourseMallResultListener>(), BoutiqueView,
        HotView {
    /**
     * Set by reload and passed back unchanged in the result callback, so the listener can tell
     * which request the merged data answers.
     */
    private var requestType: HttpRequestType? = null

    //精品课程
    private var boutiquePresenter = BoutiqueCoursePresenter(this)
    /**
     * Turns true on the first boutique result after a reset; compareAndSet makes later results
     * before the next reset be ignored.
     */
    private var boutiqueLoaded = AtomicBoolean(false)

    //热门课程
    private var hotPresenter = HotCoursePresenter(this)
    private var hotLoaded = AtomicBoolean(false)

    /**
     * 热门/精品课程数据的持有容器
     */
    val dataHolder = CourseMallDataHolder()

    /**
     * 精品和热门课程都回调后，把合并的数据回调给View层
     */
    fun notifyIfReady() {
        // The lock on dataHolder serialises the both-loaded check and the callback when the two
        // results arrive on different threads.
        synchronized(dataHolder) {
            if (isBothLoaded()) {
                // Success here is judged by dataHolder.isDataSuccess; the isSucc flags given to
                // the result callbacks are not read.
                if (dataHolder.isDataSuccess()) {
                    view?.onGetCourseTabPageDataResult(requestType, true, dataHolder)
                } else {
                    //此处为数据错误
                    view?.onGetCourseTabPageDataResult(requestType, false)
                }
            }
        }
    }

    /**
     * 是否已收到精品和热门课程接口的回调
     */
    fun isBothLoaded(): Boolean {
        return boutiqueLoaded.get() && hotLoaded.get()
    }

    /**
     * 重置双请求汇聚状态
     */
    fun resetLoadState() {
        boutiqueLoaded.set(false)
        hotLoaded.set(false)
    }

    /**
     * 重置状态与数据后，重新请求精品和热门课程
     */
    fun reload(requestType: HttpRequestType?) {
        // Flags are cleared before the requests start, so compareAndSet does not drop the first
        // results of this round.
        resetLoadState()
        dataHolder.resetMainData()
        this.requestType = requestType
        boutiquePresenter.loadBoutiqueCourses()
        hotPresenter.loadHotCourses()
    }

    override fun detachView() {
        super.detachView()
        boutiquePresenter.detachView()
        hotPresenter.detachView()
        dataHolder.resetMainData()
    }

    override fun onGetCourseHotViewResult(isSucc: Boolean, model: CourseDisplayInfoListModel?, statusError: StatusError?) {
        // Only the first hot result after a reset stores data and notifies; a second one before
        // reload fails compareAndSet and is discarded.
        if (hotLoaded.compareAndSet(false, true)) {
            dataHolder.hotCourseList = model
            notifyIfReady()
        }
    }

    override fun onGetCourseBoutiqueViewResult(isSucc: Boolean, model: CourseDisplayInfoListModel?, statusError: StatusError?) {
        if (boutiqueLoaded.compareAndSet(false, true)) {
            dataHolder.boutiqueCourseList = model
            notifyIfReady()
        }
    }
}
