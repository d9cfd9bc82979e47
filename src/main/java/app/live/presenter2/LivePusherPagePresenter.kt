/*
 * Combines three requests into one page result: the lists of lives in states 1 and 2, fetched via
 * liveListPresenter, and the selected live's detail, fetched via detailPresenter. All three are
 * written into one LivePusherModel. Each answer sets its AtomicBoolean once, and dispatchResult
 * calls the view only when all three flags are set. loadAll must clear the flags before
 * requesting. When no live is selected yet, the detail is requested only after a list answer
 * supplies a liveSn.
 */
package app.live.presenter2

import com.valvolin.common.model.LivePusherDetailInfo
import com.valvolin.common.model.LivePusherLiveItemInfo
import com.valvolin.common.model.LivePusherModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

import java.util.concurrent.atomic.AtomicBoolean

class LivePusherPagePresenter(private var view: LivePusherPageView? = null) : BasePresenter<LivePusherPagePresenter.LivePusherPageView>(), LivePusherLiveListPresenter.LiveListView, LivePusherDetailPresenter.LivePusherDetailView {

    interface LivePusherPageView {
        fun onGetLivePusherPageResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            livePusherPageModel: LivePusherModel?,
            statusError: StatusError?
        )
    }

    /**
     * Set by loadAll and sent unchanged in the page callback, whatever type each sub-result
     * carried.
     */
    private var currentRequestType: HttpRequestType? = null
    private val model = LivePusherModel()

    private val liveListPresenter = LivePusherLiveListPresenter(this)
    private val unStartListLoaded = AtomicBoolean(false)
    private val livingListLoaded = AtomicBoolean(false)

    private val detailPresenter = LivePusherDetailPresenter(this)
    private val detailLoaded = AtomicBoolean(false)

    override fun detachView() {
        super.detachView()
        liveListPresenter.detachView()
        detailPresenter.detachView()
    }

    fun dispatchResult(e: StatusError?) {
        // Locking on model keeps this check and view call from interleaving with another dispatch;
        // the error passed is the one from the answer that completed the set, and earlier errors
        // are not kept.
        synchronized(model) {
            if (isAllLoaded()) {
                view?.onGetLivePusherPageResult(currentRequestType, model.isDataSuccess(), model, e)
            }
        }
    }

    fun isAllLoaded(): Boolean {
        return unStartListLoaded.get() && livingListLoaded.get() && detailLoaded.get()
    }

    fun resetLoaded() {
        unStartListLoaded.set(false)
        livingListLoaded.set(false)
        detailLoaded.set(false)
    }

    fun loadAll(type: HttpRequestType?) {
        // Cleared first, so that flags left set by the previous round do not let dispatchResult
        // fire before the new answers arrive.
        resetLoaded()
        currentRequestType = type
        liveListPresenter.loadLivingList(type)
        liveListPresenter.loadUnStartedList(type)
        // reload the detail of the already selected live, if any
        val liveSn = model.selectLiveDetailInfo?.liveSn
        // With no selected live, detailLoaded stays false here and is settled in the list callback
        // instead.
        if (liveSn.isNullOrBlank().not()) {
            detailPresenter.loadLivePusherDetail(type, liveSn)
        }
    }

    override fun onGetLivePusherDetailResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            livePusherDetail: LivePusherDetailInfo?,
            statusError: StatusError?
    ) {
        // Only the first detail answer of a round is counted; later ones are dropped until
        // resetLoaded. A failed load stores null, so the next loadAll picks a live again.
        if (detailLoaded.compareAndSet(false, true)) {
            model.selectLiveDetailInfo = livePusherDetail
            dispatchResult(statusError)
        }
    }

    override fun onGetLiveHostLiveListResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            state:Int,
            list: List<LivePusherLiveItemInfo>?,
            statusError: StatusError?
    ) {
        // Answers requested with state 2 fill unStartLiveList; any other state fills
        // livingLiveList and decides whether a detail request is needed.
        if (state==2) {
            if (unStartListLoaded.compareAndSet(false, true)) {
                model.unStartLiveList = list
                dispatchResult(statusError)
            }
        } else {
            if (livingListLoaded.compareAndSet(false, true)) {
                val firstItem = list?.firstOrNull()
                // the living list is cleared when its first item is in an active stream state
                if (firstItem?.isLiveStreamStateActive() == true) {
                    model.livingLiveList = null
                } else {
                    model.livingLiveList = list
                }
                val liveSn = model.selectLiveDetailInfo?.liveSn
                // For example, after loadAll with nothing selected, if livingLiveList starts with
                // an item whose liveSn is X, the detail for X is requested and the page callback
                // waits for it. If the list is empty or was cleared, detailLoaded is set here so
                // the round can finish. When a live is already selected, loadAll has already
                // requested its detail.
                if (liveSn.isNullOrBlank()) {
                    // no live selected yet: load the detail of the first living item, or finish without one
                    val newSn = model.livingLiveList?.firstOrNull()?.liveSn
                    if (newSn.isNullOrBlank() == false) {
                        detailPresenter.loadLivePusherDetail(requestType, newSn)
                    } else {
                        detailLoaded.set(true)
                        dispatchResult(statusError)
                    }
                }
            }
        }
    }
}
