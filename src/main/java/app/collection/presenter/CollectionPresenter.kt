/*
 * Sends collect and un-collect requests for posts and articles, then reports each outcome to a
 * CollectionResultCallback. The four public methods all funnel into sendCollectionRequest, which
 * builds a JSON body and posts it through RxRequestUtil. Each request gets its own
 * CollectionRequestHandler, which keeps the position, id, type and direction so the matching
 * callback can be called when the response arrives. Requests are tracked in the
 * compositeDisposable from BasePresenter.
 */
package app.collection.presenter

import app.collection.callback.CollectionResultCallback
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils

/**
 * 动态收藏
 */
class CollectionPresenter(private var view: CollectionResultCallback?) : BasePresenter<CollectionResultCallback>() {

    /**
     * Server code for a post collection; articles use 1.
     */
    private val collectionTypePost = 0

    private val collectionTypeArticle = 1


    /**
     * 发送收藏请求
     */
    private fun sendCollectionRequest(position: Int, collectionId: Long, type: FeedDataType, isConfirm: Boolean) {
        // Body fields: collectionId, collectionType as 0 for a post or 1 for an article, and type
        // as 1 to collect or 0 to un-collect; for example confirmArticle(3, 42) sends collectionId
        // 42, collectionType 1, type 1.
        val jsonObject = JSONObject()
        jsonObject["collectionId"]=collectionId
        // Only POST and ARTICLE map to a code; any other FeedDataType sends the body without
        // collectionType.
        if (type ==FeedDataType.POST){
            jsonObject["collectionType"]=collectionTypePost
        }else if (type ==FeedDataType.ARTICLE){
            jsonObject["collectionType"]=collectionTypeArticle
        }
        if (isConfirm){
            jsonObject["type"]=1
        }else{
            jsonObject["type"]=0
        }
        // The request is added to compositeDisposable, and the handler carries everything the
        // callback needs so that overlapping requests each report their own position.
        RxRequestUtil.post(RequestUrls.postCollectionPost, jsonObject.toString(), compositeDisposable, CollectionRequestHandler(isConfirm, this, position, collectionId, type))

    }

    fun cancelArticle(position: Int = -1, collectionId: Long = 0) {
        sendCollectionRequest(position,collectionId,FeedDataType.ARTICLE,false)
    }

    fun confirmArticle(position: Int = -1, collectionId: Long = 0) {
        sendCollectionRequest(position,collectionId,FeedDataType.ARTICLE,true)
    }

    fun cancelPost(position: Int = -1, collectionId: Long = 0) {
        sendCollectionRequest(position,collectionId,FeedDataType.POST,false)
    }

    fun confirmPost(position: Int = -1, collectionId: Long = 0) {
        sendCollectionRequest(position,collectionId,FeedDataType.POST,true)
    }


    /**
     * 收藏网络请求回调
     */
    class CollectionRequestHandler(private val isConfirm: Boolean, private val presenter: CollectionPresenter,
                                   private val position: Int, private val collectionId: Long,
                                   private val type: FeedDataType) : RxJsonHttpHandler<Any>() {

        /**
         * Every success is reported with isSuccess true, whatever the data holds; the call is
         * skipped when the view is null.
         */
        override fun onSuccess(data: Any?) {
            if (isConfirm) {
                presenter.view?.onCollectionConfirmResult(position, collectionId, type, true)
            } else {
                presenter.view?.onCollectionCancelResult(position, collectionId, type, true)
            }
        }

        /**
         * The error is shown to the user first, then passed on to the callback along with
         * isSuccess false.
         */
        override fun onResponseError(statusError: StatusError?) {
            BusinessUtils.showError(statusError)
            if (isConfirm) {
                presenter.view?.onCollectionConfirmResult(position, collectionId, type, false, statusError)
            } else {
                presenter.view?.onCollectionCancelResult(position, collectionId, type, false, statusError)
            }

        }

    }

}
