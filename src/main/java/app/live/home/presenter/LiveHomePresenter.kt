/*
 * Loads the live home page by starting four independent requests through child presenters: living
 * list, preview list, filter options and playback selection. Each child reports back to this class
 * through its view interface. Each callback stores its part in a shared LiveHomeDataHolder, sets
 * its own AtomicBoolean and calls dispatchToView, which reports to the home view only once all
 * four flags are set. startGetDataRequest clears the flags before the requests go out, and
 * detachView passes the detach on to all four children.
 */
package app.live.home.presenter

import app.course.presenter2.LivingListPresenter
import com.valvolin.common.model.LiveFilterOptions
import com.valvolin.common.model.LiveHomeDataHolder
import com.valvolin.common.model.LiveListDataModel
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import java.util.concurrent.atomic.AtomicBoolean

class LiveHomePresenter(private val view: IHomeView?)
    : BasePresenter<LiveHomePresenter.IHomeView>()
    , LivingListPresenter.LivingListView
    , PreviewListPresenter.IPreviewView
    , LiveFilterPresenter.IFilterView
    , PlaybackSelectionPresenter.IPlaybackSelectionView {
    private val tag = "LiveHomePresenter"

    private val listPresenter=LivingListPresenter(this)
    // Each request has one flag. Its callback sets it once per round, and resetLoadState clears
    // it.
    private val livingListLoaded = AtomicBoolean(false)

    private val previewPresenter=PreviewListPresenter(this)
    private val previewLoaded=AtomicBoolean(false)

    private val filterPresenter=LiveFilterPresenter(this)
    private val filterLoaded=AtomicBoolean(false)

    private val playbackPresenter=PlaybackSelectionPresenter(this)
    private val playbackLoaded=AtomicBoolean(false)

    interface IHomeView{
        fun onGetLiveHomeResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            dataHolder: LiveHomeDataHolder? = null,
            statusError: StatusError? = null
        )
    }

    // Kept for the presenter's lifetime and never replaced, so a field from an earlier round stays
    // until its callback in the new round overwrites it.
    private var dataHolder = LiveHomeDataHolder()


    override fun onGetLivingListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        model: LiveListDataModel?,
        statusError: StatusError?
    ) {
        // compareAndSet lets only the first answer for this request in a round store data and
        // dispatch; a repeat before the next reset is dropped. A failure still counts as an
        // answer, and its null model leaves livingList null.
        if(livingListLoaded.compareAndSet(false,true)){
            dataHolder.livingList = model?.items

            dispatchToView()
        }
    }

    override fun onGetLivePreviewResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        list: List<LiveListItemDataModel>?,
        statusError: StatusError?
    ) {
        // Same once-per-round gate as the living list; a failed request stores null here.
        if(previewLoaded.compareAndSet(false,true)){
            dataHolder.livePreviewList = list
            dispatchToView()
        }
    }

    override fun onGetLiveFilterOptionsResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveFilterOptions: LiveFilterOptions?,
        statusError: StatusError?
    ) {
        if(filterLoaded.compareAndSet(false,true)){
            dataHolder.filterOptions = liveFilterOptions
            dispatchToView()
        }
    }

    override fun onGetLivePlayBackSelectionResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        model: LiveListDataModel?,
        statusError: StatusError?
    ) {
        if(playbackLoaded.compareAndSet(false,true)){
            dataHolder.playbackSelection = model?.items
            dispatchToView()
        }
    }

    // Notifies the view only once all four requests have answered
    fun dispatchToView(){
        synchronized(dataHolder){
            if(isAllLoaded()){
                // requestType is the value saved by the latest startGetDataRequest, not the one
                // each callback received.
                view?.onGetLiveHomeResult(requestType,dataHolder.isDataSuccess(),dataHolder)
            }
        }
    }


    // Returns the same holder instance that the view receives in onGetLiveHomeResult.
    fun getDataHolder()=dataHolder


    fun isAllLoaded():Boolean{
        return livingListLoaded.get()
                && previewLoaded.get()
                && filterLoaded.get()
                && playbackLoaded.get()
    }

    // Clears only the flags; the holder's data is left as it is.
    fun resetLoadState(){
        livingListLoaded.set(false)
        previewLoaded.set(false)
        filterLoaded.set(false)
        playbackLoaded.set(false)
    }

    private var requestType:HttpRequestType? = null
    // Example: with LIST_INIT, all flags go false, requestType is saved, and the four requests
    // start; the view is called once, after the fourth request answers, whether it succeeded or
    // failed.
    fun startGetDataRequest(requestType: HttpRequestType?){
        XbLog.v(tag,"startGetDataRequest")
        // Resetting before the requests start keeps a fast answer from being dropped by a flag
        // still set from the previous round.
        resetLoadState()
        this.requestType=requestType
        listPresenter.loadPlaybackSelection(requestType)
        previewPresenter.loadPlaybackSelection(requestType)
        filterPresenter.loadFilterOptions(requestType)
        playbackPresenter.loadPlaybackSelection(requestType)
    }

    override fun detachView() {
        super.detachView()
        listPresenter.detachView()
        previewPresenter.detachView()
        filterPresenter.detachView()
        playbackPresenter.detachView()
    }


}
