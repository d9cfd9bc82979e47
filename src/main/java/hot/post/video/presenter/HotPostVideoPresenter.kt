/*
 * Fetches a page of hot post videos with a GET request and reports the outcome to the view passed
 * to the constructor. Each call builds query parameters and sends them through RxRequestUtil with
 * the inherited compositeDisposable. The answer goes back through HotPostVideoListener with the
 * caller's requestType unchanged.
 */
package hot.post.video.presenter

import app.util.BusinessUtils
import com.valvolin.common.model.PostListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import hot.post.video.callback.HotPostVideoListener

/**
 * ClassName:       HotPostVideoPresenter
 * Description:     热门帖子视频处理
 */
class HotPostVideoPresenter(private var view: HotPostVideoListener? = null): BasePresenter<HotPostVideoListener>() {

    /**
     * 获取热门帖子视频信息
     */
    fun loadHotPostVideos(
        requestType: HttpRequestType?,
        offsetId: Long,
        size: Int
    ) {
        val map: MutableMap<String, String> = HashMap()
        // Both values travel as query strings, e.g. offsetId 0 and size 20 become "0" and "20".
        map["offsetId"] = offsetId.toString()
        map["size"] = size.toString()

        RxRequestUtil.get(RequestUrls.getHotPostVideoData, map, compositeDisposable, object : RxJsonHttpHandler<PostListModel>() {
            override fun onSuccess(model: PostListModel?) {
                // A null model or null items count as failure with no statusError and no error
                // shown, while an empty list is still a success.
                if(null != model?.items) {
                    view?.onGetHotPostVideoResult(requestType = requestType, isSuccess = true, postList = model.items)
                } else {
                    view?.onGetHotPostVideoResult(requestType = requestType, isSuccess = false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // The error is shown before the view is told.
                BusinessUtils.showError(statusError)
                view?.onGetHotPostVideoResult(requestType = requestType, isSuccess = false, statusError = statusError)
            }
        })
    }

}
