/*
 * Builds the live-and-preview cards in two steps: a GET for the cards content, then, if a model
 * came back, a living-list request through LivingListPresenter. The living-list result is merged
 * into the cards before the LiveAndOrderCallback is told. The cards model waits in a field between
 * the two steps. A null first response or an error ends the chain with failure.
 */
package app.home.vip.tab

import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.model.LiveListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.course.presenter2.LivingListPresenter
import app.course.presenter2.LivingListPresenter.LivingListView
import home.vip.callback.LiveAndOrderCallback

/**
 * description: 直播预告
 */
class LiveAndOrderPresenter(mLiveAndOrderView: LiveAndOrderCallback) : BasePresenter<LiveAndOrderCallback>(),
    LivingListView {

    private var view: LiveAndOrderCallback = mLiveAndOrderView
    /**
     * Holds the first-step model until the living-list result arrives; a new load replaces it.
     */
    private var cardsContent: HomeVipCardsContentModel? = null
    private val livePresenter = LivingListPresenter(this)


    /**
     * homePage chooses between the two endpoints. type defaults to LIST_INIT and is passed through
     * both steps.
     */
    fun loadLiveAndOrder(type: HttpRequestType? = HttpRequestType.LIST_INIT, homePage: Boolean = false) {
        RxRequestUtil.get(
            if (homePage) RequestUrls.getHomePageLiveAndOrder else RequestUrls.getLiveAndPreview,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<HomeVipCardsContentModel>() {
                override fun onSuccess(model: HomeVipCardsContentModel?) {
                    super.onSuccess(model)
                    cardsContent = model
                    if (cardsContent != null) {
                        // The view is not called here; it hears back only after the living-list
                        // step finishes.
                        livePresenter.loadPlaybackSelection(type)
                    } else {
                        view.onGetLiveAndOrder(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    view.onGetLiveAndOrder(type, false, null, statusError)
                }
            })
    }

    override fun detachView() {
        super.detachView()
        livePresenter.detachView()
    }

    /**
     * Once the first step has produced a model, the view always gets success true with the cards.
     * A failed living-list request only leaves livingList as the first response set it.
     */
    override fun onGetLivingListResult(type: HttpRequestType?, success: Boolean, model: LiveListDataModel?, error: StatusError?) {
        if (success) {
            cardsContent?.livingList = model
        }
        view.onGetLiveAndOrder(type, true, cardsContent)
    }
}
